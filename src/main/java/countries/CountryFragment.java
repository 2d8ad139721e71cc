/*
 * Shows a list of countries and reports each tap to a CountryCallback. The list comes from the
 * CountryData argument or, when that is absent, is built from a string-array resource of
 * "ISO:dial" entries. The callback lives only in a field set by newInstance, not in the arguments,
 * so a fragment the system recreates has none, and its taps report nothing.
 */
package countries;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.torroto.R;

import java.util.ArrayList;
import java.util.Locale;

import callbacks.CountryCallback;
import models.CountryData;

/**
 * The list of the tk country picker. A tap reports the country's dialling and ISO codes, then the
 * country; in select mode the rows carry check marks. Without CountryData every country of
 * R.array.tk_country_codes is offered, named in the device's language.
 */
public class CountryFragment extends Fragment {
    private CountryCallback callback;

    public static CountryFragment newInstance(CountryCallback callback, CountryData data, boolean selectMode) {
        CountryFragment fragment = new CountryFragment();
        // Kept in a plain field because Bundle arguments hold only saveable values; the null check
        // in the click listener covers the case where it is missing.
        fragment.callback = callback;
        Bundle args = new Bundle();
        args.putParcelable("data", data);
        args.putBoolean("selectMode", selectMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CountryData data = requireArguments().getParcelable("data");
        // Final so the click listener can index it; list positions map straight to rows.
        final ArrayList<Country> countries = data != null ? data.getCountries() : defaultCountries();
        boolean selectMode = requireArguments().getBoolean("selectMode");
        ListView list = new ListView(inflater.getContext());
        // ArrayAdapter shows each country's toString, for example "India (+91)".
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), selectMode
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1, countries));
        // Lets several rows stay checked at once. A tap still reports only the tapped country,
        // whether the tap checked or unchecked it.
        if (selectMode) list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Country country = countries.get(position);
                if (callback != null) {
                    callback.onCodeSelected(country.getDialCode(), country.getCode());
                    callback.onCountrySelected(country);
                }
            }
        });
        return list;
    }

    private ArrayList<Country> defaultCountries() {
        ArrayList<Country> countries = new ArrayList<>();
        // Each entry must look like "IN:91"; a missing colon throws
        // ArrayIndexOutOfBoundsException, and a non-numeric dialling code throws
        // NumberFormatException.
        for (String entry : getResources().getStringArray(R.array.tk_country_codes)) {
            String[] parts = entry.split(":");
            // The name comes from the ISO code, shown in the device's default language.
            countries.add(new Country(new Locale("", parts[0]).getDisplayCountry(), parts[0], Integer.parseInt(parts[1])));
        }
        return countries;
    }
}
