/*
 * Shows a titled horizontal row of words, each a tap target handed to the listener. Words arrive
 * through setItems, which may be called before or after the view exists. isEmpty carries that
 * state across: onCreateView applies it, and setItems applies it again when a view is present.
 * TextAdapter, also used by HistoryFragment, renders any item type through a label function.
 */
package u8;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torroto.R;

import java.util.ArrayList;
import java.util.List;

import callbacks.ItemActionListener;

/**
 * Words to search by under a title (e.g. the names on a request); a tap reports the word through
 * onItemClick. Nothing shows until setItems gives some; isEmpty tells whether there are any.
 */
public class KeywordsFragment extends Fragment {

    public boolean isEmpty = true;
    private final List<String> items = new ArrayList<>();
    /**
     * Words are shown as they are, so the label is the item itself.
     */
    private final TextAdapter<String> adapter = new TextAdapter<>(items, item -> item);
    private ItemActionListener listener;

    public static KeywordsFragment newInstance(int type, String title) {
        KeywordsFragment fragment = new KeywordsFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("14", type);
        arguments.putString("1", title);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
        adapter.listener = listener;
    }

    public void setItems(List<String> keywords) {
        items.clear();
        items.addAll(keywords);
        isEmpty = items.isEmpty();
        adapter.notifyDataSetChanged();
        // Before onCreateView there is no view; the visibility is set there from isEmpty instead.
        if (getView() != null) {
            getView().setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_search_list, container, false);
        ((TextView) view.findViewById(R.id.id_text_title)).setText(requireArguments().getString("1"));
        RecyclerView list = view.findViewById(R.id.id_recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);
        view.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        return view;
    }

    /** Rows of text, each the label of an item; a tap reports the item. */
    static class TextAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Turns an item into the text shown for it.
         */
        interface Label<T> {
            String of(T item);
        }

        /**
         * The caller's own list, not a copy; the caller changes it and then calls
         * notifyDataSetChanged.
         */
        final List<T> items;
        final Label<T> label;
        /**
         * Package-private and set directly by the owning fragment; while null, taps do nothing.
         */
        ItemActionListener listener;

        TextAdapter(List<T> items, Label<T> label) {
            this.items = items;
            this.label = label;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_text, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            T item = items.get(position);
            ((TextView) holder.itemView).setText(label.of(item));
            // The item is captured at bind time, so a tap reports whatever this row was last bound
            // to.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
