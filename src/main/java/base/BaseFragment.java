/*
 * setEmptyState looks the empty-state view up inside the fragment's own view; the other public
 * hooks stay empty until a subclass overrides them.
 */
package base;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.torroto.R;

/**
 * The fragments' common parent: steps a fragment may override, each doing nothing here, and the
 * empty-state view shown when a list has nothing.
 */
public class BaseFragment extends Fragment {

    /** Shows the fragment's empty-state view (id_view_empty) or hides it. */
    public void setEmptyState(boolean empty) {
        // getView is null before the fragment's view is created or after it is destroyed, and the
        // call is then a no-op.
        View root = getView();
        View emptyView = root != null ? root.findViewById(R.id.id_view_empty) : null;
        if (emptyView != null) {
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    // Steps a fragment overrides as it needs them.

    public void bindViews() {
    }

    public void setListeners() {
    }

    public void cancelRequests() {
    }
}
