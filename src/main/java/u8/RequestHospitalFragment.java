/*
 * Wizard step for the hospital and its address. Tapping the hospital field opens SearchActivity. A
 * place it returns fills the name, id and coordinates, and also the address fields when the place
 * carries an address line; the fields are then shown again for editing. onNext needs a picked
 * hospital and a minimum length in each address field before it saves the typed address and moves
 * to SMART_REQUEST_OTP.
 */
package u8;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.torroto.R;
import com.torroto.jetpack.entities.PlacesModel;
import com.torroto.ui.activities.SearchActivity;

import e9.SmartRequestStep;

/**
 * Where the blood is needed: a hospital picked through the search screen, with its address, which
 * the user may complete or correct.
 */
public class RequestHospitalFragment extends RequestStepFragment {

    /**
     * Request code that ties the search result back to this fragment.
     */
    private static final int CODE_SEARCH = 4;

    public RequestHospitalFragment() {
        super(R.layout.fragment_request_hospital);
    }

    @Override
    protected void setupViews(View view) {
        view.findViewById(R.id.id_edit_hospital_name).setOnClickListener(v ->
                startActivityForResult(new Intent(getActivity(), SearchActivity.class).putExtra("14", 2), CODE_SEARCH));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search, another request code or a result with no place changes nothing.
        if (requestCode == CODE_SEARCH && resultCode == Activity.RESULT_OK && data != null && data.getParcelableExtra("13") != null) {
            PlacesModel place = data.getParcelableExtra("13");
            request.setHospitalName(place.getHospitalName());
            request.setHospitalId(place.getHospitalId());
            request.setLatitude(place.getLatitude());
            request.setLongitude(place.getLongitude());
            // Without an address line, the address fields already on the request are kept.
            if (place.getAddressLine() != null) {
                request.setAddressLine(place.getAddressLine());
                request.setCity(place.getCity());
                request.setState(place.getState());
                request.setCountry(place.getCountry());
                // A pin code that is not all digits is stored as 0, which showRequest shows as an
                // empty field; for example "12 34" becomes 0.
                request.setPinCode(place.getPinCode() != null && place.getPinCode().matches("\\d+") ? Integer.parseInt(place.getPinCode()) : 0);
            }
            // Refreshes the fields from the request, overwriting anything typed into them since.
            showRequest();
        }
    }

    @Override
    protected void showRequest() {
        ((EditText) find(R.id.id_edit_hospital_name)).setText(request.getHospitalName());
        ((EditText) find(R.id.id_edit_address)).setText(request.getAddressLine());
        ((EditText) find(R.id.id_edit_city)).setText(request.getCity());
        ((EditText) find(R.id.id_edit_state)).setText(request.getState());
        ((EditText) find(R.id.id_edit_country)).setText(request.getCountry());
        ((EditText) find(R.id.id_edit_pincode)).setText(request.getPinCode() > 0 ? String.valueOf(request.getPinCode()) : "");
    }

    @Override
    protected void onNext() {
        EditText hospital = find(R.id.id_edit_hospital_name);
        EditText address = find(R.id.id_edit_address);
        EditText city = find(R.id.id_edit_city);
        EditText state = find(R.id.id_edit_state);
        EditText country = find(R.id.id_edit_country);
        EditText pinCode = find(R.id.id_edit_pincode);
        // The chain stops at the first failing check, and the request's address is written only
        // once all checks pass.
        if (helper.isFieldEmpty(hospital) || notPicked(hospital) || helper.validateMinLength(address, 2)
                || helper.validateMinLength(city, 2) || helper.validateMinLength(state, 2)
                || helper.validateMinLength(country, 2) || helper.validateMinLength(pinCode, 4)) {
            return;
        }
        request.setAddressLine(text(address));
        request.setCity(text(city));
        request.setState(text(state));
        request.setCountry(text(country));
        request.setPinCode(Integer.parseInt(text(pinCode)));
        go(SmartRequestStep.SMART_REQUEST_OTP);
    }

    /** A hospital typed in but not picked through the search has no location. */
    private boolean notPicked(EditText hospital) {
        // Only the latitude is tested: a place picked through the search sets it, while a typed
        // name leaves it at 0.0.
        if (request.getLatitude() != 0.0) {
            return false;
        }
        hospital.setError(getString(R.string.string_toast_location_via_map));
        return true;
    }
}
