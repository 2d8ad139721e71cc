/*
 * Collects the donor's address for the last step of the find-donor flow and hands the finished
 * model to the host activity. Country, state and city come from a remote lookup in a chain: the
 * country list loads when the view is created, choosing a country requests its states, and
 * choosing a state requests its cities. Each reply is parsed into a list whose index 0 is a prompt
 * row, so spinner positions match list indexes. Saved session values preselect entries and refill
 * the address and pin boxes. Submit runs validation and passes the model forward only when every
 * field is filled.
 */
package com.torroto.activities.finddoner;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torroto.R;
import com.torroto.extra.UtilityClass;
import com.torroto.models.FindDonerModels;
import com.torroto.models.UtilityModels;
import com.torroto.sharedpreferences.AppLoginSession;
import com.torroto.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class StepThirdFrag extends Fragment {

    /**
     * Host activity callback, set in onAttach; both buttons call through it, so it must be set
     * before either is clicked.
     */
    ThirdPageChange thirdPageChange;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        /*This makes sure that the container activity has implemented
        the callback interface. If not, it throws an exception*/
        try {
            // The cast fails for a host that does not implement ThirdPageChange, and the rethrow
            // stops the attach at once.
            thirdPageChange = (ThirdPageChange) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    View view;
    Spinner spinnerCountry, spinnerCity, spinnerState;
    private UtilityClass utilityClass;
    /**
     * Filled piece by piece: the spinner listeners set country, state and city, and validation
     * adds pin and address.
     */
    FindDonerModels findDonerModels;


    /**
     * Each list is replaced by its parse method on every reply, and its indexes line up with the
     * positions of the matching spinner.
     */
    ArrayList<UtilityModels> utilityModelsArrayListCountry;
    ArrayList<UtilityModels> utilityModelsArrayListState;
    ArrayList<UtilityModels> utilityModelsArrayListCity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_find_frag_third, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.view = view;
        utilityClass = new UtilityClass(view, getActivity());
        // A fresh model on each view creation, so values picked before the view was rebuilt are
        // dropped.
        findDonerModels = new FindDonerModels();//Set Object

        setButtonView(view); //Set Button Listener,Text
        sppinnerView();//Set spinner Objects,Listener,Adapter

    }

    private void setButtonView(View view) {
        Button nextButton = view.findViewById(R.id.id_button_next);
        // The shared step layout's next and previous buttons are relabelled here to act as submit
        // and discard.
        nextButton.setText("Submit");
        Button previousButton = view.findViewById(R.id.id_button_previous);
        previousButton.setText("Discard");

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validation()) {
                    // The model goes to the host only after every check in validation has passed.
                    thirdPageChange.goFromThirdForword(findDonerModels);
                }
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thirdPageChange.goFromThirdBackword();
            }
        });
    }

    private void sppinnerView() {
        //Arrays String
        String[] spinnerCityListString = new String[]{getString(R.string.string_spinner_select_city)};
        String[] spinnerCountryListString = new String[]{getString(R.string.string_spinner_select_country)};
        String[] spinnerStateListString = new String[]{getString(R.string.string_spinner_select_state)};


        //Adapter Spinner
        spinnerCountry = utilityClass.setSpinner(R.id.id_spinner_country, spinnerCountryListString);
        spinnerCity = utilityClass.setSpinner(R.id.id_spinner_city, spinnerCityListString);
        spinnerState = utilityClass.setSpinner(R.id.id_spinner_state, spinnerStateListString);


        //Listener for spinner (Country)
        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt row; clearing the country to null keeps validation from
                // accepting it.
                if (position != 0) {
                    findDonerModels.setCountry(parent.getItemAtPosition(position).toString());
                    // Spinner position can index the country list directly because the parse put
                    // the prompt at index 0 of both. For example, position 3 reads the id of list
                    // entry 3.
                    startVolleyGetState(utilityModelsArrayListCountry.get(position).getId());
                } else {
                    findDonerModels.setCountry(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Listener for spinner (State)
        spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same rule as for country: position 0 is the prompt, and any other position
                // indexes the state list to get the id used for the city request.
                if (position != 0) {
                    findDonerModels.setState(parent.getItemAtPosition(position).toString());
                    startVolleyGetCity(utilityModelsArrayListState.get(position).getId());
                } else {
                    findDonerModels.setState(null);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Listener for spinner (City)
        spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0)
                    findDonerModels.setCity(parent.getItemAtPosition(position).toString());
                else
                    findDonerModels.setCity(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Only countries are fetched here; the state and city requests start from the spinner
        // listeners.
        startVolleyGetCountry();//Start Fetching Country

    }


    private void startVolleyGetCity(int stateId) {

        RequestQueue queue = VolleySingleton.getInstance().getRequestQueue();
        // The state id is appended to the request path, and the reply fills the city spinner.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "https://location.geo-lookup.example/api/getCities/" + stateId, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A screen left before the answer came has nothing to fill.
                if (isAdded())
                    setIntoArrayCity(parseJsonForCity(response));
            }
        }, new Response.ErrorListener() {
            // Failures are ignored, so the spinner keeps whatever entries it already held.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Priority getPriority() {
                // HIGH priority lets the shared Volley queue serve this request ahead of
                // normal-priority ones.
                return Request.Priority.HIGH;
            }
        };
        queue.add(request);


    }

    private void startVolleyGetCountry() {

        RequestQueue queue = VolleySingleton.getInstance().getRequestQueue();
        // Takes no id, because the whole country list is loaded once when the view is created.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "https://location.geo-lookup.example/api/getCountries", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A screen left before the answer came has nothing to fill.
                if (isAdded())
                    setIntoArrayCountry(parseJsonForCountry(response));

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Priority getPriority() {
                return Request.Priority.HIGH;
            }
        };
        queue.add(request);


    }


    //For Fetching Country
    private void setIntoArrayCountry(ArrayList<UtilityModels> utilityModelsArrayList) {
        // One name per parsed entry, kept in the same order, so the prompt stays at position 0.
        String[] spinnerListString = new String[utilityModelsArrayList.size()];//Init string with array size
        for (int i = 0; i < utilityModelsArrayList.size(); i++) {
            spinnerListString[i] = utilityModelsArrayList.get(i).getCountry();
        }
        ArrayAdapter<String> adapter = utilityClass.setAdapterForSpinner(spinnerCountry,
                spinnerListString);

        spinnerCountry.setAdapter(adapter);

        AppLoginSession appLoginSession = new AppLoginSession(getContext());
        // Selecting the saved country fires the country listener, which requests the states. That
        // reply preselects the saved state, which in turn requests the cities, so one saved
        // address restores all three spinners.
        if (appLoginSession.getAdd().get("USER_COUNTRTY") != null) {
            spinnerCountry.setSelection(adapter.getPosition(appLoginSession.getAdd().get("USER_COUNTRTY")));
        }
        // Address and pin are restored only once the country reply has arrived, not when the view
        // is created.
        if (appLoginSession.getAdd().get("ADDRESSS") != null) {
            ((EditText) view.findViewById(R.id.id_edit_text_address)).setText(appLoginSession.getAdd().get("ADDRESSS"));
        }

        if (appLoginSession.getAdd().get("PIN") != null) {
            ((EditText) view.findViewById(R.id.id_edit_text_pin)).setText(appLoginSession.getAdd().get("PIN"));
        }

    }

    //For Fetching State
    private void setIntoArrayState(ArrayList<UtilityModels> utilityModelsArrayList) {
        String[] spinnerListString = new String[utilityModelsArrayList.size()];//Init string with array size
        for (int i = 0; i < utilityModelsArrayList.size(); i++) {
            spinnerListString[i] = utilityModelsArrayList.get(i).getState();
        }
        // Swapping the adapter resets the state spinner; its listener then sees the prompt at
        // position 0 and clears the state until one is picked.
        ArrayAdapter<String> adapter = utilityClass.setAdapterForSpinner(spinnerState, spinnerListString);
        spinnerState.setAdapter(adapter);

        AppLoginSession appLoginSession = new AppLoginSession(getContext());
        // Preselecting the saved state fires the state listener, which starts the city request.
        if (appLoginSession.getAdd().get("USER_STATE") != null) {
            spinnerState.setSelection(adapter.getPosition(new AppLoginSession(getContext()).getAdd().get("USER_STATE")));
        }

    }

    //For Fetching City
    private void setIntoArrayCity(ArrayList<UtilityModels> utilityModelsArrayList) {
        String[] spinnerListString = new String[utilityModelsArrayList.size()];//Init string with array size
        for (int i = 0; i < utilityModelsArrayList.size(); i++) {
            spinnerListString[i] = utilityModelsArrayList.get(i).getCity();
        }
        ArrayAdapter<String> adapter = utilityClass.setAdapterForSpinner(spinnerCity, spinnerListString);
        // Swapping the adapter resets the city spinner to its prompt, so the listener clears the
        // city until one is picked.
        spinnerCity.setAdapter(adapter);


        AppLoginSession appLoginSession = new AppLoginSession(getContext());
        // The saved city is matched by name within the freshly loaded list.
        if (appLoginSession.getAdd().get("USER_CITY") != null) {
            spinnerCity.setSelection(adapter.getPosition(new AppLoginSession(getContext()).getAdd().get("USER_CITY")));
        }
    }


    private void startVolleyGetState(int countryId) {

        RequestQueue queue = VolleySingleton.getInstance().getRequestQueue();
        // The country id from the chosen list entry becomes the last segment of the request path.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "https://location.geo-lookup.example/api/getStates/" + countryId, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A screen left before the answer came has nothing to fill.
                if (isAdded())
                    setIntoArrayState(parseJsonForState(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Priority getPriority() {
                return Request.Priority.HIGH;
            }
        };
        queue.add(request);


    }


    /**
     * Turns the reply into the country list that the spinner and its listener share. The "result"
     * object maps numeric id keys to names. For example, {"result":{"7":"A","9":"B"}} gives
     * [prompt, (7,"A"), (9,"B")].
     */
    private ArrayList<UtilityModels> parseJsonForCountry(JSONObject response) {
        utilityModelsArrayListCountry = new ArrayList<UtilityModels>();

        if (response != null) {
            try {

                UtilityModels utilityModelsSelect = new UtilityModels();
                utilityModelsSelect.setId(0);
                utilityModelsSelect.setCountry(getString(R.string.string_spinner_select_country));
                utilityModelsArrayListCountry.add(utilityModelsSelect);

                // getJSONObject throws JSONException when "result" is missing or is not an object;
                // the catch then returns a list holding only the prompt row.
                JSONObject jsonObject = response.getJSONObject("result");

                if (jsonObject != null && jsonObject.length() != 0) {
                    // The do-while may call next() before hasNext() because the length check has
                    // already ensured at least one key.
                    Iterator<String> i = jsonObject.keys();
                    do {
                        String keyName = String.valueOf(i.next());
                        UtilityModels utilityModels = new UtilityModels();
                        // Each key must be a decimal integer, because it becomes the id later sent
                        // in the state request.
                        utilityModels.setId(Integer.parseInt(keyName));
                        utilityModels.setCountry(jsonObject.getString(keyName));
                        utilityModelsArrayListCountry.add(utilityModels);
                    } while (i.hasNext());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return utilityModelsArrayListCountry;
    }

    /**
     * Same parsing as for countries, but names go into the state field and the result feeds the
     * city request.
     */
    private ArrayList<UtilityModels> parseJsonForState(JSONObject response) {
        utilityModelsArrayListState = new ArrayList<UtilityModels>();

        if (response != null) {
            try {

                UtilityModels utilityModelsSelect = new UtilityModels();
                utilityModelsSelect.setId(1);
                utilityModelsSelect.setState(getString(R.string.string_spinner_select_state));
                utilityModelsArrayListState.add(utilityModelsSelect);

                JSONObject jsonObject = response.getJSONObject("result");

                if (jsonObject != null && jsonObject.length() != 0) {
                    Iterator<String> i = jsonObject.keys();
                    do {
                        String keyName = String.valueOf(i.next());
                        UtilityModels utilityModels = new UtilityModels();
                        utilityModels.setId(Integer.parseInt(keyName));
                        utilityModels.setState(jsonObject.getString(keyName));
                        utilityModelsArrayListState.add(utilityModels);
                    } while (i.hasNext());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return utilityModelsArrayListState;
    }

    /**
     * Same parsing again for cities. The ids are stored, but only the city name reaches the model.
     */
    private ArrayList<UtilityModels> parseJsonForCity(JSONObject response) {
        utilityModelsArrayListCity = new ArrayList<UtilityModels>();

        if (response != null) {
            try {

                UtilityModels utilityModelsSelect = new UtilityModels();
                utilityModelsSelect.setId(2);
                utilityModelsSelect.setCity(getString(R.string.string_spinner_select_city));
                utilityModelsArrayListCity.add(utilityModelsSelect);

                JSONObject jsonObject = response.getJSONObject("result");

                if (jsonObject != null && jsonObject.length() != 0) {
                    Iterator<String> i = jsonObject.keys();
                    do {
                        String keyName = String.valueOf(i.next());
                        UtilityModels utilityModels = new UtilityModels();
                        utilityModels.setId(Integer.parseInt(keyName));
                        utilityModels.setCity(jsonObject.getString(keyName));
                        utilityModelsArrayListCity.add(utilityModels);
                    } while (i.hasNext());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return utilityModelsArrayListCity;
    }

    /**
     * Checks the fields in screen order: address, then country, state, city and pin. It stops at
     * the first failure and marks only that field. A false result from checkEditTextEmpty counts
     * as filled.
     */
    private boolean validation() {
        boolean validation = false;
        EditText editText = view.findViewById(R.id.id_edit_text_address);
        if (!utilityClass.checkEditTextEmpty(editText,
                String.valueOf(editText.getText()))) {

            editText.setSelected(false);
            editText.setTextColor(getResources().getColor(R.color.colorTextSuccess));

            if (findDonerModels.getCountry() == null) {
                // Setting the layout selected marks the missing choice; later branches are
                // skipped, so state and city stay unmarked.
                view.findViewById(R.id.id_spinner_layout_country).setSelected(true);
            } else {
                view.findViewById(R.id.id_spinner_layout_country).setSelected(false);

                if (findDonerModels.getState() == null) {
                    view.findViewById(R.id.id_spinner_layout_state).setSelected(true);
                } else {
                    view.findViewById(R.id.id_spinner_layout_state).setSelected(false);

                    if (findDonerModels.getCity() == null) {
                        view.findViewById(R.id.id_spinner_layout_city).setSelected(true);
                    } else {
                        view.findViewById(R.id.id_spinner_layout_city).setSelected(false);


                        EditText editTextPin = view.findViewById(R.id.id_edit_text_pin);
                        if (!utilityClass.checkEditTextEmpty(editTextPin,
                                String.valueOf(editTextPin.getText()))) {

                            editTextPin.setSelected(false);
                            editTextPin.setTextColor(getResources().getColor(R.color.colorTextSuccess));

                            // Only this branch returns true, and only here are pin and address
                            // copied into the model, so a failed check leaves them unset.
                            validation = true;
                            findDonerModels.setPinCode(String.valueOf(editTextPin.getText()));
                            findDonerModels.setAddress(String.valueOf(editText.getText()));
                        }
                    }
                }
            }

        }
        return validation;
    }

    /**
     * Navigation contract the host must implement: back discards, and forward receives the
     * completed model.
     */
    public interface ThirdPageChange{
        void goFromThirdBackword();
        void goFromThirdForword(FindDonerModels findDonerModels);
    }
}
