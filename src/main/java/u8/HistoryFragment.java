package u8;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torroto.R;
import com.torroto.jetpack.entities.HistoryModel;

import java.util.ArrayList;
import java.util.List;

import base.BaseFragment;
import callbacks.ItemActionListener;

/**
 * The last searches of one kind (argument "14"), newest first and kept on the device; a tap hands
 * the HistoryModel to the listener.
 */
public class HistoryFragment extends BaseFragment {

    private static final int MAX = 10;

    public boolean isEmpty = true;
    private ItemActionListener listener;
    private final List<HistoryModel> items = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public static HistoryFragment newInstance(int type) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("14", type);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    private SharedPreferences preferences() {
        return requireContext().getSharedPreferences("search_history", Context.MODE_PRIVATE);
    }

    private String key() {
        return "history_" + requireArguments().getInt("14");
    }

    private void load() {
        items.clear();
        for (String line : preferences().getString(key(), "").split("\n")) {
            int tab = line.indexOf('\t');
            if (tab > 0) {
                items.add(new HistoryModel(line.substring(tab + 1), Long.parseLong(line.substring(0, tab))));
            }
        }
        isEmpty = items.isEmpty();
    }

    /** Keeps the search at the top, once. */
    public void addHistory(String title) {
        load();
        StringBuilder lines = new StringBuilder(System.currentTimeMillis() + "\t" + title);
        int kept = 1;
        for (HistoryModel item : items) {
            if (!item.getTitle().equals(title) && kept++ < MAX) {
                lines.append('\n').append(item.getTime()).append('\t').append(item.getTitle());
            }
        }
        preferences().edit().putString(key(), lines.toString()).apply();
        load();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_search_words, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        load();
        ((TextView) view.findViewById(R.id.id_text_title)).setText(R.string.string_text_recent_searches);
        RecyclerView list = view.findViewById(R.id.id_recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter = new TextAdapter<HistoryModel>(items, HistoryModel::getTitle, item -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        }));
    }

    /** Rows of one line of text each. */
    static class TextAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        interface Text<T> {
            String of(T item);
        }

        interface Click<T> {
            void on(T item);
        }

        private final List<T> items;
        private final Text<T> text;
        private final Click<T> click;

        TextAdapter(List<T> items, Text<T> text, Click<T> click) {
            this.items = items;
            this.text = text;
            this.click = click;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            T item = items.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(text.of(item));
            holder.itemView.setOnClickListener(v -> click.on(item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
