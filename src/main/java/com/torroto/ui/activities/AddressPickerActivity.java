/*
 * Lets the user choose a postal address by moving a map, by using the device location or by typing
 * it in, and returns it to the calling screen. Once a permission check passes, setup inflates the
 * layout, binds the views and starts both the map and a places helper. When the map camera stops,
 * the centre is sent to the IntentGetAddress service for reverse geocoding. The result comes back
 * through ServiceResultReceiver into onReceiveResult, which fills either selectedAddress (map
 * centre) or currentAddress (device location). The buttons copy one of these into the form, and
 * submit validates the form and sends the edited address back with setResult.
 */
package com.torroto.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torroto.R;
import com.torroto.custom.CustomEditText;
import com.torroto.jetpack.entities.AddressModel;
import com.torroto.jetpack.entities.PlacesModel;
import com.torroto.services.get.IntentGetAddress;

import helpers.ActivityHelper;
import toast.ToastHelper;
import utils.ValidationUtils;
import com.torroto.extra.CheckConnection;
import utils.PermissionUtils;
import session.SessionManager;
import base.BaseActivity;
import listener.PlacePickerListener;
import receiver.ServiceResultReceiver;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.MapStyleOptions;

import places.PlacesHelper;

public class AddressPickerActivity extends BaseActivity implements GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveStartedListener, OnMapReadyCallback, ServiceResultReceiver.ReceiverCallback
{
    private ActivityHelper validator;
    private Button manualButton;
    private CustomEditText streetEdit, cityEdit, stateEdit, countryEdit, pinCodeEdit;
    private TextView currentAddressView, selectedAddressView;
    private FloatingActionButton locationButton;
    private PlacesHelper placeSearch;

    /**
     * isServiceRunning is true while a map-centre lookup is in flight. It is cleared by a result,
     * or when fetchAddress stops an older lookup. The has* flags mark which source address can be
     * copied into the form.
     */
    private boolean isServiceRunning, hasCurrentAddress, hasSelectedAddress;
    private boolean addressPanelShown;
    /**
     * Set to 1 only when the caller passed an address with a valid street; the form is then filled
     * from it during setup.
     */
    private int initialAddressFlag;
    private ServiceResultReceiver resultReceiver;

    /**
     * address is the model edited and finally returned; currentAddress comes from the device
     * location and selectedAddress from the map centre.
     */
    private AddressModel address, currentAddress, selectedAddress;
    private LatLng currentLocation;

    private GoogleMap googleMap;
    /**
     * Both intents are kept only so that releaseResources can stop the matching services.
     */
    private Intent currentAddressIntent, reverseGeocodeIntent;

    /* Initialization Methods */

    private void initActivity()
    {
        // If this check fails nothing is initialised, not even the layout.
        // onRequestPermissionsResult runs this method again when request code 121 is granted.
        if (PermissionUtils.checkPermission(this, 121))
        {
            validator = new ActivityHelper(this);
            currentLocation = new LatLng(SessionManager.getInstance().getLatitude(), SessionManager.getInstance().getLongitude());

            //With previous address
            address = getIntent().getParcelableExtra("13");
            // Only an address with a valid street counts as a previous address; otherwise a blank
            // model replaces it, so later getters never run on null.
            if (ValidationUtils.isValid(address) && ValidationUtils.isValid(address.getStreet()))
            {
                initialAddressFlag = 1;
            }
            else
            {
                address = new AddressModel();
            }

            selectedAddress = new AddressModel();
            currentAddress = new AddressModel();
            resultReceiver = new ServiceResultReceiver(new Handler(), this);

            // Order matters: bindViews needs the layout inflated, and populateViews needs the
            // bound edit fields.
            setContentView(R.layout.library_activity_address_picker);
            setupToolbar();

            bindViews();
            initComponents();

            if (initialAddressFlag == 1) {
                populateViews();
            }
            validator.onSetupComplete();
        }
    }

    /**
     * The label prefers the current address over the selected one. Setting addressPanelShown makes
     * later presses of the manual button copy an address instead of reopening this panel.
     */
    private void showAddressAdded()
    {
        addressPanelShown = true;
        if (hasCurrentAddress)
        {
            manualButton.setText(R.string.string_button_name_set_current);
        }
        else if (hasSelectedAddress)
        {
            manualButton.setText(R.string.string_button_name_set_selected);
        }
        else
        {
            manualButton.setText(R.string.string_button_name_add_manually);
        }
        findViewById(R.id.id_button_submit).setVisibility(View.VISIBLE);
        findViewById(R.id.id_button_arrow).setVisibility(View.VISIBLE);
        findViewById(R.id.id_linear_address_added).setVisibility(View.VISIBLE);

        locationButton.hide();
        findViewById(R.id.id_parent_my_list).setVisibility(View.GONE);
    }

