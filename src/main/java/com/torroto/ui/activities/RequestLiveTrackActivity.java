/*
 * Shows a request's users as markers on a Google map, with a horizontal user list in a bottom
 * sheet and a debounced name search; in any mode other than 3 it also tracks and shows the
 * device's own position. onCreate builds the views and asks for the map fragment; onMapReady then
 * adds the own marker, configures the map and lists, and starts the view model, whose first empty
 * search loads every user and whose request load triggers per-user message counts. Loaded users
 * are kept in users, drawn through fitMarkersToBounds and loadUserImage, and one of them becomes
 * selectedUser, the target of directions, navigation, calls, chat and stopping sharing. The flags
 * mapLoading, searchActive and sheetExpanded are shared by the camera callbacks, the click
 * handlers and back handling to decide which controls are visible.
 */
package com.torroto.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torroto.R;
import com.torroto.jetpack.entities.CountModel;
import com.torroto.jetpack.entities.DirectionModel;
import com.torroto.jetpack.entities.HistoryModel;
import com.torroto.jetpack.entities.RequestModel;
import com.torroto.jetpack.entities.RequestUserModel;
import com.torroto.services.post.UpdateLiveLocationService;

import utils.AlertDialogBuilder;
import utils.ContactHelper;
import utils.PermissionUtils;
import utils.ValidationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import session.SessionManager;

import adapters.SearchAdapter;
import adapters.UsersAdapter;

import u8.HistoryFragment;
import u8.KeywordsFragment;

import directions.DirectionsFetcher;
import managers.LocationTracker;
import files.ImageSaver;

import network.ImageLoader;
import listeners.TrackingListener;
import actions.ItemAction;
import callbacks.ItemActionListener;
import callbacks.RequestCallback;
import helpers.ActivityHelper;
import m8.RequestViewModel;
import base.BaseActivity;

/**
 * Implements OnMapReadyCallback so that getMapAsync in setupMapFragment calls back onMapReady, and
 * View.OnClickListener so that one onClick serves every view registered in findViews and
 * setClickListeners.
 */
