/*
 * Checks the team screen's click handling: a social button opens its profile link through a
 * chooser, while a member's photo starts nothing.
 */
package com.torroto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.torroto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeamActivityTest {

    @Test
    public void socialButtonOpensItsLinkAndThePhotoOpensNothing() {
        TeamActivity activity = Robolectric.buildActivity(TeamActivity.class).setup().get();
        // Gives the package manager an activity for ACTION_CHOOSER so the chooser the button
        // starts can resolve.
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "Chooser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);

        // The photo is given the activity as its click listener here, so the tap reaches the
        // activity's onClick, which starts nothing for it.
        activity.findViewById(R.id.id_image_kiran).setOnClickListener(activity);
        activity.findViewById(R.id.id_image_kiran).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.id_tw_kiran).performClick();
        // The started intent is a chooser whose EXTRA_INTENT holds the actual view intent.
        Intent view = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://twitter.com/ExampleMember", view.getDataString());
    }
}
