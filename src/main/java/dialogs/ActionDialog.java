/*
 * Shows the review layout in an AlertDialog and, on each Submit tap, packs the rating and the
 * trimmed text into a RequestDialogModel for the listener. Submit does not close the dialog, so
 * the caller uses showLoading while sending, then hideLoading on failure or dismissDialog on
 * success.
 */
package dialogs;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import com.torroto.R;
import com.torroto.jetpack.entities.RequestDialogModel;

import callbacks.ItemActionListener;

/**
 * A dialog that asks for a response and hands it, as a RequestDialogModel, to the listener's
 * onResult. Module 3 is a place review: a rating and a text. The caller closes it or takes the
 * loading state away once the response is sent.
 */
public class ActionDialog {

    public static final int MODULE_REVIEW = 3;

    private AlertDialog dialog;
    private ProgressBar progress;
    private Button submit;

    /**
     * progress and submit are set only here, so showLoading and hideLoading must not be called
     * before show. The review layout is inflated whatever moduleType is; the value is only copied
     * into the model.
     */
    public void show(Activity activity, Context context, int moduleType, ItemActionListener listener) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_action_review, null);
        RatingBar rating = view.findViewById(R.id.id_rating_bar);
        EditText review = view.findViewById(R.id.id_edit_review);
        progress = view.findViewById(R.id.id_progress_bar);
        submit = view.findViewById(R.id.id_button_submit);
        dialog = new AlertDialog.Builder(context).setView(view).create();
        submit.setOnClickListener(v -> {
            RequestDialogModel model = new RequestDialogModel();
            model.setModuleType(moduleType);
            // The bar's float rating is rounded to the nearest whole number, for example 3.5 stars
            // becomes 4 and 3.4 becomes 3.
            model.setRating(Math.round(rating.getRating()));
            model.setDescription(String.valueOf(review.getText()).trim());
            // Each tap sends a new model, so tapping twice before showLoading disables the button
            // sends two responses.
            listener.onResult(model);
        });
        dialog.show();
    }

    public void showLoading() {
        progress.setVisibility(View.VISIBLE);
        submit.setEnabled(false);
    }

    public void hideLoading() {
        progress.setVisibility(View.GONE);
        submit.setEnabled(true);
    }

    public void dismissDialog() {
        // The null check covers dismissDialog being called before show ever built the dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
