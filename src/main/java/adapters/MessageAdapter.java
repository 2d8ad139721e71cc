/*
 * Binds MessageModel rows from the list it was handed, which the owner fills and then announces
 * with refresh(). Each bind picks the side from the sender, shows or hides the day header, and
 * formats the time through DateFormatter. It also maps the numeric status to a label from
 * array_message_status. Long presses go out through the shared ItemActionListener with the message
 * and its position.
 */
package adapters;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torroto.R;
import com.torroto.jetpack.entities.MessageModel;

import java.util.ArrayList;

import actions.ItemAction;
import callbacks.ItemActionListener;
import utils.DateFormatter;

/**
 * The chat's messages, the newest at index 0: this user's (messageBy 1) on the right with their
 * state (sending, sent, delivered, seen), the other user's on the left, a date header over the
 * first message of a day (timeStampSet 3). A long press reports ACTION_COPY.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {

    /** The number of messages at the last refresh(). */
    public int itemCount;
    private final ArrayList<MessageModel> messages;
    private final Activity activity;
    private final ItemActionListener listener;

    public MessageAdapter(ArrayList<MessageModel> messages, Activity activity, ItemActionListener listener) {
        this.messages = messages;
        this.activity = activity;
        this.listener = listener;
    }

    public void refresh() {
        // Records the size at this moment; the field changes nowhere else, so between refreshes it
        // may differ from getItemCount.
        itemCount = messages.size();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MessageModel message = messages.get(position);
        // Only messageBy 1 counts as this user's; any other value is drawn on the left without a
        // status line.
        boolean mine = message.getMessageBy() == 1;
        holder.date.setVisibility(message.getTimeStampSet() == 3 ? View.VISIBLE : View.GONE);
        // The date text is set even when the header is hidden, so a recycled row never keeps
        // another message's date.
        holder.date.setText(message.getTimeStampDisplay());
        holder.bubble.setGravity(mine ? Gravity.END : Gravity.START);
        holder.message.setText(message.getMessage());
        holder.time.setText(DateFormatter.getInstance().formatDisplay(message.getTimeStamp()));
        holder.status.setVisibility(mine ? View.VISIBLE : View.GONE);
        String[] states = activity.getResources().getStringArray(R.array.array_message_status);
        // The status is clamped into the array: with four labels, a status of 7 shows the last
        // label and -1 shows the first, so an unexpected value cannot go out of bounds.
        holder.status.setText(states[Math.max(0, Math.min(message.getStatus(), states.length - 1))]);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        final TextView date, message, time, status;
        final LinearLayout bubble;

        Holder(View view) {
            super(view);
            date = view.findViewById(R.id.id_text_date);
            bubble = view.findViewById(R.id.id_linear_message);
            message = view.findViewById(R.id.id_text_message);
            time = view.findViewById(R.id.id_text_time);
            status = view.findViewById(R.id.id_text_status);
            view.setOnLongClickListener(v -> {
                // Returning false when the row has no position leaves the long press unconsumed;
                // true marks it handled once ACTION_COPY is sent.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return false;
                }
                listener.onItemAction(messages.get(position), ItemAction.ACTION_COPY, position);
                return true;
            });
        }
    }
}
