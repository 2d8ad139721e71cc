/*
 * Builds the country list from the regions libphonenumber supports, each with its English display
 * name, ISO code and dial code, sorted by name. The list is built lazily on first use and cached
 * until setCountries changes the filter, and the listener is told each time a new list is built.
 * Lookups by ISO code or dial code search the cached list. The dialog shows the list, can narrow
 * it with a search field, reports the picked country to the listener and closes.
 */
package picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import countries.Country;
import listeners.CountryListener;

/**
 * Lists the world's countries with their dial codes, finds one by dial code or ISO code, and lets
 * the user pick one in a dialog (with a search field when enabled).
 */
public class CountryPicker extends DialogFragment {

    /**
     * An optional explicit context; when it is null the dialog falls back to the fragment's own
     * context.
     */
    private Context context;
    /**
     * A null value means no filter, so every supported region is listed.
     */
    private List<String> supportedIsoCodes;
    private int style;
    private CountryListener listener;
    /**
     * On by default, so the dialog has a search field unless this is turned off.
     */
    private boolean searchEnabled = true;
    /**
     * The cached, sorted list; null means it still has to be built, which getCountries does on the
     * next call.
     */
    private ArrayList<Country> countries;
    private Country selectedCountry;

    public CountryPicker setContext(Context context) {
        this.context = context;
        return this;
    }

    public CountryPicker withContext(Context context) {
        return setContext(context);
    }

    /** Keeps only the countries with these ISO codes, for example "IN". */
    public CountryPicker setCountries(List<String> isoCodes) {
        // Setting the cache to null makes the next getCountries rebuild it with the new filter.
        // Codes are matched case-sensitively against the library's upper-case region codes, so
        // "in" would match nothing.
        supportedIsoCodes = isoCodes;
        countries = null;
        return this;
    }

    /** The dialog's theme. */
    public CountryPicker withStyle(int style) {
        this.style = style;
        return this;
    }

    public CountryPicker setCountryListener(CountryListener listener) {
        this.listener = listener;
        return this;
    }

    public CountryPicker setListener(CountryListener listener) {
        return setCountryListener(listener);
    }

    public CountryPicker setSearchEnabled(boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
        return this;
    }

    /** Builds the list without showing anything. */
    public void init(Context context) {
        // Building the list here does the libphonenumber work ahead of time and fires
        // onCountriesLoaded before the dialog opens.
        setContext(context);
        getCountries();
    }

    public ArrayList<Country> getCountries() {
        // Only the first call after a reset builds the list; later calls return the same instance,
        // so callers share and can change it.
        if (countries == null) {
            PhoneNumberUtil phoneNumbers = PhoneNumberUtil.getInstance();
            countries = new ArrayList<>();
            for (String iso : phoneNumbers.getSupportedRegions()) {
                if (supportedIsoCodes == null || supportedIsoCodes.contains(iso)) {
                    // Each country is named from a Locale built with only the region, shown in
                    // English, so names do not change with the device language; the dial code
                    // comes from libphonenumber, for example 91 for "IN".
                    countries.add(new Country(new Locale("", iso).getDisplayCountry(Locale.ENGLISH), iso, phoneNumbers.getCountryCodeForRegion(iso)));
                }
            }
            // Sorted by name so the dialog and the lookups see countries in alphabetical order
            // whatever order the library gives.
            Collections.sort(countries, Comparator.comparing(Country::getName));
            // Fires only when a new list is built, not on cached calls, so a listener set after
            // the first build does not get this call.
            if (listener != null) {
                listener.onCountriesLoaded(countries);
            }
        }
        return countries;
    }

    /** The main country of a dial code, for example India for 91; null when none has it. */
    public Country getCountryByDialCode(int dialCode) {
        // libphonenumber gives the main region of a dial code, so a code shared by several
        // countries resolves to just one of them.
        return getCountryByCode(PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(dialCode));
    }

    /** The country of an ISO code such as "IN"; null when none has it. */
    public Country getCountryByCode(String isoCode) {
        for (Country country : getCountries()) {
            // The comparison ignores case, so "in" and "IN" both find India, and a null isoCode
            // never matches, which returns null.
            if (country.getCode().equalsIgnoreCase(isoCode)) {
                return country;
            }
        }
        return null;
    }

    /** Marks the country of the ISO code as the current choice and returns it (null when unknown). */
    public Country setSelectedCountry(String isoCode) {
        Country country = getCountryByCode(isoCode);
        // An unknown code leaves the previous choice in place rather than clearing it.
        if (country != null) {
            selectedCountry = country;
        }
        return country;
    }

    public void show(FragmentManager fragmentManager) {
        // Shows the dialog under a fixed tag, so the fragment manager can find it.
        show(fragmentManager, "country_picker");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The context set through setContext wins, which lets the caller's theme shape the list
        // views; otherwise the fragment's own context is used.
        Context dialogContext = context != null ? context : requireContext();
        // The adapter gets its own copy of the list, because the search filter clears and refills
        // it; without the copy, a search would empty the cached list behind getCountries.
        ArrayAdapter<Country> adapter = new ArrayAdapter<>(dialogContext, android.R.layout.simple_list_item_1, new ArrayList<>(getCountries()));
        ListView list = new ListView(dialogContext);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Reads the item from the adapter, not the cached list, because after a search the
            // positions refer to the filtered rows.
            selectedCountry = adapter.getItem(position);
            if (listener != null) {
                listener.onCountrySelected(selectedCountry);
            }
            dismiss();
        });
        LinearLayout content = new LinearLayout(dialogContext);
        content.setOrientation(LinearLayout.VERTICAL);
        if (searchEnabled) {
            EditText search = new EditText(dialogContext);
            search.setHint("Search");
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable text) {
                    // The query is trimmed and lower-cased in English so matching ignores case and
                    // outer spaces; an empty query matches every country, which brings the full
                    // list back.
                    String query = text.toString().trim().toLowerCase(Locale.ENGLISH);
                    adapter.clear();
                    for (Country country : getCountries()) {
                        // Matches against each country's toString text, so whatever that text
                        // holds (name, code or dial code) can be searched.
                        if (country.toString().toLowerCase(Locale.ENGLISH).contains(query)) {
                            adapter.add(country);
                        }
                    }
                }
            });
            content.addView(search);
        }
        content.addView(list);
        if (selectedCountry != null) {
            // indexOf gives -1 when the choice is not in the list, and max turns that into the top
            // row; at this point the adapter still holds the full list, so the index matches its
            // rows.
            list.setSelection(Math.max(0, getCountries().indexOf(selectedCountry)));
        }
        // A style of 0 leaves the builder to use the context's default dialog theme.
        return new AlertDialog.Builder(dialogContext, style).setView(content).create();
    }
}
