/*
 * Hosts a language list fragment and passes the user's picks to the static callback. The intent's
 * "selecMode" extra chooses single or multi-select. In multi-select, picks toggle entries in
 * selectedItems and the floating button hands the list over. In single mode, one pick is forwarded
 * and the screen closes. The "data" list and the "mode" extra are passed to the fragment as they
 * are. The fragment's inner callback, the button and onBackPressed all share selectedItems.
 */
package tk.quavolor.ui.pickers.views.language;

import resources.Ids;
import resources.Layouts;
import resources.Strings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import callbacks.LanguageCallback;

import models.Language;

import languages.LanguageFragment;

import java.util.ArrayList;

@SuppressWarnings("SpellCheckingInspection")
public class PickerLanguageActivity extends AppCompatActivity {

    private FloatingActionButton fab;

    private boolean selectMode;
    /**
     * Null unless select mode is on, which is why onBackPressed checks it before asking isEmpty.
     */
    private ArrayList<Language> selectedItems;

    /**
     * Static and shared by all instances. While it is null, picks and the button's result go
     * nowhere.
     */
    public static LanguageCallback callback;

    @Override
    public void onBackPressed() {
        // Ask before throwing away a non-empty selection
        if (selectMode && selectedItems != null && !selectedItems.isEmpty()) {
            new AlertDialog.Builder(PickerLanguageActivity.this)
                    .setMessage(Strings.discardPrompt)
                    .setCancelable(true)
                    .setPositiveButton(Strings.discard, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Emptied before finish, so the discarded picks are never handed to the
                    // callback.
                    selectedItems.clear();
                    PickerLanguageActivity.this.finish();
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

        // The "mode" value defaults to 0 when the extra is absent.
        final ArrayList data = getIntent().getParcelableArrayListExtra("data");

        setContentView(Layouts.pickerLanguage);

        selectMode = getIntent().getBooleanExtra("selecMode", false);

        if (selectMode) {
            selectedItems = new ArrayList<>();
            fab = findViewById(Ids.fab);

            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands over the live list rather than a copy, then closes.
                    if (callback != null) callback.onLanguagesSelected(selectedItems);
                    finish();
                }
            });
        }

        getSupportFragmentManager().beginTransaction()
                .add(Ids.fragmentContainer, LanguageFragment.newInstance(new LanguageCallback() {
                    @Override
                    public void onLanguageSelected(Language language) {
                        super.onLanguageSelected(language);
                        if (selectMode) {
                            // Toggle by equals: a second pick of an equal language removes it, so
                            // no duplicates build up.
                            if (selectedItems.indexOf(language) == -1) selectedItems.add(language);
                            else selectedItems.remove(language);

                            // Keeps the button visible only while the selection holds one or more
                            // languages.
                            if (selectedItems.isEmpty()) fab.setVisibility(View.GONE);
                            else fab.setVisibility(View.VISIBLE);
                        } else {
                            if (callback != null) callback.onLanguageSelected(language);
                            // Select mode is off here, so this reaches super.onBackPressed and
                            // closes after the single pick.
                            onBackPressed();
                        }
                    }
                }, data, getIntent().getIntExtra("mode", 0), selectMode), "FragNav")
                .commit();
    }
}
