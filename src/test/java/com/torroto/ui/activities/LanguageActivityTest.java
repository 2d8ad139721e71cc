/*
 * Drives the language picker, a RecyclerView of groups each holding its own RecyclerView of
 * language rows. row lays the outer list out tall enough for both groups and returns one row;
 * choose taps it and submit. Tests check the Language returned under extra "13", the default
 * Locale applied, and the choice kept in ProfileRepository. They also check that a single check
 * spans both groups, so a pick in one clears the other.
 */
package com.torroto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torroto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Locale;

import models.Language;
import preferences.ProfileRepository;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    /** The row of a language: group (0 or 1) and position in it. */
    static View row(Activity activity, int group, int position) {
        RecyclerView groups = activity.findViewById(R.id.id_recycler_view);
        // Tall enough for both groups.
        groups.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        groups.layout(0, 0, 480, 3000);
        // The inner list shares the outer list's id. Searching from the group child finds the
        // inner one, while activity.findViewById above returns the outer list.
        RecyclerView languages = groups.getChildAt(group).findViewById(R.id.id_recycler_view);
        return languages.getChildAt(position).findViewById(R.id.id_linear_parent);
    }

    /** Taps a language's row, then submit, and lets the screen finish. */
    private static void choose(Activity activity, int group, int position) {
        row(activity, group, position).performClick();
        activity.findViewById(R.id.id_button_submit).performClick();
        // 200 ms of main looper time lets the submit's result and finish run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void choosingALanguageAppliesItsLocaleAndReturnsIt() {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();

        choose(activity, 1, 6); // Urdu, India

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Language language = shadowOf(activity).getResultIntent().getParcelableExtra("13");
        // Group 1 position 6 returns language id 8 and switches the default locale to "ur".
        assertEquals(8, language.getId());
        assertEquals("ur", Locale.getDefault().getLanguage());
        assertEquals("اردو", ProfileRepository.getInstance().getSavedLanguage());
    }

    @Test
    public void pickingInTheOtherGroupClearsThePreviousCheck() {
        // A saved language with id 1 must show checked at group 0, row 1 when the screen opens.
        ProfileRepository.getInstance().saveLanguage("हिंदी", 1);
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        assertEquals(View.VISIBLE, row(activity, 0, 1).findViewById(R.id.id_image).getVisibility());

        row(activity, 1, 0).performClick(); // Gujarati
        // Runs posted updates before the rows are read again.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(row(activity, 0, 1).isSelected());
        assertEquals(View.GONE, row(activity, 0, 1).findViewById(R.id.id_image).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 1, 0).findViewById(R.id.id_image).getVisibility());
    }

    @Test
    public void choosingNepaliAppliesTheNepaliLocale() {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();

        choose(activity, 0, 10); // Nepali

        Language language = shadowOf(activity).getResultIntent().getParcelableExtra("13");
        assertEquals(27, language.getId());
        assertEquals("ne", Locale.getDefault().getLanguage());
    }

    @Test
    public void urduOfTheIndiaGroupIsCheckedAgainOnReopening() {
        LanguageActivity first = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        choose(first, 1, 6); // Urdu, India

        // The new screen gets nothing in its intent, so the check it shows comes from what the
        // first screen saved.
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();

        // The check returns on the India row chosen earlier, not at group 0 position 15.
        assertEquals(View.VISIBLE, row(activity, 1, 6).findViewById(R.id.id_image).getVisibility());
        assertEquals(View.GONE, row(activity, 0, 15).findViewById(R.id.id_image).getVisibility());
    }
}
