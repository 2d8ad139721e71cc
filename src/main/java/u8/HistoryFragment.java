/*
 * Lists the recent searches of one kind, read from the Room history table as LiveData and limited
 * to ten. The kind comes from argument "14" and is used both to query and to tag new entries from
 * addHistory. Inserts run on a single background thread, and the LiveData observer then refreshes
 * the list. The whole view stays hidden until the query yields at least one entry.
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
import com.torroto.jetpack.entities.HistoryModel;
import com.torroto.jetpack.room.DatabaseBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import callbacks.ItemActionListener;
import utils.DateFormatter;

/**
 * The texts searched before in one kind of search (history_table), newest first; a tap reports
 * the HistoryModel through onItemClick. isEmpty tells whether there are any.
 */
public class HistoryFragment extends Fragment {

    private static final int LIMIT = 10;
    /**
     * One thread shared by every instance, so inserts run in order and off the main thread.
     */
    private static final Executor DATABASE = Executors.newSingleThreadExecutor();

    /**
     * Starts true and changes only when the query delivers, so it reads true before the first
     * result arrives.
     */
    public boolean isEmpty = true;
    private final List<HistoryModel> items = new ArrayList<>();
    /**
     * Reuses KeywordsFragment's row adapter, labelling each row with the entry's title.
     */
    private final KeywordsFragment.TextAdapter<HistoryModel> adapter = new KeywordsFragment.TextAdapter<>(items, HistoryModel::getTitle);

    public static HistoryFragment newInstance(int type) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("14", type);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setListener(ItemActionListener listener) {
        adapter.listener = listener;
    }

    /** Keeps the text as searched now. */
    public void addHistory(String title) {
        HistoryModel history = new HistoryModel();
        history.setTitle(title);
        history.setType(requireArguments().getInt("14"));
        history.setTimeStamp(DateFormatter.getInstance().now());
        // The new row reaches the screen through the observer in onCreateView, not directly.
        DATABASE.execute(() -> DatabaseBuilder.getInstance().userDao().saveHistory(history));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_search_list, container, false);
        ((TextView) view.findViewById(R.id.id_text_title)).setText(R.string.string_label_recent_searches);
        RecyclerView list = view.findViewById(R.id.id_recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        view.setVisibility(View.GONE);
        // Observed with the view's lifecycle, so updates stop once the view is destroyed.
        DatabaseBuilder.getInstance().userDao().getHistory(requireArguments().getInt("14"), LIMIT).observe(getViewLifecycleOwner(), history -> {
            items.clear();
            items.addAll(history);
            // An empty result hides the whole view, title included.
            isEmpty = items.isEmpty();
            adapter.notifyDataSetChanged();
            view.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        });
        return view;
    }
}
