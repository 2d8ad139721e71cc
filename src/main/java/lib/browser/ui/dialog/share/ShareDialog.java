/*
 * attach must supply an activity, and showDialog then stores the texts before show, so
 * onCreateDialog can build the alert from them. The positive button sends a plain-text ACTION_SEND
 * intent with the title as subject and the description as body, inside a chooser titled with the
 * title. The negative button only dismisses the dialog. The fields are set only by these calls and
 * are not saved in the fragment's arguments.
 */
package lib.browser.ui.dialog.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.torroto.R;

/**
 * Shows a page's title and description and shares them as text through the app chooser.
 */
public class ShareDialog extends DialogFragment {
    private Activity activity;
    private String description;
    private String title;

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void showDialog(FragmentManager manager, String description, String title) {
        this.description = description;
        this.title = title;
        show(manager, "ShareDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The activity must be set through attach before the dialog is created, since it is both
        // the builder's context and the one that starts the share intent.
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(description)
                .setPositiveButton(R.string.tk_share, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, description);
                        // createChooser shows the app picker every time, even when a default share
                        // target is set.
                        activity.startActivity(Intent.createChooser(send, title));
                    }
                })
                .setNegativeButton(R.string.tk_cancel, null)
                .create();
    }
}
