package com.torroto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torroto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void socialButtonOpensItsLinkAndOtherViewsNothing() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();

        // Calls onClick directly rather than performClick, so the handler's own branching is
        // tested even for a view with no listener.
        activity.onClick(activity.findViewById(R.id.id_copyright));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // performClick goes through the listener set on the button.
        activity.findViewById(R.id.id_ld).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://in.linkedin.com/in/donorly", intent.getDataString());
    }
}
