/*
 * Fetches one request history list with a single GET through Volley and shows it in a
 * RecyclerView. The type from the arguments picks both the endpoint and whether rows show the
 * donation's recipient and note. A response counts as good only when its status flag is true and
 * it has a data array, which Gson turns into RequestPastModel rows. Anything else, or a network
 * error, goes to onFailed. The pending request is kept so it can be cancelled when the view goes
 * away.
 */
package u8;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torroto.R;
import com.torroto.jetpack.entities.RequestPastModel;
import com.torroto.volley.VolleySingleton;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import base.BaseFragment;
import network.RequestCanceler;
import request.ApiRequest;
import toast.ToastHelper;

/**
 * One request history list from the server (argument "14": 10 past requests, 11 donated history):
 * the hospital, units and date of each request, and for a donation whom it went to and their
 * thank-you note.
 */
public class RequestHistoryFragment extends BaseFragment {

    /**
     * Base address; load appends the list name.
     */
    private static final String URL = "https://api.app.example/api/userrequest/";

    private final HistoryAdapter adapter = new HistoryAdapter();
    /**
     * Kept so cancelRequests can drop the call when the view is destroyed.
     */
    private ApiRequest pendingRequest;
    private int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_request_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing argument falls back to past requests.
        type = requireArguments().getInt("14", RequestFragmentFactory.TYPE_PAST_REQUESTS);
        RecyclerView list = view.findViewById(R.id.id_recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        load();
    }

    private void load() {
        // Type 11 uses donatedhistory; every other value uses myrequests.
        String url = URL + (type == RequestFragmentFactory.TYPE_DONATED_HISTORY ? "donatedhistory" : "myrequests");
        pendingRequest = new ApiRequest(Request.Method.GET, url, null, response -> {
            JSONArray data = response.optJSONArray("data");
            // A false status or a missing data array counts as a failure and is shown with the
            // response's own message.
            if (!response.optBoolean("status") || data == null) {
                onFailed(response.optString("message"));
                return;
            }
            // The TypeToken keeps the element type, so Gson builds a list of RequestPastModel
            // rather than of plain maps.
            List<RequestPastModel> items = new Gson().fromJson(data.toString(), new TypeToken<List<RequestPastModel>>() {
            }.getType());
            adapter.setItems(items);
            setEmptyState(items.isEmpty());
        }, error -> onFailed(getString(R.string.string_toast_history_failed)));
        VolleySingleton.getInstance().addToRequestQueue(pendingRequest);
    }

    private void onFailed(String message) {
        // A failure keeps any rows already shown; the empty state appears only if there were none.
        setEmptyState(adapter.getItemCount() == 0);
        ToastHelper.getInstance().show(requireContext(), message);
    }

    @Override
    public void cancelRequests() {
        RequestCanceler.cancel(pendingRequest);
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending call through cancelRequests as the view goes, so it is not left
        // running for a destroyed view.
        cancelRequests();
        super.onDestroyView();
    }

    private class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder> {

        private List<RequestPastModel> items = new ArrayList<>();

        void setItems(List<RequestPastModel> items) {
            // Takes the given list itself, replacing the rows rather than appending to them.
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_request_history, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            RequestPastModel item = items.get(position);
            holder.title.setText(item.getHospitalName());
            // Remaining units, total units and the time stamp are passed to the format string in
            // that order.
            holder.description.setText(getString(R.string.string_text_history_units, item.getRemainingUnits(), item.getTotalUnits(), item.getTimeStamp()));
            if (type == RequestFragmentFactory.TYPE_DONATED_HISTORY) {
                holder.note.setVisibility(View.VISIBLE);
                // The recipient's first and last names are joined by a space, and the thank-you
                // note follows on a new line only when present.
                holder.note.setText(getString(R.string.string_text_history_donated_to, item.getUserFirstName() + " " + item.getUserLastName())
                        + (item.getThankYouNote() != null ? "\n" + item.getThankYouNote() : ""));
            } else {
                holder.note.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView title, description, note;

            Holder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.id_text_title);
                description = itemView.findViewById(R.id.id_text_description);
                note = itemView.findViewById(R.id.id_text_note);
            }
        }
    }
}
