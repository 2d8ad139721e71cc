/*
 * Builds a ListView from the arguments stored by newInstance: the language list (or every ISO
 * language when it is null), a display mode and a select flag. Each row's label comes from the
 * Language at the same index, so a tapped position maps straight back to that Language for the
 * callback. The callback is held only in a field, not in the arguments.
 */
package languages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Locale;

import callbacks.LanguageCallback;
import models.Language;

/**
 * The list of the tk language picker. Mode 1 shows each language's native name, any other mode its
 * English name with the native name. A tap reports the language; in select mode the rows carry
 * check marks. Without a list every ISO 639 language is offered.
 */
public class LanguageFragment extends Fragment {
    private LanguageCallback callback;

    public static LanguageFragment newInstance(LanguageCallback callback, ArrayList data, int mode, boolean selectMode) {
        LanguageFragment fragment = new LanguageFragment();
        fragment.callback = callback;
        Bundle args = new Bundle();
        // The list's items must be Parcelable to be stored here; onCreateView reads them back as
        // Language objects.
        args.putParcelableArrayList("data", data);
        args.putInt("mode", mode);
        args.putBoolean("selectMode", selectMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<Language> data = requireArguments().getParcelableArrayList("data");
        // A null list, as when newInstance got null, falls back to all ISO languages.
        final ArrayList<Language> languages = data != null ? data : defaultLanguages();
        boolean selectMode = requireArguments().getBoolean("selectMode");
        int mode = requireArguments().getInt("mode");
        ArrayList<String> labels = new ArrayList<>();
        for (Language language : languages) {
            // For a Language named "German" with native name "Deutsch", mode 1 shows "Deutsch" and
            // any other mode shows "German - Deutsch".
            labels.add(mode == 1 ? language.getNativeName() : language.getName() + " - " + language.getNativeName());
        }
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), selectMode
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1, labels));
        // In multiple-choice mode the ListView toggles the check marks itself; the callback still
        // fires on every tap, whether the row was checked or unchecked.
        if (selectMode) list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes languages directly, since labels were built in the same order.
                if (callback != null) callback.onLanguageSelected(languages.get(position));
            }
        });
        return list;
    }

    private static ArrayList<Language> defaultLanguages() {
        ArrayList<Language> languages = new ArrayList<>();
        String[] codes = Locale.getISOLanguages();
        // Each Language gets its index in the ISO code list as its id.
        for (int i = 0; i < codes.length; i++) {
            Locale locale = new Locale(codes[i]);
            // The name comes first in English, then in the language itself.
            languages.add(new Language(i, locale.getDisplayLanguage(Locale.ENGLISH), locale.getDisplayLanguage(locale)));
        }
        return languages;
    }
}