    /**
     * An older map-centre lookup still running is stopped first, so its result cannot overwrite
     * the newer one. The coordinates are written into the given model, which travels as the
     * request extra. Results reach resultReceiver, which was built without a type, so
     * onReceiveResult handles them in its selected-address branch. With a null model the old
     * lookup may still be stopped, but nothing new starts.
     */
    private void fetchAddress(LatLng location, AddressModel addressModel)
    {
        if (isServiceRunning)
        {
            if (reverseGeocodeIntent != null)
            {
                isServiceRunning = false;
                stopService(reverseGeocodeIntent);
            }
        }

        if (addressModel != null)
        {
            addressModel.setLongitude(location.longitude);
            addressModel.setLatitude(location.latitude);

            Intent intent = new Intent("android.intent.action.SYNC", null, this, IntentGetAddress.class)
                    .putExtra("13", addressModel).putExtra("RECEIVER", resultReceiver);
            reverseGeocodeIntent = intent;

            isServiceRunning = true;
            startService(intent);
        }
    }

    /**
     * A separate receiver built with type 1 lets onReceiveResult tell this device-location result
     * apart from a map-centre result. isServiceRunning is not touched here.
     */
    private void fetchCurrentAddress()
    {
        ServiceResultReceiver resultReceiver = new ServiceResultReceiver(new Handler(), this, 1);
        Intent intent = new Intent("android.intent.action.SYNC", null, this, IntentGetAddress.class)
                .putExtra("13", currentAddress).putExtra("RECEIVER", resultReceiver);
        currentAddressIntent = intent;
        startService(intent);
    }

