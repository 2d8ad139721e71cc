/*
 * Subclasses toggle the view with id id_view_empty in their own layout through showEmptyState or
 * setEmptyState. The step methods are empty public hooks, so calling one on a screen that does not
 * override it has no effect.
 */
package base;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.torroto.R;
import com.torroto.jetpack.entities.PlacesModel;

/**
 * The screens' common parent: the set-up and tear-down steps a screen may override, each doing
 * nothing here, and the empty-state view that screens show when a list has nothing.
 */
public class BaseActivity extends AppCompatActivity {

    /** Shows the screen's empty-state view (id_view_empty) or hides it. */
    public void showEmptyState(boolean empty) {
        View emptyView = findViewById(R.id.id_view_empty);
        // A layout without id_view_empty returns null here, and the call then does nothing.
        if (emptyView != null) {
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    public void setEmptyState(boolean empty) {
        // Has the same effect as showEmptyState; a subclass that overrides showEmptyState changes
        // this too.
        showEmptyState(empty);
    }

    // Steps a screen overrides as it needs them.

    public void setupToolbar() {
    }

    public void initToolbar() {
    }

    public void setupViews() {
    }

    public void initViews() {
    }

    public void setupBaseViews() {
    }

    public void initCommonViews() {
    }

    public void initComponents() {
    }

    public void populateViews() {
    }

    public void populateFields() {
    }

    public void bindData() {
    }

    public void setupViewModel() {
    }

    public void bindFragmentListener() {
    }

    public void initFragments() {
    }

    public void setupFragments() {
    }

    public void setupSearchFragments() {
    }

    public void setupTabs() {
    }

    public void setupMap() {
    }

    public void setupMapFragment() {
    }

    public void loadMap() {
    }

    public void setupBottomSheet() {
    }

    public void loadUserImage(Object item) {
    }

    /**
     * preparePlace and loadUserImage receive their argument and ignore it unless overridden.
     */
    public void preparePlace(PlacesModel place) {
    }

    public void refreshHeader() {
    }

    public void restoreForm() {
    }

    public void setLoading(boolean loading) {
    }

    public void clearSelection() {
    }

    public void dismissPicker() {
    }

    public void onSetupFinished() {
    }

    public void cancelRequests() {
    }

    public void stopAll() {
    }

    public void releaseResources() {
    }

    public void cleanUp() {
    }
}
