/*
 * Builds and shows at once the welcome dialog, with the app's name put into its title and an OK
 * button that only closes it.
 */
package dialogs;

import android.app.Activity;

import com.torroto.R;

import utils.AlertDialogBuilder;

/**
 * Welcomes a new user with what the app does; shows itself when made.
 */
public class OnboardingDialog {

    /**
     * Showing happens in the constructor, so making an instance is enough; the caller keeps no
     * handle to close it.
     */
    public OnboardingDialog(Activity activity) {
        new AlertDialogBuilder(activity)
                .prepare()
                .setTitle(activity.getString(R.string.string_onboarding_title, activity.getString(R.string.app_name)))
                .setMessage(R.string.string_onboarding_message)
                .setPositiveButton(R.string.string_button_name_ok, AlertDialogBuilder::dismiss)
                .show();
    }
}
