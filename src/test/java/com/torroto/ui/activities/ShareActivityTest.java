/*
 * Checks the invite screen: it shows the saved referral code, lists apps able to take a plain-text
 * ACTION_SEND, and sends the invite to the tapped one. The package manager is given exactly one
 * matching app, so the grid's first child is that app. With no app registered, "share more" can
 * only report that none was found.
 */
package com.torroto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torroto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import session.SessionManager;
import share.ShareMessageBuilder;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void inviteGoesToTheChosenApp() {
        // The code is saved straight into SessionManager, since this class has no sign-in rule.
        SessionManager.getInstance().saveReferralCode("ASHA42");
        // Registers a single app that resolves text/plain ACTION_SEND, so the grid holds exactly
        // one entry.
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "org.example.chat";
        chat.activityInfo.name = "org.example.chat.Share";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);

        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertEquals("ASHA42", ((TextView) activity.findViewById(R.id.id_code_text)).getText().toString());
        RecyclerView grid = activity.findViewById(R.id.id_recycler_view);
        // Lays the grid out so its child views exist and can be clicked.
        grid.measure(0, 0);
        grid.layout(0, 0, 600, 600);
        grid.getChildAt(0).performClick();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("org.example.chat", sent.getPackage());
        // The expected text is built with the same builder the screen uses, so the test follows
        // any change to the wording.
        assertEquals(new ShareMessageBuilder().getShareText(activity), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareMoreWithoutAnyAppSaysSo() {
        // No resolving app is registered here, so nothing can take the share.
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();

        activity.findViewById(R.id.id_button_share_more).performClick();

        assertEquals(activity.getString(R.string.string_toast_app_not_found), ShadowToast.getTextOfLatestToast());
    }
}
