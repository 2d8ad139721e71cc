package com.torroto.activities.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.torroto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void socialButtonsOpenTheirPagesThroughABrowserChooser() {
        AboutUsActivity activity = Robolectric.setupActivity(AboutUsActivity.class);
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "ChooserActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);

        TextView studio = activity.findViewById(R.id.id_techcruzers);
        // The expected year comes from SimpleDateFormat "yyyy" at run time, so the assertion
        // follows the current year.
        assertEquals("Copyright © " + new SimpleDateFormat("yyyy").format(new Date()), studio.getText().toString());

        activity.findViewById(R.id.id_tw_two).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        // The chooser intent wraps the real link in EXTRA_INTENT, so the page is read from that
        // inner intent's data.
        Intent link = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://twitter.com/ExampleStudio", link.getDataString());

        studio.performClick();
        // The studio text starts its intent with the link as its own data, so the link is read
        // straight off the started intent, not from an inner intent.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("http://www.bloodapp.example"));
    }
}
