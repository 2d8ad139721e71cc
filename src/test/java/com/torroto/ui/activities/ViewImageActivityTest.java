/*
 * Checks that the image viewer shows the link it is given, wrapped in HTML in a WebView, and that
 * it closes itself when started without one.
 */
package com.torroto.ui.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.torroto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewImageActivityTest {

    @Test
    public void showsTheImageOfTheLink() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewImageActivity.class)
                .putExtra("21", "https://api.app.example/images/story/7.jpg");
        ViewImageActivity activity = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get();

        WebView web = activity.findViewById(R.id.id_web);
        // The page is loaded as data, so the check looks for the img tag inside the generated
        // HTML.
        assertTrue(shadowOf(web).getLastLoadData().data.contains("<img style='margin: auto' src='https://api.app.example/images/story/7.jpg'/>"));
    }

    @Test
    public void closesWithoutALink() {
        ViewImageActivity activity = Robolectric.buildActivity(ViewImageActivity.class).setup().get();

        // With no link extra, the screen finishes during setup.
        assertTrue(activity.isFinishing());
    }
}
