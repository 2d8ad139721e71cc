package dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.torroto.R;

/**
 * The one-time welcome shown over the sign-in screen: what the app does and how signing in works.
 * It shows itself when made.
 */
public class OnboardingDialog {

    private final AlertDialog dialog;

    public OnboardingDialog(Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.string_onboarding_title)
                .setMessage(R.string.string_onboarding_message)
                .setPositiveButton(R.string.string_onboarding_button, (d, which) -> d.dismiss())
                .create();
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
