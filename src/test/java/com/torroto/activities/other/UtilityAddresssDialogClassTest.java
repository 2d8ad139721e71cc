/*
 * Opens the address dialog over an about screen with the rule user signed in, then waits until the
 * dialog's progress bar leaves VISIBLE. The model passed in gets no details to show, so afterwards
 * both the progress bar and the details section must be GONE.
 */
package com.torroto.activities.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.torroto.R;
import com.torroto.StandIn;
import com.torroto.activities.profile.AboutUsActivity;
import com.torroto.extra.UtilityClass;
import com.torroto.models.FindDonerModels;
import com.torroto.sharedpreferences.AppLoginSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The dialog's filled case runs through the home's tabs (DashboardHomeActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class UtilityAddresssDialogClassTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void anUnknownAddressLeavesTheDetailsHidden() throws Exception {
        AboutUsActivity activity = Robolectric.setupActivity(AboutUsActivity.class);
        // The session is written after the activity is set up and before the dialog's request is
        // made.
        new AppLoginSession(activity).createUserIdSession(standIn.user.id, standIn.user.token, "secret1");

        new UtilityAddresssDialogClass(activity, new UtilityClass(activity))
                .startMethodToGetMore(new FindDonerModels(3, "2", "Meena", "+919812345678", "999", "2026-12-01 10:30:00"));
        // startMethodToGetMore shows the dialog itself, so the test takes the most recent dialog
        // from ShadowDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View progress = dialog.findViewById(R.id.progress_bar);
        // The loop polls up to 400 times at 25 ms, about ten seconds, idling the main looper so
        // the dialog's response can hide the progress bar.
        for (int i = 0; i < 400 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(View.GONE, progress.getVisibility());
        // Once loading ends, the details section must still be GONE.
        assertEquals(View.GONE, dialog.findViewById(R.id.id_dialog_linear).getVisibility());
    }
}
