/*
 * Hosts a country list fragment and passes the user's picks to the static callback. When the
 * intent's "selMode" extra is true, picks toggle a multi-selection that the floating button hands
 * over; otherwise one pick is forwarded at once and the screen closes. onCreate reads the mode,
 * wires the button in select mode, then adds the fragment with an inner callback that either edits
 * selectedItems or forwards the pick. Each forward is null-checked, so picks are dropped silently
 * while callback is unset.
 */
package tk.quavolor.ui.pickers.views.country;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import callbacks.CountryCallback;

import countries.CountryFragment;

import countries.Country;

import resources.Ids;
import resources.Layouts;
import resources.Strings;

import java.util.ArrayList;

@SuppressWarnings("SpellCheckingInspection")
public class PickerCountryActivity extends AppCompatActivity {

    /**
     * Looked up only in select mode and null otherwise; only select-mode branches touch it.
     */
    private FloatingActionButton fab;

    private boolean selectMode;
    /**
     * Created only in select mode, so it stays null in single mode; the null check in
     * onBackPressed relies on that.
     */
    private ArrayList<Country> selectedItems;
    /**
     * Static, so it is shared by all instances and outlives any one activity.
     */
    public static CountryCallback callback;

    @Override
    public void onBackPressed() {
        // Ask before throwing away a non-empty selection
        if (selectMode && selectedItems != null && !selectedItems.isEmpty()) {
            new AlertDialog.Builder(PickerCountryActivity.this)
                    .setMessage(Strings.discardPrompt)
                    .setCancelable(true)
                    .setPositiveButton(Strings.discard, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    selectedItems.clear();
                    PickerCountryActivity.this.finish();
                }
            })
                    .setNegativeButton(Strings.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
                    .show();
        } else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.pickerCountry);

        selectMode = getIntent().getBooleanExtra("selMode", false);

        if (selectMode) {
            selectedItems = new ArrayList<>();
            fab = findViewById(Ids.fab);

            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the live list itself, then closes without going through the discard
                    // prompt.
                    if (callback != null) callback.onCountriesSelected(selectedItems);
                    finish();
                }
            });
        }

        getSupportFragmentManager()
                .beginTransaction()
                .add(Ids.fragmentContainer, CountryFragment.newInstance(new CountryCallback() {
                    @Override
                    public void onCodeSelected(int dialCode, String isoCode) {
                        if (callback != null) callback.onCodeSelected(dialCode, isoCode);
                    }

                    @Override
                    public void onCountrySelected(Country country) {
                        super.onCountrySelected(country);
                        if (selectMode) {
                            // Toggles membership: indexOf compares with equals, so picking a
                            // country already in the list removes it, and the list never holds
                            // duplicates.
                            if (selectedItems.indexOf(country) == -1) selectedItems.add(country);
                            else selectedItems.remove(country);

                            // The button shows only while one or more countries are picked; add
                            // one then remove it, and the list is empty again, so the button
                            // hides.
                            if (selectedItems.isEmpty()) fab.setVisibility(View.GONE);
                            else fab.setVisibility(View.VISIBLE);
                        } else {
                            if (callback != null) callback.onCountrySelected(country);
                            // With select mode off, this falls through to super.onBackPressed, so
                            // the activity closes right after a single pick.
                            onBackPressed();
                        }
                    }
                }, getIntent().getParcelableExtra("data"), selectMode), "FragNav")
                .commit();
    }
}
