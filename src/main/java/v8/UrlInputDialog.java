/*
 * Dialog with one address field, prefilled from the given snippet, whose submit button checks the
 * trimmed text against Patterns.WEB_URL. A failure sets an error on the field; a pass builds a new
 * SnippetModel from the address and its host, passes it to the listener and closes. setListener
 * must be called before the button is pressed.
 */
package v8;

import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.torroto.R;
import com.torroto.jetpack.entities.SnippetModel;

import callbacks.ItemActionListener;

/**
 * Asks for a web address for a story; a valid one comes back through onItemClick as a
 * SnippetModel titled with the site's name. An address that is not a web address is marked.
 */
public class UrlInputDialog extends DialogFragment {

    private SnippetModel snippet;
    private ItemActionListener listener;

    public UrlInputDialog setSnippet(SnippetModel snippet) {
        this.snippet = snippet;
        return this;
    }

    public UrlInputDialog setListener(ItemActionListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(FragmentManager manager) {
        show(manager, UrlInputDialog.class.getSimpleName());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_url_input, container, false);
        EditText url = view.findViewById(R.id.id_edit_url);
        if (snippet != null) {
            url.setText(snippet.getUrl());
        }
        view.findViewById(R.id.id_button_submit).setOnClickListener(v -> {
            String text = url.getText().toString().trim();
            // Patterns.WEB_URL also accepts text with no scheme, such as a bare host and path, so
            // such text reaches the next step.
            if (!Patterns.WEB_URL.matcher(text).matches()) {
                url.setError(getString(R.string.string_error_url));
                return;
            }
            // Text without "://" gets an https scheme in front, because Uri.parse only finds a
            // host after a scheme; without one, getHost() would return null.
            String address = text.contains("://") ? text : "https://" + text;
            listener.onItemClick(new SnippetModel(address, Uri.parse(address).getHost()));
            dismiss();
        });
        return view;
    }
}