    /**
     * The camera moves to zoom 16 over 2000 ms.
     */
    private void moveCamera(LatLng latLng)
    {
        // This does nothing until the map has been handed over in onMapReady.
        if (ValidationUtils.isValid(googleMap))
        {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLng).zoom(16).build();

            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 2000, null);
        }
    }

    private void hideAddressPanels()
    {
        findViewById(R.id.id_view_selected).setVisibility(View.GONE);
        findViewById(R.id.id_linear_current).setVisibility(View.GONE);
        findViewById(R.id.id_linear_buttons).setVisibility(View.GONE);
        findViewById(R.id.id_view_address).setVisibility(View.GONE);

        locationButton.hide();
        findViewById(R.id.id_parent_my_list).setVisibility(View.GONE);
    }

    /**
     * Each present part is followed by ", ", and the pin code is appended in brackets. For
     * example, street "12 Main St", city "Springfield", null state and country, and pin "411001"
     * give "12 Main St, Springfield,  (411001)". Without a pin code the text ends in ", ". A null
     * model gives an empty string.
     */
    private String formatAddress(AddressModel model)
    {
        if (model == null)
        {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        if (model.getStreet() != null)
        {
            builder.append(model.getStreet());
            builder.append(", ");
        }
        if (model.getCity() != null)
        {
            builder.append(model.getCity());
            builder.append(", ");
        }
        if (model.getState() != null)
        {
            builder.append(model.getState());
            builder.append(", ");
        }
        if (model.getCountry() != null)
        {
            builder.append(model.getCountry());
            builder.append(", ");
        }
        if (model.getPinCode() != null)
        {
            builder.append(" (").append(model.getPinCode()).append(")");
        }
        return builder.toString();
    }

    /**
     * The device location is copied into currentAddress and a lookup starts. hasCurrentAddress is
     * set before any result arrives, and the text shown here comes from a street already held by
     * the model, if any.
     */
    private void useCenterLocation()
    {
        if (currentLocation != null)
        {
            currentAddress.setLongitude(currentLocation.longitude);
            currentAddress.setLatitude(currentLocation.latitude);

            fetchCurrentAddress();
            hasCurrentAddress = true;
            if (currentAddress.getStreet() != null)
            {
                currentAddressView.setText(formatAddress(currentAddress));
            }
        }
    }

    private void showPanels()
    {
        findViewById(R.id.id_view_selected).setVisibility(View.VISIBLE);
        findViewById(R.id.id_linear_current).setVisibility(View.VISIBLE);
        findViewById(R.id.id_linear_buttons).setVisibility(View.VISIBLE);
        findViewById(R.id.id_view_address).setVisibility(View.VISIBLE);

        locationButton.show();
        findViewById(R.id.id_parent_my_list).setVisibility(View.VISIBLE);
    }

    /**
     * The four required fields are checked in order, and checking stops at the first empty one;
     * the pin code is optional. The address model is written only after every check passes, so a
     * failed submit leaves it unchanged.
     */
    private boolean validateAndFill()
    {
        if (validator.isFieldEmpty(streetEdit, findViewById(R.id.id_text_error_street)))
        {
            return false;
        }
        else if (validator.isFieldEmpty(cityEdit, findViewById(R.id.id_text_error_city)))
        {
            return false;
        }
        else if (validator.isFieldEmpty(stateEdit, findViewById(R.id.id_text_error_state)))
        {
            return false;
        }
        else if (validator.isFieldEmpty(countryEdit, findViewById(R.id.id_text_error_country)))
        {
            return false;
        }

        address.setStreet(String.valueOf(streetEdit.getText()));
        address.setCountry(String.valueOf(countryEdit.getText()));
        address.setCity(String.valueOf(cityEdit.getText()));
        address.setPinCode(String.valueOf(pinCodeEdit.getText()));
        address.setState(String.valueOf(stateEdit.getText()));
        return true;
    }

    public void bindViews()
    {
        findViewById(R.id.id_image_center).setVisibility(View.VISIBLE);
        manualButton = findViewById(R.id.id_button_manually);
        streetEdit = findViewById(R.id.id_edit_street);
        cityEdit = findViewById(R.id.id_edit_city);
        stateEdit = findViewById(R.id.id_edit_state);
        countryEdit = findViewById(R.id.id_edit_country);
        pinCodeEdit = findViewById(R.id.id_edit_pincode);

        currentAddressView = findViewById(R.id.id_text_current_address);
        selectedAddressView = findViewById(R.id.id_text_selected_address);

        locationButton = findViewById(R.id.id_float_my_location);
    }

    /**
     * The camera's starting point is chosen in this order: the passed address when its latitude is
     * non-zero, then the device location, then fixed coordinates. A latitude of exactly 0 is
     * treated as no position.
     */
    @Override
    public void onMapReady(GoogleMap map)
    {
        googleMap = map;
        setupMap();

        if (address.getLatitude() != 0)
        {
            moveCamera(new LatLng(address.getLatitude(), address.getLongitude()));
        }
        else
        {
            if (ValidationUtils.isValid(currentLocation))
            {
                moveCamera(currentLocation);
            }
            else
            {
                moveCamera(new LatLng(28.7041, 77.1025));
            }
        }
    }

    /**
     * Only resultCode 1 carries an address. Code 2 just clears isServiceRunning, and any other
     * code is ignored.
     */
    @Override
    public void onReceiveResult(int type, int resultCode, Bundle resultData)
    {
        // type 1 is the current location lookup, any other type the selected map position
        if (resultCode != 1)
        {
            if (resultCode == 2)
            {
                isServiceRunning = false;
            }
        }
        else if (type == 1)
        {
            hasCurrentAddress = true;
            // The returned model replaces currentAddress. If both its street and its other text
            // are empty, nothing is shown, but hasCurrentAddress stays true.
            currentAddress = resultData.getParcelable("13");
            if (currentAddress != null)
            {
                if (currentAddress.getStreet() != null && !currentAddress.getStreet().equals(""))
                {
                    currentAddressView.setText(currentAddress.getStreet());
                    findViewById(R.id.id_linear_current).setVisibility(View.VISIBLE);
                    findViewById(R.id.id_view_selected).setVisibility(View.VISIBLE);
                }
                else if (currentAddress.getOther() != null && !currentAddress.getOther().equals(""))
                {
                    currentAddressView.setText(currentAddress.getOther());
                    findViewById(R.id.id_linear_current).setVisibility(View.VISIBLE);
                    findViewById(R.id.id_view_selected).setVisibility(View.VISIBLE);
                }
            }
        }
        else
        {
            isServiceRunning = false;
            hasSelectedAddress = true;
            // A null street falls back to the other text; unlike the current-address branch, an
            // empty street is still shown.
            selectedAddress = resultData.getParcelable("13");

            if (selectedAddress != null)
            {
                if (selectedAddress.getStreet() != null)
                {
                    selectedAddressView.setText(selectedAddress.getStreet());
                }
                else
                {
                    selectedAddressView.setText(selectedAddress.getOther());
                }
            }
        }
    }

    /**
     * Runs from back, go-back and onDestroy, so it can run more than once on the same screen; the
     * null checks keep the repeat calls to stopService harmless.
     */
    @Override
    public void releaseResources()
    {
        selectedAddress = null;
        currentAddress = null;

        if (currentAddressIntent != null)
        {
            stopService(currentAddressIntent);
        }
        if (reverseGeocodeIntent != null)
        {
            stopService(reverseGeocodeIntent);
        }
    }

    /**
     * Only non-null parts overwrite the fields, so parts missing from the new address keep
     * whatever text was typed or copied before.
     */
    @Override
    public void populateViews()
    {
        if (address.getStreet() != null) {
            streetEdit.setText(address.getStreet());
        }
        if (address.getState() != null) {
            stateEdit.setText(address.getState());
        }
        if (address.getCity() != null) {
            cityEdit.setText(address.getCity());
        }
        if (address.getCountry() != null) {
            countryEdit.setText(address.getCountry());
        }
        if (address.getPinCode() != null) {
            pinCodeEdit.setText(address.getPinCode());
        }
        showAddressAdded();
        findViewById(R.id.id_linear_address_added).setVisibility(View.VISIBLE);
        findViewById(R.id.id_button_arrow).setVisibility(View.VISIBLE);
    }

    /**
     * Zoom is limited to 4–23. The two camera listeners drive the reverse-geocoding cycle, and the
     * my-location layer is enabled only when the permission check passes.
     */
    @Override
    public void setupMap()
    {
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(AddressPickerActivity.this, R.raw.style_json));
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.setMinZoomPreference(4);
        googleMap.setMaxZoomPreference(23);

        UiSettings settings = googleMap.getUiSettings();
        settings.setMyLocationButtonEnabled(false);
        settings.setZoomControlsEnabled(false);

        googleMap.setOnCameraIdleListener(this);
        googleMap.setOnCameraMoveStartedListener(this);

        if (PermissionUtils.checkPermission(this, 121))
        {
            googleMap.setMyLocationEnabled(true);
        }
    }

    /**
     * getMapAsync leads to onMapReady. The places helper's location callbacks keep currentLocation
     * and the current-address lookup up to date, and its place callback finishes the search flow
     * started in onActivityResult.
     */
    @Override
    public void initComponents()
    {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        if (mapFragment != null)
        {
            mapFragment.getMapAsync(this);
        }
        this.placeSearch = new PlacesHelper(this, new PlacePickerListener()
        {
            @Override
            public void onError(String error)
            {
                super.onError(error);
                ToastHelper.getInstance().show(AddressPickerActivity.this, error);
            }

            @Override
            public void onLastLocation(LatLng location)
            {
                super.onLastLocation(location);
                currentLocation = location;
                useCenterLocation();
            }

            @Override
            public void onLocationUpdate(LatLng latLng)
            {
                super.onLocationUpdate(latLng);
                currentLocation = latLng;

                if (ValidationUtils.isValid(googleMap))
                {
                    // Device updates animate the camera to zoom 18, which also starts a new
                    // map-centre lookup once the camera is idle.
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 18f));
                }
                useCenterLocation();
            }

            @Override
            public void onPlaceFetched(Place place, Object data)
            {
                // data is the PlacesModel passed to fetchPlace in onActivityResult. Its
                // coordinates are filled in from the fetched place before the camera moves.
                PlacesModel placesModel = (PlacesModel) data;

                if (ValidationUtils.isValid(place.getLocation()))
                {
                    placesModel.setLongitude(place.getLocation().longitude);
                    placesModel.setLatitude(place.getLocation().latitude);
                    moveCamera(new LatLng(placesModel.getLatitude(), placesModel.getLongitude()));
                }
                // Hides the loader shown in onActivityResult, whether or not the place had a
                // location.
                validator.hideLoader();
            }
        });
        this.placeSearch.start();
    }

    /**
     * Request code 4 matches onClickSearchPicker. A latitude of 0 means the chosen result has no
     * coordinates yet; they are fetched only when a connection is available, and otherwise nothing
     * happens. Moving the camera leads to onCameraIdle, which looks up the new centre.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4 && resultCode == RESULT_OK)
        {
            if (ValidationUtils.isValid(data))
            {
                PlacesModel placesModel = data.getParcelableExtra("13");
                if (placesModel.getLatitude() == 0)
                {
                    if (CheckConnection.checkConnection(this))
                    {
                        validator.showLoader();
                        placeSearch.fetchPlace(placesModel);
                    }
                }
                else
                {
                    moveCamera(new LatLng(placesModel.getLatitude(), placesModel.getLongitude()));
                }
            }
        }
    }

    /* Parent Methods Overridden */

    @Override
    public void onBackPressed()
    {
        releaseResources();
        super.onBackPressed();
    }

    /**
     * This returns from the form to the map. addressPanelShown stays true, so later presses of the
     * manual button take the copy branch of onClickButton.
     */
    public void onClickArrow(View view)
    {
        manualButton.setText(R.string.string_button_name_add_manually);
        findViewById(R.id.id_button_submit).setVisibility(View.INVISIBLE);
        findViewById(R.id.id_linear_address_added).setVisibility(View.GONE);
        findViewById(R.id.id_button_arrow).setVisibility(View.GONE);

        locationButton.show();
        findViewById(R.id.id_parent_my_list).setVisibility(View.VISIBLE);
    }

    /**
     * The first press opens the form. Later presses copy the current address if one is flagged,
     * otherwise the selected one. populateViews then calls showAddressAdded, which sets the label
     * again.
     */
    public void onClickButton(View view)
    {
        if (!addressPanelShown)
        {
            showAddressAdded();
        }
        else
        {
            if (hasCurrentAddress)
            {
                // The model is shared, not copied, so later form edits and the submit rounding
                // change currentAddress itself.
                address = currentAddress;
                populateViews();
                manualButton.setText(R.string.string_button_name_set_current);
            }
            else if (hasSelectedAddress)
            {
                address = selectedAddress;
                populateViews();
                manualButton.setText(R.string.string_button_name_set_selected);
            }
        }
    }

    public void onClickGoBack(View v)
    {
        releaseResources();
        finish();
    }

    /**
     * This does nothing until both the map and a device location are known; it uses zoom 18 rather
     * than the zoom of 16 used in moveCamera.
     */
    public void onClickMyLocation(View view)
    {
        if (ValidationUtils.isValid(googleMap) && ValidationUtils.isValid(currentLocation))
        {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(currentLocation).zoom(18).build();

            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 2000, null);
        }
    }

    public void onClickSearchPicker(View v)
    {
        // The result arrives in onActivityResult under request code 4.
        startActivityForResult(new Intent(this, SearchActivity.class).putExtra("14", 1), 4);
    }

    public void onClickSetCurrent(View view)
    {
        if (hasCurrentAddress)
        {
            address = currentAddress;
            populateViews();
        }
    }

    public void onClickSetSelected(View view)
    {
        if (hasSelectedAddress)
        {
            address = selectedAddress;
            populateViews();
        }
    }

    /**
     * Coordinates are rounded to 7 places through validator.roundOff before the edited address is
     * returned with RESULT_OK.
     */
    public void onClickSubmit(View view)
    {
        if (validateAndFill())
        {
            address.setLatitude(validator.roundOff(address.getLatitude(), 7));
            address.setLongitude(validator.roundOff(address.getLongitude(), 7));
            setResult(RESULT_OK, new Intent().putExtra("13", address));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initActivity();
    }

    @Override
    protected void onDestroy()
    {
        releaseResources();
        super.onDestroy();
    }

    /**
     * The full setup runs again only for request code 121 with every permission granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == 121 && PermissionUtils.allGranted(grantResults))
        {
            initActivity();
        }
    }

    /**
     * Any camera movement makes the selected address stale. The panels stay hidden until
     * onCameraIdle shows them again.
     */
    @Override
    public void onCameraMoveStarted(int reason)
    {
        hasSelectedAddress = false;
        selectedAddressView.setText(R.string.string_text_search_hint_current_address);
        hideAddressPanels();
    }

    @Override
    public void setupToolbar()
    {
        Toolbar toolbar = findViewById(R.id.id_app_bar);
        // The title text is optional; without it the layout's own title stays.
        String title = getIntent().getStringExtra("10");
        if (title != null)
        {
            ((TextView) findViewById(R.id.id_text_title)).setText(title);
        }
        setSupportActionBar(toolbar);
    }

    /**
     * The lookup writes the new centre into selectedAddress. The text shown right away is
     * formatted from that model before any result arrives, and onReceiveResult later replaces both
     * the model and the text.
     */
    @Override
    public void onCameraIdle()
    {
        fetchAddress(googleMap.getCameraPosition().target, selectedAddress);
        selectedAddressView.setText(formatAddress(selectedAddress));
        hasSelectedAddress = true;
        showPanels();
    }

}
