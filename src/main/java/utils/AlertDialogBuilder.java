/*
 * Wraps AlertDialog.Builder in a chainable builder. prepare swaps in a new platform builder, and
 * the style methods only call prepare. Setters pass their text through text(), which turns it into
 * HTML once setHtmlEnabled has been called. show builds and shows the dialog and keeps it so
 * dismiss can close it. The order needed is: a reset method, then setHtmlEnabled if wanted, then
 * setters, then show.
 */
package utils;

import android.content.Context;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds and shows a confirm dialog in one chain: a message, an optional title, a positive button
 * that hands this builder to its callback, and a negative button that only closes the dialog.
 */
public class AlertDialogBuilder {

    /** Called when the positive button is pressed; the dialog can be closed through dismiss(). */
    public interface OnClickListener {
        void onClick(AlertDialogBuilder dialog);
    }

    private final Context context;
    /**
     * Replaced on every prepare; anything set before that is lost.
     */
    private AlertDialog.Builder builder;
    /**
     * The last dialog shown, or null before show.
     */
    private AlertDialog dialog;
    /**
     * Never reset, so once turned on, HTML stays on for every later dialog from this instance.
     */
    private boolean htmlEnabled;

    public AlertDialogBuilder(Context context) {
        this.context = context;
        prepare();
    }

    /** Starts the dialog afresh: no title, cancelable. */
    public AlertDialogBuilder prepare() {
        // A new platform builder drops any earlier title, message and buttons.
        builder = new AlertDialog.Builder(context).setCancelable(true);
        return this;
    }

    /**
     * These four methods only reset, so calling any of them after the setters discards what was
     * set.
     */
    public AlertDialogBuilder asConfirmation() {
        return prepare();
    }

    public AlertDialogBuilder asAlert() {
        return prepare();
    }

    public AlertDialogBuilder withoutTitle() {
        return prepare();
    }

    public AlertDialogBuilder withDefaults() {
        return prepare();
    }

    /** Title and message set after this are read as HTML. */
    public AlertDialogBuilder setHtmlEnabled() {
        htmlEnabled = true;
        return this;
    }

    public AlertDialogBuilder setTitle(String title) {
        // HTML is applied when this method runs, so setHtmlEnabled has to come first.
        builder.setTitle(text(title));
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        builder.setMessage(text(message));
        return this;
    }

    public AlertDialogBuilder setMessage(int messageRes) {
        // The resource is resolved to a string and then goes through the same HTML handling.
        return setMessage(context.getString(messageRes));
    }

    public AlertDialogBuilder setMessageText(String message) {
        return setMessage(message);
    }

    public AlertDialogBuilder setNotCancelable() {
        builder.setCancelable(false);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int textRes, OnClickListener listener) {
        // The callback gets this wrapper, not the platform dialog, so it can call dismiss.
        builder.setPositiveButton(textRes, (d, which) -> listener.onClick(this));
        return this;
    }

    public AlertDialogBuilder setNegativeButton(int textRes) {
        builder.setNegativeButton(textRes, (d, which) -> d.dismiss());
        return this;
    }

    public AlertDialogBuilder setNegativeText(int textRes) {
        return setNegativeButton(textRes);
    }

    public AlertDialogBuilder show() {
        // Only the latest dialog is kept, so calling show twice leaves the first dialog out of
        // reach of dismiss.
        dialog = builder.show();
        return this;
    }

    public void dismiss() {
        // Without a shown dialog, or after it has closed, dismiss does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private CharSequence text(String value) {
        // Null passes through unchanged. FROM_HTML_MODE_LEGACY exists from API 24 on.
        return htmlEnabled && value != null ? Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY) : value;
    }
}
