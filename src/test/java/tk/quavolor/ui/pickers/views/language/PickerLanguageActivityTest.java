/*
 * Checks PickerLanguageActivity in multi-select mode, launched with three Language parcelables.
 * The chosen languages come back through the static callback, which each test sets before the
 * activity is built and clears afterwards. Rows are tapped on the ListView of the fragment tagged
 * "FragNav", and the fab reports the choice. Pressing back with a selection shows a discard
 * prompt, and its negative button keeps the choice.
 */
package tk.quavolor.ui.pickers.views.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import callbacks.LanguageCallback;
import models.Language;
import resources.Ids;

@RunWith(RobolectricTestRunner.class)
public class PickerLanguageActivityTest {
    /**
     * hindi and tamil are fields so the reported list can be compared with them. Gujarati, at
     * position 1, is only tapped on and off again.
     */
    private final Language hindi = new Language(1, "Hindi", "हिंदी");
    private final Language tamil = new Language(7, "Tamil", "தமிழ்");
    private ArrayList<Language> reported;
    private PickerLanguageActivity activity;

    @Before
    public void start() {
        PickerLanguageActivity.callback = new LanguageCallback() {
            @Override
            public void onLanguagesSelected(ArrayList<Language> languages) {
                reported = languages;
            }
        };
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickerLanguageActivity.class)
                .putExtra("selecMode", true)
                .putParcelableArrayListExtra("data", new ArrayList<>(Arrays.asList(hindi, new Language(9, "Gujarati", "ગુજરાતી"), tamil)));
        activity = Robolectric.buildActivity(PickerLanguageActivity.class, intent).setup().get();
    }

    @After
    public void clear() {
        PickerLanguageActivity.callback = null;
    }

    private void tap(int position) {
        ListView list = (ListView) activity.getSupportFragmentManager().findFragmentByTag("FragNav").getView();
        // Position doubles as the id, as it does for a plain list adapter's rows.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void picksLanguagesAndReportsThem() {
        tap(2);
        tap(0);
        activity.findViewById(Ids.fab).performClick();

        // Tamil was tapped before Hindi and is reported first. The result follows tap order, not
        // list order.
        assertEquals(Arrays.asList(tamil, hindi), reported);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancellingTheDiscardPromptKeepsTheSelection() {
        tap(0);
        tap(1);
        // A second tap on Gujarati unselects it, leaving only Hindi chosen.
        tap(1);
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button closes the prompt without discarding, so the activity stays open.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.findViewById(Ids.fab).performClick();
        // The kept selection is still reported, so cancelling changed nothing.
        assertEquals(Arrays.asList(hindi), reported);
    }
}