public class RequestLiveTrackActivity extends BaseActivity
        implements OnMapReadyCallback, View.OnClickListener {

    private ActivityHelper activityHelper;
    private GoogleMap map;

    /**
     * The users drawn as markers. An unfiltered load replaces the list, except in live mode with
     * users already loaded; there the new data is merged into these same objects so their markers
     * can be moved.
     */
    private List<RequestUserModel> users;
    private RequestModel request;
    /**
     * Read from extra "14" and defaulting to 3. Mode 3 is the only non-live mode: no own marker,
     * no location tracking and no stop-sharing button.
     */
    private int mode;
    /**
     * Set by a list action, by a search-result tap, or to the first item of an unfiltered load.
     * Directions, navigation, calls, chat and stop-sharing all act on it.
     */
    private RequestUserModel selectedUser;

    private FloatingActionButton arrowFab;
    private AppCompatImageView arrowImage;
    private AppCompatImageView liveOffImage;
    private AppCompatImageView myLocationImage;
    private FloatingActionButton locationFab;
    private BottomSheetBehavior sheetBehavior;
    private RecyclerView usersList, searchList;
    private UsersAdapter usersAdapter;
    private SearchAdapter searchAdapter;
    private EditText searchEdit;
    private KeywordsFragment searchFragment;
    private HistoryFragment historyFragment;

    /**
     * The wanted sheet state, toggled by the arrow button. Camera moves collapse the sheet without
     * changing this flag, so onCameraIdle can restore it.
     */
    private boolean sheetExpanded;
    /**
     * True while the search panel is open with an empty search box, so the keyword and history
     * panels stay visible.
     */
    private boolean searchActive;
    /**
     * Mirrors the empty state set by setEmptyState; while true, the camera callbacks leave the
     * buttons, sheet and search panel alone.
     */
    private boolean mapLoading;
    /**
     * Used to debounce searchRunnable. afterTextChanged and releaseResources remove pending posts
     * from it.
     */
    private Handler handler = new Handler();

    /**
     * Debounced search: the first word is sent as the first name and the second as the last name,
     * and any further words are dropped. "Ana Maria Lopez" searches ("Ana", "Maria"); "Ana"
     * searches ("Ana", ""). A leading space makes the first word empty. Only spaces search nothing.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            String searchedText = searchEdit.getText().toString();
            // The split is on a single space, so a double space yields an empty word. For example,
            // "Ana  Maria" splits into ("Ana", "", "Maria") and searches ("Ana", ""). Java drops
            // trailing empty strings, which is why only-space input gives an empty array.
            String items[] = searchedText.split(" ");

            if (items.length > 1)
                searchUsers(items[0], items[1]);
            else if (items.length == 1)
                searchUsers(items[0], "");
        }
    };

    /**
     * The route currently drawn. requestDirections removes it before fetching a new one, and
     * map.clear() in fitMarkersToBounds also erases it.
     */
    private Polyline routePolyline;
    private LatLng myLocation;
    /**
     * Updated by the LocationTracker callbacks. bearing feeds the camera animations so they keep
     * the map's current rotation.
     */
    private float zoomLevel;
    private float bearing;
    /**
     * The own marker. fitMarkersToBounds uses a non-null value as the signal to redraw it after
     * clearing the map.
     */
    private Marker myMarker;
    private RequestViewModel viewModel;
    private DirectionModel directions;
    /**
     * Created on the first directions request and reused for later ones.
     */
    private DirectionsFetcher directionsTask;
    private LocationTracker locationClient;

    private void onPhotoLoadError(VolleyError error) {
        // A failed profile-image download still shows the own marker; its icon is built without a
        // picture.
        addMarker(null);
    }

    private void onConfirmLeave(AlertDialogBuilder builder) {


        // Stops the tracker and cancels view-model requests first. Only then is the tracker
        // released.
        releaseResources();
        if (ValidationUtils.isNotNull(locationClient))
            locationClient.release();

        builder.dismiss();

        // finish runs 100 ms after the dialog is dismissed, through a new main-thread handler.
        new Handler().postDelayed(this::finish, 100);
    }

    private void onConfirmStopSharing(AlertDialogBuilder builder) {

        builder.dismiss();
        if (users != null) {
            // The index is taken before removal so the adapter can be told which row disappeared.
            // No request is made here; the user is dropped from the local list and adapter only.
            int index = users.indexOf(selectedUser);
            users.remove(selectedUser);
            usersAdapter.notifyItemRemoved(index);

            // Redraws the markers of the users that remain and refits the camera to them.
            fitMarkersToBounds();
        }
    }

    /**
     * There are three states. With text in the box, the result list shows and suggestions hide.
     * With an empty box and the panel open, keywords and history show and the arrow points up.
     * Otherwise the whole panel hides and the arrow points down.
     */
    private void updateSearchVisibility() {

        if (!String.valueOf(searchEdit.getText()).isEmpty()) {
            findViewById(R.id.id_frag_keywords).setVisibility(View.GONE);
            searchActive = true;
            arrowImage.setImageResource(R.drawable.icon_vd_arrow_down);
            findViewById(R.id.id_frag_history).setVisibility(View.GONE);

            searchList.setVisibility(View.VISIBLE);
        } else if (searchActive) {
            findViewById(R.id.id_frag_keywords).setVisibility(View.VISIBLE);
            findViewById(R.id.id_frag_history).setVisibility(View.VISIBLE);
            arrowImage.setImageResource(R.drawable.icon_vd_arrow_up);

            findViewById(R.id.id_parent_search_utils).setVisibility(View.VISIBLE);
        } else {

            arrowImage.setImageResource(R.drawable.icon_vd_arrow_down);
            findViewById(R.id.id_parent_search_utils).setVisibility(View.GONE);
        }
    }

    /**
     * Called from the arrow button and from onCameraIdle, so a sheet collapsed by a camera move
     * returns to the state the user chose.
     */
    private void updateSheetState() {

        if (sheetExpanded)
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        else
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    private void requestLocationPermission() {
        // Request code 121 must match the code checked in onRequestPermissionsResult, which reruns
        // setupMapFragment once every permission is granted.
        if (PermissionUtils.checkPermission(this, 121))
            map.setMyLocationEnabled(true);
    }

    /**
     * Needs myLocation and activityHelper to be set. The icon is built from the display name and an
     * optional local image path.
     */
    private void addMarker(String imagePath) {

        // The anchor of 0.5, 0.5 centres the icon on the position. The title is the session user
        // name, and the icon is drawn from the display name plus the optional image path.
        MarkerOptions options = new MarkerOptions().position(new LatLng(myLocation.latitude,
                myLocation.longitude)).anchor(0.5f, 0.5f).title(SessionManager.getInstance().getUserName())
                .icon(BitmapDescriptorFactory.fromBitmap(activityHelper.createMarkerIcon(SessionManager.getInstance().getDisplayName(),
                        imagePath)));

        // Only the reference is replaced here. fitMarkersToBounds calls map.clear() before it
        // reaches this method again through loadMyMarkerImage.
        myMarker = map.addMarker(options);
    }

    private void requestDirections() {

        if (ValidationUtils.isNotNull(routePolyline))
            routePolyline.remove();
        if (ValidationUtils.isNullOrEmpty(directionsTask))
            this.directionsTask = new DirectionsFetcher(this);
        // Routes from the own location to the selected user's stored coordinates. The result
        // arrives in applyDirections.
        directionsTask.fetch(myLocation, new LatLng(selectedUser.getLatitude(), selectedUser.getLongitude()), 0, this::applyDirections);
    }

    private void searchUsers(String firstName, String lastName) {
        // Filters by mode and by the request id in extra "1". The first name is passed on as the
        // query, so an empty first name is handled as an unfiltered load. For example, " Maria"
        // gives first name "" and follows that path. Each call adds a new observer bound to this
        // activity's lifecycle.
        viewModel.searchUsers(firstName, lastName, mode,
                getIntent().getStringExtra("1")).observe(this, data -> onUsersLoaded(firstName, data));
    }

    private void zoomToMyLocation() {
        // Moves without animation to zoom 16. onMapReady calls this before any tracker update, so
        // the target is the session location stored by setupMapFragment.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(myLocation).zoom(16f).build();
        map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Animates over 2000 ms to the given point, keeping the current zoom, a tilt of 2 and the
     * bearing last reported by the tracker.
     */
    public void animateToLocation(LatLng latLng) {
        CameraPosition cameraPosition;
        if (zoomLevel != 0)
            cameraPosition = new CameraPosition.Builder().target(latLng).tilt(2f).bearing(bearing).zoom(map.getCameraPosition().zoom).build();
        else
            cameraPosition = new CameraPosition.Builder().target(latLng).tilt(2f).bearing(bearing).zoom(map.getCameraPosition().zoom).build();
        // The null callback means nothing runs when the animation finishes or is cancelled.
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 2000, null);
    }

    /**
     * Same camera animation as animateToLocation, but aimed at myLocation, which the tracker keeps
     * updating.
     */
    public void moveToMyLocation() {
        CameraPosition cameraPosition;
        if (zoomLevel != 0)
            cameraPosition = new CameraPosition.Builder().target(myLocation).tilt(2f).bearing(bearing).zoom(map.getCameraPosition().zoom).build();
        else
            cameraPosition = new CameraPosition.Builder().target(myLocation).tilt(2f).bearing(bearing).zoom(map.getCameraPosition().zoom).build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 2000, null);
    }

    private void showDirectionsToUser() {

        // Does nothing until both the map and the own location exist. selectedUser must already be
        // set, because it is dereferenced without a check.
        if (ValidationUtils.isNotNull(map) && ValidationUtils.isNotNull(myLocation)) {

            // Zooms out instantly, then animates over 2000 ms to the bounds of both points with 40
            // px padding.
            map.moveCamera(CameraUpdateFactory.zoomTo(4));
            LatLng location = new LatLng(selectedUser.getLatitude(), selectedUser.getLongitude());
            LatLngBounds.Builder builder = LatLngBounds.builder().include(myLocation).include(location);
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 40), 2000, null);

            requestDirections();
        }
    }

    private void loadRequestUsers() {
        // Fetches unread-message counts per user for the current request id. initViewModel calls
        // this once the request has loaded.
        viewModel.getMessageCounts(request.getRequestId()).observe(this, counts -> onMessageCountsLoaded(counts));
    }

    public void setClickListeners() {

        findViewById(R.id.id_image_clear).setOnClickListener(this);
        findViewById(R.id.id_image_back).setOnClickListener(this);
        arrowFab.setOnClickListener(this);
        locationFab.setOnClickListener(this);
        // liveOffImage is assigned only in live mode; in mode 3 it stays null, so it is registered
        // only then.
        if (isLiveMode())
            liveOffImage.setOnClickListener(this);
        arrowImage.setOnClickListener(this);
        myLocationImage.setOnClickListener(this);
    }

    private void initLocationUpdates() {
        // The tracker's callbacks update the shared zoomLevel, bearing and myLocation fields and
        // move the own marker when it exists.
        locationClient = new LocationTracker(this, new TrackingListener() {
            @Override
            public void onZoomChanged(float zoom) {
                super.onZoomChanged(zoom);
                zoomLevel = zoom;
            }

            @Override
            public void onCameraUpdated(float zoom, float bearing) {
                super.onCameraUpdated(zoom, bearing);
                zoomLevel = zoom;
                RequestLiveTrackActivity.this.bearing = bearing;
            }

            @Override
            public void onLocationChanged(LatLng location) {
                super.onLocationChanged(location);
                myLocation = location;

                if (ValidationUtils.isNotNull(myMarker)) {
                    myMarker.setPosition(myLocation);
                }
                // Only onLocationChanged starts UpdateLiveLocationService; onLocationUpdated just
                // moves the marker.
                UpdateLiveLocationService.start(RequestLiveTrackActivity.this);
            }

            @Override
            public void onLocationUpdated(LatLng location) {
                super.onLocationUpdated(location);
                myLocation = location;

                if (ValidationUtils.isNotNull(myMarker)) {
                    myMarker.setPosition(myLocation);
                }
            }
        });
        locationClient.setPriority(1);
    }

    /**
     * There are three paths. With no profile image, the marker is drawn without a picture. With
     * the file already in the image directory, that path is used. Otherwise the image is
     * downloaded and saved by onMyImageLoaded, and any failure falls back to no picture.
     */
    private void loadMyMarkerImage() {


        String image = SessionManager.getInstance().getProfileImage();
        if (ValidationUtils.isNullOrEmpty(image))
            addMarker(null);
        else {
            File imageFile = new File(ImageSaver.getInstance().getImageDirectory(), image);
            if (imageFile.exists())
                addMarker(imageFile.getAbsolutePath());
            else
                ImageLoader.getInstance().load("https://api.donorapp.example/" + image,
                        bitmap -> onMyImageLoaded(image, bitmap), error -> onPhotoLoadError(error));
        }
    }

    private boolean isLiveMode() {
        // Mode 3, which is also the default when extra "14" is absent, is the only non-live mode.
        return mode != 3;
    }

    private void applyDirections(DirectionModel model) {
        // A null result leaves the current route and distances untouched.
        if (ValidationUtils.isNotNull(model)) {

            activityHelper.clearRoute();

            this.directions = model;
            routePolyline = map.addPolyline(model.getPolylineOptions());
            // Distance and duration go onto the user selected when the result arrives, and the
            // list row is refreshed with them.
            selectedUser.setDistance(model.getDistance());
            selectedUser.setDuration(model.getDuration());

            usersAdapter.updateItem(selectedUser);
        }
    }

    /**
     * Handles both the unfiltered load (query "") and name searches. Empty data shows the empty
     * state and clears search results for a real query. Otherwise the data is merged or stored,
     * then either refreshes markers, selection and suggestions (empty query) or fills the result
     * list. usersAdapter always receives data, even when it is empty.
     */
    private void onUsersLoaded(String query, List<RequestUserModel> data) {
        if (ValidationUtils.isEmpty(data)) {
            setEmptyState(true);
            if (!query.isEmpty())
                searchAdapter.setItems(new ArrayList<>());
        } else {
            setEmptyState(false);
            if (isLiveMode() && !ValidationUtils.isEmpty(users)) {
                for (RequestUserModel item : data) {
                    for (RequestUserModel user : users) {
                        // Users are matched by database id. For example, if users holds ids 4 and
                        // 7 and data holds only 7, only user 7 gets the new position, status and
                        // timestamps.
                        if (user.getDatabaseId() == item.getDatabaseId()) {

                            user.setLatitude(item.getLatitude());
                            user.setLongitude(item.getLongitude());
                            user.setLocationShare(item.getLocationShare());
                            user.setTransactionStatus(item.getTransactionStatus());
                            user.setLastUpdateTimeStamp(item.getLastUpdateTimeStamp());
                            user.setLastEventUpdated(item.getLastEventUpdated());
                            // Moves the existing marker instead of building a new one. The marker
                            // is stored on the model by addUserMarker.
                            user.getMarker().setPosition(new LatLng(user.getLatitude(), user.getLongitude()));
                        }
                    }
                }
            } else {
                this.users = data;
            }

            if (query.isEmpty()) {
                fitMarkersToBounds();
                // data cannot be empty here, because the empty case was handled above.
                this.selectedUser = data.get(0);
                animateToLocation(new LatLng(selectedUser.getLatitude(), selectedUser.getLongitude()));
                List<String> items = new ArrayList<>();
                // Suggestions are full names in the form "first last", built from users, which
                // after a merge may hold more entries than data.
                for (RequestUserModel user : users)
                    items.add(user.getFirstName() + " " + user.getLastName());
                searchFragment.setItems(items);
            } else
                searchAdapter.setItems(data);
        }
        usersAdapter.setItems(data);
    }

    /**
     * Sums every count into the request's pending total and copies each count onto the adapter
     * rows with the same user id. For example, counts (u1, 2) and (u2, 3) give a total of 5, even
     * when a user has no row. If either list is empty, nothing changes.
     */
    private void onMessageCountsLoaded(List<CountModel> data) {

        if (!ValidationUtils.isEmpty(data) && !ValidationUtils.isEmpty(usersAdapter.items)) {
            int totalMessages = 0;
            for (CountModel item : data) {

                totalMessages += item.getCount();
                for (int i = 0; i < usersAdapter.items.size(); i++) {

                    RequestUserModel user = usersAdapter.items.get(i);
                    if (user.getUserId().equals(item.getUserId())) {
                        user.setMessageCount(item.getCount());
                        usersAdapter.refreshItem(i);
                    }
                }
            }
            request.setPendingMessageCount(totalMessages);
        }


    }

    /**
     * The move reason is ignored; every camera move counts. Outside the empty state, this hides
     * the buttons and the search panel and collapses the sheet. sheetExpanded is left as it is so
     * onCameraIdle can restore the sheet.
     */
    private void onCameraMoveStarted(int reason) {
        if (!mapLoading) {
            arrowFab.hide();
            locationFab.hide();
            arrowImage.setImageResource(R.drawable.icon_vd_arrow_down);
            searchList.setVisibility(View.GONE);
            findViewById(R.id.id_parent_search_utils).setVisibility(View.GONE);
            if (isLiveMode())
                liveOffImage.setVisibility(View.VISIBLE);
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        // The my-location button hides on every move, even in the empty state, and onCameraIdle
        // shows it again.
        myLocationImage.setVisibility(View.GONE);

    }

    private void onCameraIdle() {

        myLocationImage.setVisibility(View.VISIBLE);
        if (!mapLoading) {
            arrowFab.show();
            // The navigation button and the stop-sharing button need a selected user, so they come
            // back only once one is set.
            if (ValidationUtils.isNotNull(selectedUser)) {
                if (isLiveMode())
                    liveOffImage.setVisibility(View.VISIBLE);
                locationFab.show();
            }
            updateSearchVisibility();
            updateSheetState();
        }
    }

    private boolean onMarkerClick(Marker marker) {

        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        if (!ValidationUtils.isEmpty(users)) {
            // The tag is set by addUserMarker. The list is scrolled to that user's position.
            RequestUserModel user = (RequestUserModel) marker.getTag();
            int index = users.indexOf(user);
            usersList.scrollToPosition(index);
        }

        // Returning false keeps the map's default marker-click behaviour, which centres the camera
        // and shows any info window.
        return false;
    }

    private void onUserImageLoaded(RequestUserModel model, Bitmap bitmap) {


        // The bitmap is saved under the file the image name maps to. The model's image then
        // becomes the saved file's absolute path, which createMarkerIcon receives.
        File imageFile = ImageSaver.getInstance().getImageFile(model.getImage());
        ImageSaver.getInstance().save(bitmap, imageFile);
        model.setImage(imageFile.getAbsolutePath());
        addUserMarker(model);
    }

    private void onUserImageError(RequestUserModel model, VolleyError error) {
        // Clearing the image makes the marker icon be drawn from the first name alone.
        model.setImage(null);
        addUserMarker(model);
    }

    private void onMyImageLoaded(String image, Bitmap bitmap) {


        // Saves the downloaded own picture, then draws the own marker from the saved file.
        File imageFile = ImageSaver.getInstance().getImageFile(image);
        ImageSaver.getInstance().save(bitmap, imageFile);
        addMarker(imageFile.getAbsolutePath());
    }

    public void addUserMarker(RequestUserModel model) {

        MarkerOptions options = new MarkerOptions().position(new LatLng(model.getLatitude(),
                model.getLongitude())).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap(activityHelper.createMarkerIcon(model.getFirstName(), model.getImage())));
        Marker marker = map.addMarker(options);
        // The tag lets onMarkerClick find the model, and the stored marker lets onUsersLoaded move
        // it later.
        marker.setTag(model);

        model.setMarker(marker);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // The order matters for what each step uses. The own marker is added only in live mode.
        // The lists are built before initViewModel, because onUsersLoaded writes to both adapters.
        // The camera then starts at the session location.
        this.map = googleMap;
        if (isLiveMode())
            loadMyMarkerImage();
        setupMap();
        setupLists();

        initViewModel();

        setupMapListeners();
        zoomToMyLocation();
    }

    @Override
    public void releaseResources() {

        handler.removeCallbacks(searchRunnable);
        if (ValidationUtils.isNotNull(locationClient))
            locationClient.stop();
        if (ValidationUtils.isNotNull(viewModel))
            viewModel.cancelRequests();
    }

    @Override
    public void setEmptyState(boolean visible) {
        // mapLoading follows this flag, so camera callbacks do not re-show controls while there is
        // nothing to show.
        this.mapLoading = visible;

        if (visible) {

            locationFab.hide();
            arrowFab.hide();
            findViewById(R.id.id_image_arrow).setVisibility(View.GONE);
            findViewById(R.id.id_sheet).setVisibility(View.GONE);
        } else {
            findViewById(R.id.id_image_arrow).setVisibility(View.VISIBLE);
            locationFab.show();
            arrowFab.show();
            findViewById(R.id.id_sheet).setVisibility(View.VISIBLE);
        }
    }

    /**
     * map.clear() removes every marker and the route polyline; the user markers and an own marker
     * already shown are added back. With no users left the camera stays, because
     * LatLngBounds.Builder.build() throws when no point was included.
     */
    public void fitMarkersToBounds() {

        if (ValidationUtils.isNotNull(map)) {
            map.clear();
            if (ValidationUtils.isNotNull(myMarker))
                loadMyMarkerImage();
            LatLngBounds.Builder builder = LatLngBounds.builder();
            // Each user is redrawn through loadUserImage. Markers that wait for a download appear
            // later, but the bounds use every position at once.
            for (int i = 0; i < users.size(); i++) {
                RequestUserModel model = users.get(i);
                loadUserImage(model);
                builder.include(new LatLng(model.getLatitude(), model.getLongitude()));
            }
            if (!users.isEmpty())
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
        }
    }

    @Override
    public void setupSearchFragments() {

        searchFragment = KeywordsFragment.newInstance(3, "Search By");
        if (!searchFragment.isAdded())
            getSupportFragmentManager().beginTransaction().add(R.id.id_frag_keywords, searchFragment).commit();
        // A keyword tap fills the search box, which starts the debounced search through the
        // TextWatcher, and records the keyword in history.
        searchFragment.setListener(new ItemActionListener() {
            @Override
            public void onItemClick(Object item) {
                super.onItemClick(item);
                searchEdit.setText((String) item);
                historyFragment.addHistory((String) item);
            }
        });

        historyFragment = HistoryFragment.newInstance(3);
        if (!historyFragment.isAdded())
            getSupportFragmentManager().beginTransaction().add(R.id.id_frag_history, historyFragment).commit();
        // A history tap only fills the search box, which likewise starts a debounced search.
        historyFragment.setListener(new ItemActionListener() {
            @Override
            public void onItemClick(Object item) {
                super.onItemClick(item);
                HistoryModel history = (HistoryModel) item;

                searchEdit.setText(history.getTitle());
            }
        });

    }

    public void setupMapListeners() {

        // The callbacks are forwarded to the private handlers above, which share mapLoading,
        // searchActive and sheetExpanded.
        map.setOnCameraMoveStartedListener(reason -> onCameraMoveStarted(reason));
        map.setOnCameraIdleListener(() -> onCameraIdle());
        map.setOnMarkerClickListener(marker -> onMarkerClick(marker));
    }

    @Override
    public void setupMap() {
        // Applies the raw-resource style and a zoom range of 7 to 23. The built-in location button
        // and zoom controls are turned off; myLocationImage and moveToMyLocation provide that
        // control.
        super.setupMap();

        this.map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_json));
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.setMinZoomPreference(7f);
        map.setMaxZoomPreference(23f);
        UiSettings settings = map.getUiSettings();
        settings.setMyLocationButtonEnabled(false);
        settings.setZoomControlsEnabled(false);
        requestLocationPermission();
    }

    @Override
    public void setupMapFragment() {
        super.setupMapFragment();
        SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (fragment != null)
            fragment.getMapAsync(this);
        myLocation = new LatLng(SessionManager.getInstance().getLatitude(),
                SessionManager.getInstance().getLongitude());
    }

    public void setupLists() {

        // The users list scrolls horizontally.
        usersList = activityHelper.findRecyclerView(R.id.id_recycler_view_users, new LinearLayoutManager(this,
                RecyclerView.HORIZONTAL, false));
        usersAdapter = new UsersAdapter(this, new ItemActionListener() {
            @Override
            public void onItemAction(Object item, ItemAction action, int extras) {

                // Every action first makes the tapped row the selected user.
                selectedUser = (RequestUserModel) item;
                switch (action) {
                    case ACTION_EXPLORE:
                        animateToLocation(new LatLng(selectedUser.getLatitude(), selectedUser.getLongitude()));

                        break;
                    case ACTION_DIRECTION:
                        showDirectionsToUser();

                        break;
                    case ACTION_MESSAGE:
                        // The local unread count is reset before the chat opens with the user id
                        // in extra "1".
                        selectedUser.setMessageCount(0);
                        Intent intent = new Intent(RequestLiveTrackActivity.this, RequestChatActivity.class)
                                .putExtra("1", selectedUser.getUserId());
                        startActivity(intent);
                        break;

                    case ACTION_CALL:
                        // The dial string is "+", the country code, "-", then the number. For
                        // example, code 1 and number 5550100 give "+1-5550100".
                        new ContactHelper(RequestLiveTrackActivity.this)
                                .call("+" + selectedUser.getCountryCode() + "-" + selectedUser.getMobileNumber());
                        break;
                }
            }
        });

        usersList.setAdapter(usersAdapter);

        searchAdapter = new SearchAdapter(new ItemActionListener() {
            @Override
            public void onItemClick(Object item) {
                super.onItemClick(item);
                // Selecting a result records the full name in history and clears the box;
                // afterTextChanged then cancels any pending search. The panel closes and
                // directions to that user are shown.
                selectedUser = (RequestUserModel) item;
                historyFragment.addHistory(selectedUser.getFirstName() + " " + selectedUser.getLastName());
                searchEdit.setText("");
                searchActive = false;
                updateSearchVisibility();
                showDirectionsToUser();
            }
        });
        searchList.setAdapter(searchAdapter);
    }

    @Override
    public void loadUserImage(Object item) {

        // Follows the same three paths as the own marker. A cached file's absolute path is written
        // back into the model before the marker is drawn.
        RequestUserModel model = (RequestUserModel) item;

        if (ValidationUtils.isNullOrEmpty(model.getImage()))
            addUserMarker(model);
        else {
            File imageFile = new File(ImageSaver.getInstance().getImageDirectory(), model.getImage());
            if (imageFile.exists()) {
                model.setImage(imageFile.getAbsolutePath());
                addUserMarker(model);
            } else
                ImageLoader.getInstance().load("https://api.donorapp.example/" + model.getImage(),
                        bitmap -> onUserImageLoaded(model, bitmap), error -> onUserImageError(model, error));
        }
    }

    public void findViews() {

        searchList = activityHelper.findRecyclerView(R.id.id_recycler_view_search);

        locationFab = findViewById(R.id.id_float_navigation);
        // Stays hidden until onCameraIdle finds a selected user.
        locationFab.hide();

        arrowImage = findViewById(R.id.id_image_arrow);

        myLocationImage = findViewById(R.id.id_image_my_location);
        // In mode 3 the stop-sharing view is hidden and liveOffImage stays null.
        if (isLiveMode()) {
            liveOffImage = findViewById(R.id.id_image_live_off);
            liveOffImage.setOnClickListener(this);
        } else
            findViewById(R.id.id_image_live_off).setVisibility(View.GONE);

        arrowFab = findViewById(R.id.id_float_arrow);

        searchEdit = findViewById(R.id.id_edit_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change cancels the pending search and reposts it 2000 ms later, so only the
                // text left after a 2 s pause is searched. Typing "Ana" quickly therefore sends
                // one search.
                if (s.length() > 0) {
                    findViewById(R.id.id_image_clear).setVisibility(View.VISIBLE);
                    findViewById(R.id.id_parent_search_utils).setVisibility(View.VISIBLE);
                    findViewById(R.id.id_frag_keywords).setVisibility(View.GONE);
                    findViewById(R.id.id_frag_history).setVisibility(View.GONE);
                    searchList.setVisibility(View.VISIBLE);

                    handler.removeCallbacks(searchRunnable);
                    handler.postDelayed(searchRunnable, 2000);
                } else {

                    // Clearing the box cancels any pending search, and updateSearchVisibility
                    // decides whether suggestions stay open.
                    handler.removeCallbacks(searchRunnable);
                    findViewById(R.id.id_image_clear).setVisibility(View.GONE);
                    searchList.setVisibility(View.GONE);
                    updateSearchVisibility();
                }
            }
        });

        activityHelper.setupSearchBar();
    }

    @Override
    public void onBackPressed() {

        // Checks run in priority order. Text in the box asks for confirmation, then releases
        // resources and finishes. Otherwise an expanded sheet collapses, then an open search panel
        // closes, and only then does the default back run.
        if (searchEdit.getText().length() > 0)
            new AlertDialogBuilder(this).setMessage(R.string.string_message_alert_are_you_sure_go_back)
                    .setNegativeButton(R.string.library_string_button_name_no)
                    .setPositiveButton(R.string.string_button_name_yes_want,
                            dialog -> onConfirmLeave(dialog)).show();
        else if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        else if (searchActive) {
            searchActive = false;
            updateSearchVisibility();
        } else {
            super.onBackPressed();
            releaseResources();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.id_image_clear:

                searchEdit.setText("");
                break;

            case R.id.id_image_back:
                onBackPressed();
                break;

            case R.id.id_float_arrow:
                // The flag is the source of truth; updateSheetState applies it.
                sheetExpanded = !sheetExpanded;
                updateSheetState();
                break;

            case R.id.id_image_arrow:

                searchActive = !searchActive;
                updateSearchVisibility();

                break;
            // Does nothing until a user is selected. The user's first name is placed inside bold
            // tags, and HTML rendering is enabled for the dialog.
            case R.id.id_image_live_off:
                // Nothing happens until a user has been selected.
                if (ValidationUtils.isNull(selectedUser))
                    break;

                new AlertDialogBuilder(this)
                        .setNegativeButton(R.string.library_string_button_name_no)
                        .setHtmlEnabled()
                        .setTitle("Stop Location Sharing with <b>" + selectedUser.getFirstName() + "</b>")
                        .setMessageText(getString(R.string.string_message_alert_are_you_sure_stop_user_tracking)
                                + "<b>" + selectedUser.getFirstName() + "</b>")
                        .setPositiveButton(R.string.library_string_button_name_yes_want,
                                dialog -> onConfirmStopSharing(dialog)).show();

                break;
            case R.id.id_image_my_location:
                moveToMyLocation();
                break;
            case R.id.id_float_navigation:
                onClickNavigation(v);
                break;
        }
    }

    public void onClickNavigation(View view) {


        // Hands the selected user's stored coordinates to ContactHelper.navigate; selectedUser
        // must be set.
        new ContactHelper(this).navigate(selectedUser.getLatitude(), selectedUser.getLongitude());
    }

    /**
     * Without a request id in extra "1" the activity finishes at once. activityHelper must exist
     * before findViews, which uses it. The views must exist before the click listeners and bottom
     * sheet are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String requestId = getIntent().getStringExtra("1");
        // The mode is read before the request-id check, so isLiveMode is valid for every later
        // step.
        mode = getIntent().getIntExtra("14", 3);

        if (ValidationUtils.isNotNull(requestId)) {

            setContentView(R.layout.activity_request_live_track);
            directions = new DirectionModel();
            // The request from parcel extra "13" is used when present. Otherwise a request holding
            // only the id is built, and initViewModel replaces it with the loaded model.
            if (ValidationUtils.isNotNull(getIntent().getParcelableExtra("13")))
                request = getIntent().getParcelableExtra("13");
            else {
                request = new RequestModel();
                request.setRequestId(requestId);
            }
            activityHelper = new ActivityHelper(this);

            findViews();
            setupMapFragment();
            setupSearchFragments();
            setClickListeners();
            setupBottomSheet();
            // The tracker is created only in live mode. It is started in onResume, which runs
            // after onCreate.
            if (isLiveMode())
                initLocationUpdates();
        } else
            finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the tracker, cancels requests and drops any pending search post.
        releaseResources();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        activityHelper.handleMenuItem(item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {


        // Matches the request code used in requestLocationPermission. A grant reruns the map
        // setup, which enables the location layer.
        if (requestCode == 121 && PermissionUtils.allGranted(grantResults))
            setupMapFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the tracker on each resume if it is not running.
        if (ValidationUtils.isNotNull(locationClient) && !locationClient.isStarted())
            locationClient.start();
    }

    public void initViewModel() {

        viewModel = new ViewModelProvider(this).get(RequestViewModel.class);
        // Loads the full request by id. Only a RequestModel result replaces the field and starts
        // the message-count load.
        viewModel.loadRequest(getIntent().getStringExtra("1"), new RequestCallback() {
            @Override
            public void onSuccess(Object model) {
                super.onSuccess(model);

                if (model instanceof RequestModel) {

                    RequestLiveTrackActivity.this.request = (RequestModel) model;
                    loadRequestUsers();
                }
            }
        });

        // Empty names make onUsersLoaded take the unfiltered path, which draws every marker and
        // selects the first user.
        searchUsers("", "");

    }

    @Override
    public void setupBottomSheet() {

        // Starts collapsed, and a peek height of 0 hides the collapsed sheet completely.
        sheetBehavior = BottomSheetBehavior.from((FrameLayout) findViewById(R.id.id_sheet));
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        sheetBehavior.setPeekHeight(0);
        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newStateChanged) {

                // The arrow icon follows only the expanded and collapsed states; dragging and
                // settling leave it unchanged.
                switch (newStateChanged) {

                    case BottomSheetBehavior.STATE_EXPANDED:
                        arrowFab.setImageDrawable(getResources().getDrawable(R.drawable.icon_vd_arrow_down));
                        break;

                    case BottomSheetBehavior.STATE_COLLAPSED:

                        arrowFab.setImageDrawable(getResources().getDrawable(R.drawable.icon_vd_arrow_up));
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

}
