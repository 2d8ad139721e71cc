package u8;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torroto.R;

import java.util.Arrays;
import java.util.List;

import base.BaseFragment;
import callbacks.ItemActionListener;

/**
 * Words to search by under a title (arguments "14" kind, "10" title); a tap hands the word to the
 * listener.
 */
public class KeywordsFragment extends BaseFragment {

    public boolean isEmpty;
    private ItemActionListener listener;

    public static KeywordsFragment newInstance(int type, String title) {
        KeywordsFragment fragment = new KeywordsFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("14", type);
        arguments.putString("10", title);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_search_words, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<String> keywords = Arrays.asList(getResources().getStringArray(R.array.array_search_keywords));
        isEmpty = keywords.isEmpty();
        ((TextView) view.findViewById(R.id.id_text_title)).setText(requireArguments().getString("10"));
        RecyclerView list = view.findViewById(R.id.id_recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new HistoryFragment.TextAdapter<String>(keywords, word -> word, word -> {
            if (listener != null) {
                listener.onItemClick(word);
            }
        }));
    }
}
