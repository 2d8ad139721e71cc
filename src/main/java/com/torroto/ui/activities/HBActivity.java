/*
 * Shows nearby hospitals and blood banks on a map, with a bottom sheet that holds two tabbed lists
 * of the same places. PlacesViewModel delivers each kind through its own observed list; each batch
 * is appended to the shared places list, added to the ClusterManager as ClusterModel items and
 * handed to the matching list fragment. The camera idle callback drives later fetches, a
 * reverse-geocode service call for the camera target and the collapsed styling of the top card,
 * while any camera movement start switches to the expanded styling. A marker tap, a list row or a
 * search result sets selectedPlace, which the detail views, bookmark, share, navigation and route
 * actions all read. googleMap, clusterManager and the camera listeners exist only after onMapReady
 * has run.
 */
package com.torroto.ui.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.torroto.R;
import com.torroto.jetpack.entities.AddressModel;
import com.torroto.jetpack.entities.ClusterModel;
import com.torroto.jetpack.entities.DirectionModel;
import com.torroto.jetpack.entities.PlacesModel;
import com.torroto.jetpack.entities.RequestDialogModel;
import com.torroto.services.get.IntentGetAddress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import actions.ItemAction;
import base.BaseActivity;
import utils.PermissionUtils;
import dialogs.ActionDialog;
import directions.DirectionsFetcher;
import display.DisplayUtils;
import fragments.ListFragment;
import helpers.ActivityHelper;
import callbacks.ItemActionListener;
import callbacks.RequestCallback;
import toast.ToastHelper;
import receiver.ServiceResultReceiver;
import session.SessionManager;
import share.ShareMessageBuilder;
import utils.ContactHelper;
import utils.PopupHelper;
import utils.RatingHelper;
import utils.ValidationUtils;
import viewmodels.PlacesViewModel;

/**
 * Serves as the map-ready callback, the click listener for the detail row and the overflow popup,
 * and the listener for taps on both single markers and clusters.
 */
public class HBActivity extends BaseActivity implements OnMapReadyCallback, View.OnClickListener, ClusterManager.OnClusterItemClickListener<ClusterModel>, ClusterManager.OnClusterClickListener<ClusterModel> {

    /**
     * One params object shared by both style methods; each method changes its margins and then
     * reapplies it to cardView.
     */
    private CollapsingToolbarLayout.LayoutParams cardLayoutParams;
    private AppBarLayout appBar;
    private CardView cardView;
    private DirectionsFetcher directionsFetcher;
    private FloatingActionButton clearFab;
    private FloatingActionButton directionFab;
    private FloatingActionButton navigationFab;
    private GoogleMap googleMap;
    private ImageView bookmarkImage;
    private ListFragment bloodBankListFragment;
    private ListFragment hospitalListFragment;
    /**
     * Created lazily on the first distance check together with previousLocation, then reused for
     * every later check, so only one pair is ever allocated.
     */
    private Location newLocation;
    private Location previousLocation;
    /**
     * Null means nothing is selected; onClickClear resets it, and most click paths read it without
     * a null check.
     */
    private PlacesModel selectedPlace;
    private PlacesViewModel placesViewModel;
    private PopupWindow popupWindow;
    private Polyline routePolyline;
    private TextView statusText;
    /**
     * Stays true until the first camera idle at zoom 12 or more, which fetches without any
     * distance check.
     */
    private boolean firstFetch = true;
    /**
     * True until the first non-empty marker batch arrives; that batch fits the camera around all
     * its points and clears the flag, so later batches leave the camera alone.
     */
    private boolean shouldFitCamera = true;
    private Intent addressServiceIntent;
    private ActivityHelper mapUtils;
    private BottomSheetBehavior bottomSheet;
    private ClusterManager<ClusterModel> clusterManager;
    /**
     * Every place loaded from both lists; fetchPlacesNear removes their cluster items and empties
     * it before each new fetch.
     */
    private List<PlacesModel> places;
    /**
     * Set before camera moves the code starts itself, so the next onCameraIdle skips the refetch
     * check; onCameraIdle always resets it to false.
     */
    private boolean suppressCameraUpdate;
    private DirectionModel directionModel;
    /**
     * Read from SessionManager in onCreate; used as the start camera target, the recenter target,
     * the route origin and the bearing origin.
     */
    private LatLng currentLatLng;
    /**
     * Camera target of the last fetch; the 10 km distance check is measured from this point.
     */
    private LatLng lastFetchLatLng;
    /**
     * Shared by both list fragments; setListener passes 1 for the hospital list and 2 for the
     * blood bank list.
     */
    private ItemActionListener placesCallback = new ItemActionListener() {
        @Override
        public void onResult(Object results) {
            // Results are cast to a PlacesModel array; markers are added only when the array has
            // items and the map is ready.
            super.onResult(results);
            PlacesModel[] placesModels = (PlacesModel[]) results;
            if (!ValidationUtils.isEmpty(placesModels) && ValidationUtils.isNotNull(googleMap)) {
                addPlaceMarkers(Arrays.asList(placesModels));
            }
        }

        @Override
        public void onItemAction(Object result, ItemAction itemAction, int type) {
            PlacesModel place = (PlacesModel) result;
            switch (itemAction) {

                // selectedPlace must be assigned first, because focusSelectedPlace and
                // moveCameraTo read it; the place is also stored as a recent entry.
                case ACTION_EXPLORE:
                    selectedPlace = place;
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    placesViewModel.savePlace(place, ItemAction.ACTION_RECENT);
                    focusSelectedPlace();
                    showPlaceDetails(place);
                    break;
                case ACTION_EXPLORE_IMAGE:
                    openPlaceImage(place);
                    break;
                case ACTION_SHARE:
                    sharePlace();
                    break;
                case ACTION_SHARE_DIRECTION:
                    shareDirection();
                    break;
                case ACTION_REVIEW:
                    showReviewDialog(place);
                    break;
                case ACTION_BOOKMARK:
                    placesViewModel.savePlace(place, ItemAction.ACTION_BOOKMARK);
                    // Type 2 is the same value the blood bank fragment receives in setListener;
                    // any other type refreshes the row in the hospital list.
                    if (place.getType() == 2) {
                        bloodBankListFragment.updatePlace(place);
                    } else {
                        hospitalListFragment.updatePlace(place);
                    }
                    break;
            }
        }
    };

