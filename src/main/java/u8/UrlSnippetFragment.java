/*
 * Shows one story link's title and address inside a fragment. newInstance stores the mode and
 * owner flag as arguments. onCreateView shows the remove mark only in mode 1 and routes taps to
 * the listener. setSnippet can be called before or after the view exists, because onViewCreated
 * fills in whatever was stored earlier.
 */
package u8;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.torroto.R;
import com.torroto.jetpack.entities.SnippetModel;

import actions.ItemAction;
import callbacks.ItemActionListener;

/**
 * A story's link: its title and address. A tap reports onItemAction(snippet, ACTION_EXPLORE) (open
 * it); in edit mode (1) the remove mark reports onItemClick(null); view mode (2) has no remove mark.
 */
public class UrlSnippetFragment extends Fragment {

    private SnippetModel snippet;
    /**
     * A default listener stands in until setListener is called, so early taps do not reach a null
     * field.
     */
    private ItemActionListener listener = new ItemActionListener();

    public static UrlSnippetFragment newInstance(int mode, boolean owner) {
        UrlSnippetFragment fragment = new UrlSnippetFragment();
        Bundle arguments = new Bundle();
        // The mode is stored under "14" and read in onCreateView; the owner flag is stored under
        // "15".
        arguments.putInt("14", mode);
        arguments.putBoolean("15", owner);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public SnippetModel getSnippet() {
        return snippet;
    }

    /**
     * The snippet is kept even without a view. A null snippet leaves the current texts unchanged.
     */
    public void setSnippet(SnippetModel snippet) {
        this.snippet = snippet;
        View view = getView();
        if (view != null && snippet != null) {
            ((TextView) view.findViewById(R.id.id_text_title)).setText(snippet.getTitle());
            ((TextView) view.findViewById(R.id.id_text_url)).setText(snippet.getUrl());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_url_snippet, container, false);
        View remove = view.findViewById(R.id.id_image_delete);
        // requireArguments throws if the fragment was created without arguments, so create it
        // through newInstance.
        remove.setVisibility(requireArguments().getInt("14") == 1 ? View.VISIBLE : View.GONE);
        // The remove mark reports null, not the snippet.
        remove.setOnClickListener(v -> listener.onItemClick(null));
        // Both lambdas read the fields when tapped, so a later setListener or setSnippet still
        // takes effect; a tap before setSnippet passes null.
        view.setOnClickListener(v -> listener.onItemAction(snippet, ItemAction.ACTION_EXPLORE));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Puts a snippet that was set before the view existed into the new views.
        setSnippet(snippet);
    }
}
