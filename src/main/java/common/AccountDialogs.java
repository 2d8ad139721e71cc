/*
 * Three public methods show a message that can only be closed with its OK button, and OK calls
 * logout. logout clears SessionManager's session, restarts the app's launch activity in a fresh
 * task and finishes the calling activity. The object holds no state, so one instance can serve any
 * screen.
 */
package common;

import android.app.Activity;
import android.content.Intent;

import com.torroto.R;

import session.SessionManager;
import utils.AlertDialogBuilder;

/**
 * The dialogs that end the user's session: an expired session, a blocked account, an account
 * deletion; each signs the user out when confirmed.
 */
public class AccountDialogs {

    /** The session is no longer accepted by the server. */
    public void showSessionEnded(Activity activity) {
        showAndLogout(activity, R.string.string_account_session_ended);
    }

    public void showAccountBlocked(Activity activity) {
        showAndLogout(activity, R.string.string_account_blocked);
    }

    public void showDeletionRequested(Activity activity) {
        showAndLogout(activity, R.string.string_account_deletion_requested);
    }

    /** Clears both sessions and restarts the app at its launcher screen. */
    public void logout(Activity activity) {
        // Clears only when an instance exists; the restart happens either way.
        if (SessionManager.getInstance() != null) {
            SessionManager.getInstance().clear();
        }
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launch != null) {
            // NEW_TASK with CLEAR_TASK removes every activity of the task, so back cannot return
            // to signed-in screens.
            activity.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        // Called even when no launch intent exists, in which case the screen closes with no
        // restart.
        activity.finish();
    }

    private void showAndLogout(Activity activity, int messageRes) {
        // Because the dialog is not cancelable, OK is the only way out, and it always ends in
        // logout.
        new AlertDialogBuilder(activity)
                .prepare()
                .setMessage(messageRes)
                .setNotCancelable()
                .setPositiveButton(R.string.string_button_name_ok, dialog -> {
                    dialog.dismiss();
                    logout(activity);
                })
                .show();
    }
}