    /**
     * Inflates the overflow popup next to the tapped view and routes every row's tap to onClick.
     * The call and browser rows are made visible only when there is a usable number or website.
     */
    private void showPopupMenu(View v, PlacesModel place) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (ValidationUtils.isNotNull(inflater)) {
            View popUpView = inflater.inflate(R.layout.popup_search_hospital, null);
            // Kept in a field so dismissPopup, which runs at the start of every onClick, can close
            // it.
            popupWindow = new PopupHelper().show(popUpView, this, v);

            if (ValidationUtils.isNotNull(place.getMobileNumber())) {
                if (!place.getMobileNumber().equals("")) {
                    popUpView.findViewById(R.id.id_linear_call).setVisibility(View.VISIBLE);
                    ((TextView) popUpView.findViewById(R.id.id_text_call)).setText("Call : " + place.getMobileNumber().split(",")[0]);
                    popUpView.findViewById(R.id.id_linear_call).setOnClickListener(this);
                }
            }

            if (place.getWebsite() != null) {
                // The whole website string must match Patterns.WEB_URL; a partial match leaves the
                // browser row untouched.
                if (Patterns.WEB_URL.matcher(place.getWebsite()).matches()) {
                    popUpView.findViewById(R.id.id_linear_browser).setVisibility(View.VISIBLE);
                    popUpView.findViewById(R.id.id_linear_browser).setOnClickListener(this);
                }
            }

            popUpView.findViewById(R.id.id_linear_navigation).setOnClickListener(this);
            popUpView.findViewById(R.id.id_linear_share).setOnClickListener(this);
            popUpView.findViewById(R.id.id_linear_share_direction).setOnClickListener(this);

            popUpView.findViewById(R.id.id_linear_explore_image).setOnClickListener(this);
            popUpView.findViewById(R.id.id_linear_review).setOnClickListener(this);
        }
    }

    /**
     * On submit the dialog switches to its loading state while submitReview runs. Success
     * dismisses the dialog and shows a toast; an error only hides the loading state, leaves the
     * dialog open and shows the error message as a toast.
     */
    private void showReviewDialog(final PlacesModel place) {
        final ActionDialog actionDialog = new ActionDialog();
        actionDialog.show(this, this, 3, new ItemActionListener() {
            @Override
            public void onResult(Object results) {
                super.onResult(results);
                RequestDialogModel requestDialogModel = (RequestDialogModel) results;

                actionDialog.showLoading();
                placesViewModel.submitReview(place.getHospitalId(), requestDialogModel, new RequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        super.onSuccess(result);
                        actionDialog.dismissDialog();
                        Toast.makeText(HBActivity.this, getString(R.string.string_toast_hospital_review_submitted), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Object result, String errorMessage) {
                        actionDialog.hideLoading();
                        Toast.makeText(HBActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Needs bookmarkImage to be assigned; showPlaceDetails looks it up before calling this.
     */
    private void updateBookmarkIcon(PlacesModel place) {
        if (place.isBookmark()) {
            bookmarkImage.setColorFilter(ContextCompat.getColor(this, R.color.colorFavorite));
            bookmarkImage.setImageResource(R.drawable.icon_vd_bookmarked);
        } else {
            bookmarkImage.setImageResource(R.drawable.icon_vd_bookmark);
            bookmarkImage.setColorFilter(ContextCompat.getColor(this, R.color.colorFavoriteDefault));
        }
    }

    /**
     * The sheet peek height is 186 dp while a place is selected and 56 dp without one, converted
     * to pixels in both cases; the direction, navigation and clear buttons follow the selection.
     */
    private void updateSelectionViews() {
        if (ValidationUtils.isNotNull(selectedPlace)) {
            directionFab.show();
            navigationFab.show();
            findViewById(R.id.id_parent_hide).setVisibility(View.VISIBLE);
            clearFab.show();
            bottomSheet.setPeekHeight((int) (DisplayUtils.dpToPx(this.getResources(), 186)));
        } else {
            bottomSheet.setPeekHeight((int) (DisplayUtils.dpToPx(this.getResources(), 56)));
            findViewById(R.id.id_parent_hide).setVisibility(View.GONE);
            clearFab.hide();
            directionFab.hide();
            navigationFab.hide();
        }
    }

    private void openPlaceImage(final PlacesModel place) {
    }

    /**
     * The flag keeps the idle that ends this animation from starting a refetch; moveCameraTo also
     * sets it, but only when it actually moves.
     */
    private void focusSelectedPlace() {
        suppressCameraUpdate = true;
        moveCameraTo(new LatLng(selectedPlace.getLatitude(), selectedPlace.getLongitude()));
    }

    private void shareDirection() {
        ShareMessageBuilder shareMessageBuilder = new ShareMessageBuilder();
        Intent shareIntent = new ContactHelper().createShareIntent(shareMessageBuilder.directionText(selectedPlace), shareMessageBuilder.directionSubject(selectedPlace.getHospitalName()));

        // onActivityResult in this class acts only on request code 123, so nothing here reads the
        // result of this share.
        startActivityForResult(shareIntent, 111);
    }

    /**
     * When no app can take the share intent, ActivityNotFoundException is caught and nothing is
     * shown.
     */
    private void sharePlace() {
        ShareMessageBuilder shareMessageBuilder = new ShareMessageBuilder();

        try {
            Intent shareIntent = new ContactHelper().createShareIntent(shareMessageBuilder.shareText(selectedPlace), shareMessageBuilder.shareSubject(selectedPlace.getHospitalName()));
            startActivityForResult(shareIntent, 111);
        } catch (ActivityNotFoundException anfe) {
        }
    }

    private void enableMyLocation() {
        // Request code 121 is also the one onRequestPermissionsResult checks, and it calls this
        // again once every permission is granted.
        if (PermissionUtils.checkPermission(this, 121)) {
            googleMap.setMyLocationEnabled(true);
        }
    }

    // Fetches places again only once the camera is zoomed in and has moved more than 10 km from the last fetch.
    private void fetchIfMovedFar(LatLng latLng) {

        // Below zoom 12 nothing happens at all and firstFetch stays true, so the first fetch waits
        // until the camera is zoomed in.
        if (googleMap.getCameraPosition().zoom >= 12) {
            if (!firstFetch) {
                if (ValidationUtils.isNull(newLocation)) {
                    // The provider strings only label the two Location objects; they are used for
                    // distanceTo and nothing else.
                    newLocation = new Location("A");
                    previousLocation = new Location("B");
                }


                newLocation.setLatitude(latLng.latitude);
                newLocation.setLongitude(latLng.longitude);
                previousLocation.setLatitude(lastFetchLatLng.latitude);
                previousLocation.setLongitude(lastFetchLatLng.longitude);
                // distanceTo gives metres. A target 12 km from the last fetch triggers a fetch and
                // becomes the new reference; at 8 km nothing is fetched and the reference stays,
                // so several small moves can add up past 10 km.
                if (newLocation.distanceTo(previousLocation) > 10000) {
                    fetchPlacesNear(latLng);
                    lastFetchLatLng = latLng;
                }
            } else {
                firstFetch = false;
                lastFetchLatLng = latLng;
                fetchPlacesNear(latLng);
            }
        }
    }

    private void dismissPopup() {
        if (ValidationUtils.isNotNull(popupWindow)) {
            popupWindow.dismiss();
        }
    }

    /**
     * Flattens the card to full width with no margin, radius or elevation, turns the app bar white
     * and hides the selection buttons. It runs when the camera starts moving and when the sheet
     * expands.
     */
    private void applyExpandedStyle() {
        appBar.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        findViewById(R.id.id_view_current).setVisibility(View.GONE);
        findViewById(R.id.id_image_center).setVisibility(View.GONE);
        cardLayoutParams.setMargins(0, 0, 0, 0);
        cardView.setLayoutParams(cardLayoutParams);
        cardView.setRadius(0);
        cardView.setCardElevation(0);
        findViewById(R.id.id_parent_hide).setVisibility(View.GONE);
        clearFab.hide();
        directionFab.hide();
        navigationFab.hide();
        findViewById(R.id.id_view_shadow).setVisibility(View.VISIBLE);
        findViewById(R.id.id_parent_current).setVisibility(View.GONE);
    }

    /**
     * Restores 8 dp margins, a 10 dp radius, 3 dp elevation and a transparent app bar.
     * updateSelectionViews then brings back the buttons and the peek height that match the current
     * selection.
     */
    private void applyCollapsedStyle() {
        findViewById(R.id.id_view_current).setVisibility(View.VISIBLE);
        appBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        findViewById(R.id.id_parent_current).setVisibility(View.VISIBLE);
        findViewById(R.id.id_view_shadow).setVisibility(View.GONE);
        findViewById(R.id.id_image_center).setVisibility(View.VISIBLE);
        cardView.setRadius(DisplayUtils.dpToPx(getResources(), 10));
        cardView.setCardElevation(DisplayUtils.dpToPx(getResources(), 3));
        cardLayoutParams.setMargins((int) DisplayUtils.dpToPx(getResources(), 8), (int) DisplayUtils.dpToPx(getResources(), 8), (int) DisplayUtils.dpToPx(getResources(), 8), (int) DisplayUtils.dpToPx(getResources(), 8));
        cardView.setLayoutParams(cardLayoutParams);
        updateSelectionViews();
    }

    /**
     * Each call starts a new reverse-geocode request for the camera target, stopping the previous
     * service intent first. The Handler is created on the calling thread, the main thread when it
     * comes from onCameraIdle, so onAddressResult runs there. The result bundle is read back under
     * the same "13" key.
     */
    private void fetchAddress(LatLng latLng) {
        if (ValidationUtils.isNotNull(addressServiceIntent)) {
            stopService(addressServiceIntent);
        }

        AddressModel addressModel = new AddressModel(latLng.latitude, latLng.longitude);
        ServiceResultReceiver resultReceiver = new ServiceResultReceiver(new Handler(), (type, resultCode, resultData) -> onAddressResult(type, resultCode, resultData), 1);
        addressServiceIntent = new Intent(Intent.ACTION_SYNC, null, this, IntentGetAddress.class).putExtra("13", addressModel).putExtra("RECEIVER", resultReceiver);

        startService(addressServiceIntent);
    }

    /**
     * Any earlier route line is removed, so at most one route drawn here is on the map. The
     * fetcher is created once and reused, and the result arrives in onDirectionsResult.
     */
    private void drawRoute() {
        suppressCameraUpdate = true;
        if (ValidationUtils.isNotNull(routePolyline)) {
            routePolyline.remove();
        }

        if (ValidationUtils.isNull(directionsFetcher)) {
            directionsFetcher = new DirectionsFetcher(this);
        }

        directionsFetcher.fetch(currentLatLng, new LatLng(selectedPlace.getLatitude(), selectedPlace.getLongitude()), 0, directions -> onDirectionsResult(directions));
    }

    /**
     * Clears the old results first: the cluster item of every loaded place is removed, the list is
     * emptied and the hospital list is reset. New places arrive later through the LiveData
     * observers; this callback only handles errors.
     */
    private void fetchPlacesNear(LatLng latLng) {
        for (PlacesModel place : places) {
            if (ValidationUtils.isNotNull(place.getClusterModel())) {
                clusterManager.removeItem(place.getClusterModel());
            }
        }

        places.clear();
        hospitalListFragment.setPlaces(null);

        placesViewModel.fetchPlaces(latLng, new RequestCallback() {
            @Override
            public void onError(Object result, String errorMessage) {
                super.onError(result, errorMessage);
                showEmptyState(true);
                ToastHelper.getInstance().show(HBActivity.this, errorMessage);
            }
        });
    }

    private void moveCameraToCurrent() {
        // Instant move to zoom 16; because 16 is at least 12, the idle that follows can trigger
        // the first fetch.
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(currentLatLng).zoom(16).build()));
    }

    /**
     * Returning false lets the map run its default marker handling, which moves the camera to the
     * marker; the flag keeps that move from triggering a refetch.
     */
    @Override
    public boolean onClusterItemClick(ClusterModel clusterModel) {
        selectedPlace = (PlacesModel) clusterModel.getObject();
        if (ValidationUtils.isNotNull(selectedPlace)) {
            suppressCameraUpdate = true;


            updateSelectionViews();
            showPlaceDetails(selectedPlace);
        }
        return false;
    }

    /**
     * Does nothing when currentLatLng is null or latLng.longitude is 0. Needs selectedPlace to be
     * non-null, because the status text reads it. The status shows the secondary text if it
     * exists, otherwise the formatted address.
     */
    public void moveCameraTo(LatLng latLng) {
        // The current zoom is kept, tilt is 2 and the bearing points from the user's location
        // toward the target, animated over 2000 ms. A longitude of exactly 0 is treated as having
        // no location.
        if (currentLatLng != null && latLng.longitude != 0) {
            suppressCameraUpdate = true;
            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).tilt(2).zoom(googleMap.getCameraPosition().zoom).bearing(mapUtils.getBearing(currentLatLng, latLng)).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 2000, null);

            if (ValidationUtils.isNotNull(selectedPlace.getSecondary())) {
                statusText.setText(selectedPlace.getSecondary());
            } else {
                statusText.setText(mapUtils.buildAddress(selectedPlace.getAddressLine(), selectedPlace.getCity(), selectedPlace.getState(), selectedPlace.getCountry(), selectedPlace.getPinCode()));
            }
        }
    }

    /**
     * Keeps the current zoom. It does not set suppressCameraUpdate, so the idle after this move
     * can refetch when the camera ends up more than 10 km from the last fetch.
     */
    public void recenterCamera() {
        CameraPosition cameraPosition = new CameraPosition.Builder().target(currentLatLng).zoom(googleMap.getCameraPosition().zoom).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 2000, null);
    }

    /**
     * First zooms out instantly, then animates to bounds that hold both the user and the selected
     * place with 40 px padding. Without a current location nothing happens, and no route is drawn
     * either.
     */
    private void showDirections() {
        if (currentLatLng != null) {
            googleMap.moveCamera(CameraUpdateFactory.zoomTo(4));
            LatLng endLatLng = new LatLng(selectedPlace.getLatitude(), selectedPlace.getLongitude());
            LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
            boundsBuilder.include(currentLatLng).include(endLatLng);
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 40), 2000, null);

            drawRoute();
        }
    }

    /**
     * Same flow as addPlaceMarkers, except that each place first goes through preparePlace before
     * its cluster item is made.
     */
    private void addBloodBankMarkers(List<PlacesModel> places) {
        if (ValidationUtils.isNotNull(googleMap)) {
            LatLngBounds.Builder latLngBuilder = LatLngBounds.builder();
            for (int i = 0; i < places.size(); i++) {
                PlacesModel placesModel = places.get(i);
                preparePlace(placesModel);

                placesModel.setClusterModel(new ClusterModel(placesModel.getLatitude(), placesModel.getLongitude(), placesModel));
                clusterManager.addItem(placesModel.getClusterModel());

                if (shouldFitCamera) {
                    latLngBuilder.include(new LatLng(placesModel.getLatitude(), placesModel.getLongitude()));
                }
            }

            if (shouldFitCamera) {
                // LatLngBounds.Builder.build throws when no point was included, so the size check
                // must guard it.
                if (places.size() > 0) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBuilder.build(), 80));
                    shouldFitCamera = false;
                }
            }

            clusterManager.cluster();
        }
    }

    /**
     * Each place gets a new ClusterModel that is also stored on the place, and fetchPlacesNear
     * uses that stored item to remove the marker later. cluster() redraws the markers after all
     * items are added.
     */
    private void addPlaceMarkers(List<PlacesModel> places) {
        if (ValidationUtils.isEmpty(places)) {
            return;
        }
        if (ValidationUtils.isNotNull(googleMap)) {
            LatLngBounds.Builder latLngBuilder = LatLngBounds.builder();
            for (int i = 0; i < places.size(); i++) {
                PlacesModel placesModel = places.get(i);

                placesModel.setClusterModel(new ClusterModel(placesModel.getLatitude(), placesModel.getLongitude(), placesModel));
                clusterManager.addItem(placesModel.getClusterModel());

                if (shouldFitCamera) {
                    latLngBuilder.include(new LatLng(placesModel.getLatitude(), placesModel.getLongitude()));
                }
            }

            if (shouldFitCamera) {
                if (places.size() > 0) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBuilder.build(), 80));
                    shouldFitCamera = false;
                }
            }
            clusterManager.cluster();
        }
    }

    /**
     * Result code 1 carries an AddressModel: a non-empty street is shown, otherwise a non-empty
     * "other" field; when both are empty or null the status text stays as it was. Code 2 shows a
     * fixed message and any other code is ignored.
     */
    private void onAddressResult(int type, int resultCode, Bundle resultData) {
        switch (resultCode) {
            case 1:
                AddressModel addressModel = resultData.getParcelable("13");
                if (addressModel != null) {
                    if (addressModel.getStreet() != null && !addressModel.getStreet().equals("")) {
                        statusText.setText(addressModel.getStreet());
                    } else if (addressModel.getOther() != null && !addressModel.getOther().equals("")) {
                        statusText.setText(addressModel.getOther());
                    }
                }
                break;
            case 2:
                statusText.setText("Oops! We don't know where are you?");
                break;
            default:
                break;
        }
    }

    /**
     * A null result changes nothing. Otherwise the route line is drawn and the distance and
     * duration are copied onto selectedPlace and saved with it as a recent place, so a later
     * showPlaceDetails shows them.
     */
    private void onDirectionsResult(DirectionModel directions) {
        if (directions != null) {
            mapUtils.onDirectionsLoaded();
            directionModel = directions;
            routePolyline = googleMap.addPolyline(directions.getPolylineOptions());
            selectedPlace.setDistance(directionModel.getDistance());
            selectedPlace.setDuration(directionModel.getDuration());
            placesViewModel.savePlace(selectedPlace, ItemAction.ACTION_RECENT);
        }
    }

    private void openSearch(View v) {
        // Request code 123 is the one onActivityResult turns into a selection.
        startActivityForResult(new Intent(HBActivity.this, SearchActivity.class).putExtra("14", 2), 123);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onPositionClick(View v) {
        recenterCamera();
    }

    /**
     * The reason is not checked, so gestures and code-driven moves alike flatten the card and drop
     * the sheet to zero peek height; onCameraIdle restores both.
     */
    private void onCameraMoveStarted(int reason) {
        applyExpandedStyle();
        bottomSheet.setPeekHeight(0);
    }

    /**
     * The flag is read before it is reset, so a move the code started skips only the refetch; the
     * address lookup runs after every idle. The map's idle listener belongs to this activity, so
     * it must pass the event on to clusterManager, which needs it to recluster after zoom changes.
     */
    private void onCameraIdle() {
        if (!suppressCameraUpdate) {
            fetchIfMovedFar(googleMap.getCameraPosition().target);
        }
        fetchAddress(googleMap.getCameraPosition().target);

        applyCollapsedStyle();
        suppressCameraUpdate = false;
        clusterManager.onCameraIdle();
    }

    /**
     * An empty result shows the empty state but leaves the hospital list as it was; a non-empty
     * one is added to places, to the map and to the list.
     */
    private void onHospitalsLoaded(List list) {
        if (ValidationUtils.isEmpty(list)) {
            showEmptyState(true);
        } else {
            places.addAll(list);
            showEmptyState(false);
            addPlaceMarkers(list);
            hospitalListFragment.setPlaces(list);
        }
    }

    /**
     * Unlike the hospital path, the blood bank list gets the result even when it is empty or null.
     */
    private void onBloodBanksLoaded(List list) {
        showEmptyState(ValidationUtils.isEmpty(list));

        if (!ValidationUtils.isEmpty(list)) {
            places.addAll(list);
            addBloodBankMarkers(list);
        }

        bloodBankListFragment.setPlaces(list);
    }

    /**
     * Looks the views up again on each call and reassigns bookmarkImage, which updateBookmarkIcon
     * and the bookmark click then use.
     */
    public void showPlaceDetails(PlacesModel placesModel) {
        clearFab.show();
        findViewById(R.id.id_parent_hide).setVisibility(View.VISIBLE);
        TextView titleText = findViewById(R.id.id_text_title);
        TextView descriptionText = findViewById(R.id.id_text_description);
        TextView distanceText = findViewById(R.id.id_text_distance);
        TextView durationText = findViewById(R.id.id_text_duration);
        bookmarkImage = findViewById(R.id.id_image_bookmark);

        findViewById(R.id.id_linear_parent).setOnClickListener(this);
        // This replaces the listener initClickListeners set on id_image_position. Until the place
        // is cleared, that button reaches onClick's default branch instead of recenterCamera.
        findViewById(R.id.id_image_position).setOnClickListener(this);
        findViewById(R.id.id_image_navigation).setOnClickListener(this);
        findViewById(R.id.id_image_overflow).setOnClickListener(this);
        bookmarkImage.setOnClickListener(this);

        RatingHelper ratingHelper = new RatingHelper(this, null, null);
        TextView reviewText = findViewById(R.id.id_text_reviews);

        updateBookmarkIcon(placesModel);

        descriptionText.setText(placesModel.getSecondary());
        titleText.setText(placesModel.getHospitalName());

        // Distance and duration rows appear only when a distance is set, for example after a route
        // has been loaded; each value is shown in bold in colorPrimaryDark.
        if (ValidationUtils.isNotNull(placesModel.getDistance())) {
            findViewById(R.id.id_view_details).setVisibility(View.VISIBLE);
            findViewById(R.id.id_parent_details).setVisibility(View.VISIBLE);
            // From Nougat on, the two-argument fromHtml with legacy mode is used; older versions
            // use the one-argument form.
            if (PermissionUtils.isNougatOrAbove()) {
                distanceText.setText(Html.fromHtml("Distance : <font color=" + getResources().getColor(R.color.colorPrimaryDark) + "><b>" + placesModel.getDistance() + "</b></font>", Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
                durationText.setText(Html.fromHtml("Duration : <font color=" + getResources().getColor(R.color.colorPrimaryDark) + "><b>" + placesModel.getDuration() + "</b></font>", Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            } else {
                //noinspection deprecation
                durationText.setText(Html.fromHtml("Duration : <font color=" + getResources().getColor(R.color.colorPrimaryDark) + "><b>" + placesModel.getDuration() + "</b></font>"), TextView.BufferType.SPANNABLE);
                //noinspection deprecation
                distanceText.setText(Html.fromHtml("Distance : <font color=" + getResources().getColor(R.color.colorPrimaryDark) + "><b>" + placesModel.getDistance() + "</b></font>"), TextView.BufferType.SPANNABLE);
            }
        } else {
            findViewById(R.id.id_view_details).setVisibility(View.GONE);
            findViewById(R.id.id_parent_details).setVisibility(View.GONE);
        }

        // The review count and average rating are shown only for a positive count; for example, 5
        // gives "5 Reviews".
        if (placesModel.getTotalReviews() > 0) {
            reviewText.setText(placesModel.getTotalReviews() + " Reviews");
            ratingHelper.setRating(placesModel.getRatingAvg());
            reviewText.setVisibility(View.VISIBLE);
        } else {
            reviewText.setVisibility(View.GONE);
        }
    }

    /**
     * Fits the camera around every item in the cluster with 130 px padding. Returning true skips
     * the default marker handling, and any exception from the camera move is dropped, leaving the
     * camera where it was.
     */
    @Override
    public boolean onClusterClick(Cluster<ClusterModel> cluster) {
        suppressCameraUpdate = true;
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        for (ClusterModel clusterModel : cluster.getItems()) {
            boundsBuilder.include(clusterModel.getPosition());
        }

        try {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 130));
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // The map reference is stored first, because every call below reads googleMap; the cluster
        // manager and camera listeners are set up last.
        this.googleMap = map;
        moveCameraToCurrent();
        setupMap();
        mapUtils.onMapLoaded();
        initClusterManager();
    }

    /**
     * Runs both when back finishes the activity and in onDestroy.
     */
    @Override
    public void cancelRequests() {
        placesViewModel.cancel();
    }

    /**
     * Loads the map style from a raw resource and limits zoom to the range 7 to 23. The built-in
     * location button and zoom controls are turned off, and the position button recenters instead.
     */
    @Override
    public void setupMap() {
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_json));
        googleMap.setMinZoomPreference(7);
        googleMap.setMaxZoomPreference(23);
        UiSettings mapUiSettings = googleMap.getUiSettings();
        mapUiSettings.setMyLocationButtonEnabled(false);
        mapUiSettings.setZoomControlsEnabled(false);
        enableMyLocation();
    }

    /**
     * The position listener set here is replaced by showPlaceDetails and put back by onClickClear.
     */
    public void initClickListeners() {
        findViewById(R.id.id_image_search).setOnClickListener(v -> openSearch(v));
        findViewById(R.id.id_image_back).setOnClickListener(v -> onBackClick(v));
        findViewById(R.id.id_image_position).setOnClickListener(v -> onPositionClick(v));
    }

    /**
     * If the map fragment is not found, onMapReady never runs and googleMap stays null.
     */
    @Override
    public void loadMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * Marker clicks are routed through clusterManager so it can tell cluster taps from item taps.
     * The renderer has to be created after clusterManager is assigned, because its constructor
     * passes that field to the base class.
     */
    public void initClusterManager() {
        googleMap.setOnCameraMoveStartedListener((reason) -> onCameraMoveStarted(reason));
        googleMap.setOnCameraIdleListener(() -> onCameraIdle());
        clusterManager = new ClusterManager<ClusterModel>(this, googleMap);
        googleMap.setOnMarkerClickListener(clusterManager);
        clusterManager.setRenderer(new ClusterMarkerRenderer());
        clusterManager.setOnClusterClickListener(this);
        clusterManager.setOnClusterItemClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful search result is used: the returned place under "13" becomes the
        // selection and the camera moves to it, which also sets the status text.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            if (ValidationUtils.isNotNull(data)) {
                selectedPlace = data.getParcelableExtra("13");
                moveCameraTo(new LatLng(selectedPlace.getLatitude(), selectedPlace.getLongitude()));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the sheet is expanded, the first back press only collapses it; otherwise the
        // activity finishes and pending requests are cancelled.
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            super.onBackPressed();
            cancelRequests();
        }
    }

    /**
     * Any open popup is dismissed first, whatever was clicked. Ids not listed below, such as
     * id_linear_parent and id_image_position, fall to the default branch and move
     * the camera to the selected place.
     */
    @Override
    public void onClick(View v) {
        dismissPopup();
        switch (v.getId()) {
            case R.id.id_image:
            case R.id.id_linear_explore_image:
                openPlaceImage(selectedPlace);
                break;
            case R.id.id_image_bookmark:
                // Flips the bookmark flag locally, redraws the icon, saves the place and refreshes
                // its row in the list that matches its type.
                selectedPlace.setBookmark(!selectedPlace.isBookmark());
                updateBookmarkIcon(selectedPlace);
                placesViewModel.savePlace(selectedPlace, ItemAction.ACTION_BOOKMARK);
                if (selectedPlace.getType() == 2) {
                    bloodBankListFragment.updatePlace(selectedPlace);
                } else {
                    hospitalListFragment.updatePlace(selectedPlace);
                }
                break;
            case R.id.id_image_navigation:
            case R.id.id_linear_navigation:
                new ContactHelper(this).openNavigation(selectedPlace.getLatitude(), selectedPlace.getLongitude());
                break;
            case R.id.id_image_overflow:
                showPopupMenu(v, selectedPlace);
                break;
            case R.id.id_linear_call:
                // Dials the first of the comma-separated numbers, the same one the popup row
                // shows.
                new ContactHelper(this).dialNumber(selectedPlace.getMobileNumber().split(",")[0]);
                break;
            case R.id.id_linear_browser:
                new ContactHelper().openUrl(this, selectedPlace.getWebsite());
                break;
            case R.id.id_linear_review:
                showReviewDialog(selectedPlace);
                break;
            case R.id.id_linear_share:
                sharePlace();
                break;
            case R.id.id_linear_share_direction:
                shareDirection();
                break;
            default:
                suppressCameraUpdate = true;
                moveCameraTo(new LatLng(selectedPlace.getLatitude(), selectedPlace.getLongitude()));
                break;
        }
    }

    public void onClickBack(View v) {
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Toggles the sheet: only a collapsed sheet expands, and any other state, such as dragging or
     * settling, goes to collapsed.
     */
    public void onClickBottomSheet(View v) {
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Resets the same views and peek height that updateSelectionViews sets when there is no
     * selection.
     */
    public void onClickClear(View v) {
        selectedPlace = null;
        // With no place left to move to, the position button recenters again.
        findViewById(R.id.id_image_position).setOnClickListener(view -> onPositionClick(view));
        directionFab.hide();
        navigationFab.hide();
        clearFab.hide();
        findViewById(R.id.id_parent_hide).setVisibility(View.GONE);
        bottomSheet.setPeekHeight((int) (DisplayUtils.dpToPx(this.getResources(), 56)));
    }

    public void onClickDirection(View v) {
        showDirections();
    }

    public void onClickNavigation(View v) {
        new ContactHelper(this).openNavigation(selectedPlace.getLatitude(), selectedPlace.getLongitude());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views come first, because the other setup steps read their fields. currentLatLng is set
        // before loadMap, because onMapReady moves the camera to it. The view model is set up
        // last, because its observers deliver once the activity starts and then write into places
        // and the tab fragments.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hb);

        mapUtils = new ActivityHelper(this);
        currentLatLng = new LatLng(SessionManager.getInstance().getLatitude(), SessionManager.getInstance().getLongitude());
        places = new ArrayList<>();

        initViews();
        loadMap();
        initClickListeners();
        setupBottomSheet();
        setupTabs();
        initCommonViews();
        initViewModel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelRequests();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The helper handles the item first, and the item is still passed to the base class.
        mapUtils.handleMenuItem(item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 121 with every permission granted retries enabling the location layer.
        if (requestCode == 121 && PermissionUtils.allGranted(grantResults)) {
            enableMyLocation();
        }
    }

    public void initViews() {
        appBar = findViewById(R.id.id_parent_app_bar);
        // Wrap-content height at full width; the two style methods change only its margins.
        cardLayoutParams = new CollapsingToolbarLayout.LayoutParams(CollapsingToolbarLayout.LayoutParams.MATCH_PARENT, CollapsingToolbarLayout.LayoutParams.WRAP_CONTENT);
        cardView = findViewById(R.id.id_card);
        statusText = findViewById(R.id.id_text_current);
        clearFab = findViewById(R.id.id_float_clear);
        // All three action buttons start hidden until a place is selected.
        clearFab.hide();
        directionFab = findViewById(R.id.id_float_direction);
        directionFab.hide();
        navigationFab = findViewById(R.id.id_float_navigation);
        navigationFab.hide();

        // Seeds the direction model with the session location as its origin.
        directionModel = new DirectionModel();
        directionModel.setLatitudeCurrent(SessionManager.getInstance().getLatitude());
        directionModel.setLongitudeCurrent(SessionManager.getInstance().getLongitude());
    }

    @Override
    public void setupBottomSheet() {
        // The sheet starts collapsed with a 56 dp peek height, the no-selection height.
        bottomSheet = BottomSheetBehavior.from((LinearLayout) findViewById(R.id.id_sheet));

        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheet.setPeekHeight((int) (DisplayUtils.dpToPx(this.getResources(), 56)));
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        findViewById(R.id.id_view).setVisibility(View.GONE);
                        findViewById(R.id.id_view_shadow_down).setVisibility(View.VISIBLE);
                        applyCollapsedStyle();
                        break;
                    // applyExpandedStyle makes id_view_shadow visible, so the GONE set after it
                    // must come second to keep that shadow hidden while the sheet is open.
                    case BottomSheetBehavior.STATE_EXPANDED:
                        applyExpandedStyle();
                        findViewById(R.id.id_view).setVisibility(View.VISIBLE);
                        findViewById(R.id.id_view_shadow_down).setVisibility(View.GONE);
                        findViewById(R.id.id_view_shadow).setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
    }

    public void initViewModel() {
        // The view model is scoped to this activity, and both lists are observed with this
        // activity as the lifecycle owner.
        placesViewModel = new ViewModelProvider(this).get(PlacesViewModel.class);
        placesViewModel.getHospitals().observe(this, list -> onHospitalsLoaded(list));
        placesViewModel.getBloodBanks().observe(this, list -> onBloodBanksLoaded(list));
    }

    @Override
    public void setupTabs() {
        TabLayout tabLayout = findViewById(R.id.id_tab_layout);
        ViewPager mViewPager = findViewById(R.id.id_view_pager);
        // The page listener moves the tab indicator while swiping, and setupWithViewPager lets tab
        // taps change the page.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        // After a recreation the pager reuses the restored tabs under its own tags and never asks
        // getItem, so they are taken up here, before the observers deliver to them.
        hospitalListFragment = (ListFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_view_pager + ":0");
        bloodBankListFragment = (ListFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_view_pager + ":1");
        if (hospitalListFragment != null) hospitalListFragment.setListener(placesCallback, 1);
        if (bloodBankListFragment != null) bloodBankListFragment.setListener(placesCallback, 2);
    }

    /**
     * Uses two icon generators: one shows the item count on the cluster layout, the other draws
     * the single-place layout, whose image is switched per place type.
     */
    private class ClusterMarkerRenderer extends DefaultClusterRenderer<ClusterModel> {
        private final IconGenerator clusterCountIconFactory;
        private final IconGenerator countIconFactory;
        private AppCompatImageView typeImage;

        private ClusterMarkerRenderer() {
            super(getApplicationContext(), googleMap, clusterManager);
            countIconFactory = new IconGenerator(getApplicationContext());
            clusterCountIconFactory = new IconGenerator(getApplicationContext());
            View view = getLayoutInflater().inflate(R.layout.include_request_cluster, null);

            clusterCountIconFactory.setContentView(view);

            view = getLayoutInflater().inflate(R.layout.include_request, null);

            typeImage = view.findViewById(R.id.id_image);
            countIconFactory.setContentView(view);
            // With the backgrounds removed, only the inflated layouts are drawn into the marker
            // bitmaps.
            countIconFactory.setBackground(null);
            clusterCountIconFactory.setBackground(null);
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<ClusterModel> cluster, MarkerOptions markerOptions) {
            // The icon text is the item count; for example, a cluster of 7 places is drawn as "7".
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(clusterCountIconFactory.makeIcon(String.valueOf(cluster.getSize()))));
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // Any group of two or more places is drawn as a count icon; a single place stays an
            // individual marker.
            return cluster.getSize() > 1;
        }

        @Override
        protected void onBeforeClusterItemRendered(ClusterModel clusterModel, MarkerOptions markerOptions) {
            // typeImage is one shared view, so it has to be set just before makeIcon captures it;
            // type 2 gets the blood bank image and any other type the hospital image.
            if (((PlacesModel) clusterModel.getObject()).getType() == 2) {
                typeImage.setImageResource(R.drawable.image_blood_bank);
            } else {
                typeImage.setImageResource(R.drawable.image_hospital);
            }

            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(countIconFactory.makeIcon()));
        }
    }

    /**
     * Position 0 is the hospital list with type 1. Every other position is the blood bank list
     * with type 2. The fragment fields are reassigned whenever the adapter creates a fragment;
     * setupTabs takes up the ones restored after a recreation.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        private TabPagerAdapter(FragmentManager fm) {
            // With this behaviour only the tab on screen reaches the resumed state; the other
            // stays started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            // Two tabs, matching the two list fragments.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "Hospitals";
            }
            return "Blood Banks";
        }

        @Override
        public Fragment getItem(int position) {
            // Each call creates a new fragment and overwrites the matching field, so the activity
            // always talks to the latest instance the adapter made.
            if (position == 0) {
                hospitalListFragment = new ListFragment();
                hospitalListFragment.setListener(placesCallback, 1);
                return hospitalListFragment;
            } else {
                bloodBankListFragment = new ListFragment();
                bloodBankListFragment.setListener(placesCallback, 2);
                return bloodBankListFragment;
            }
        }
    }
}
