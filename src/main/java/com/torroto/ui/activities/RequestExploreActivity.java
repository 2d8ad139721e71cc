/*
 * Shows one request's details, driven by a request id passed in the intent extra "1". onCreate
 * creates a placeholder model holding only that id, sets up the helper and toolbar, then
 * loadRequest asks RequestViewModel to fetch the full RequestModel. On success the callback
 * replaces the shared request field and calls populateViews, which fills the counters and then
 * bindBloodDetails and bindContactDetails, followed by bindDonatedList. Back navigation and the
 * menu callback onNavigationClick both reach onBackPressed, which runs cancelRequests to cancel
 * the view model's pending work.
 */
package com.torroto.ui.activities;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torroto.R;
import com.torroto.jetpack.entities.RequestModel;

import utils.DateFormatter;
import utils.PermissionUtils;
import utils.ValidationUtils;

import s8.BloodGroupAdapter;
import s8.DonatedAdapter;

import common.BloodGroupNames;
import common.ToolbarHelper;

import base.BaseActivity;
import helpers.ActivityHelper;
import e9.AdapterType;
import toast.ToastHelper;
import m8.RequestViewModel;
import callbacks.RequestCallback;

public class RequestExploreActivity extends BaseActivity {

    /**
     * Holds only the request id until the fetch succeeds, after which it is replaced by the
     * fetched model; every bind method reads from the fetched one.
     */
    private RequestModel request;
    /**
     * Created only when onCreate finds a valid id, so it stays null if the activity finishes
     * early.
     */
    private ActivityHelper viewHelper;
    /**
     * Assigned in loadRequest and null before that, which is why cancelRequests checks it first.
     */
    private RequestViewModel viewModel;

    /**
     * Colours and icons follow the request type, the header shows only the first blood group, and
     * the list of extra groups appears only when there are two or more.
     */
    private void bindBloodDetails() {

        TextView bloodGroup = findViewById(R.id.id_text_blood);
        TextView count = findViewById(R.id.id_text_unit);
        // The view's selected state carries the SOS flag.
        bloodGroup.setSelected(request.isHasSOS());

        // Only the value 2 shows the covid section; any other value hides it.
        if (request.getIsPlasmaForCovidPatient() == 2) {
            findViewById(R.id.id_parent_covid).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.id_parent_covid).setVisibility(View.GONE);
        }
        // A type other than 1, 2 or 3 matches no case and there is no default, so the icon and
        // background keep whatever the layout set.
        AppCompatImageView requestType = findViewById(R.id.id_image_type);

        // 1 = whole blood, 2 = platelet, 3 = plasma
        switch (request.getRequestType()) {
            case 1:
                requestType.setImageResource(R.drawable.image_type_normal);
                bloodGroup.setBackgroundResource(R.drawable.circular_blood_group);
                break;

            case 2:
                requestType.setImageResource(R.drawable.image_type_platelet);
                bloodGroup.setBackgroundResource(R.drawable.circular_platelet);
                break;

            case 3:
                requestType.setImageResource(R.drawable.image_type_plasma);
                bloodGroup.setBackgroundResource(R.drawable.circular_blood_plasma);
                break;
        }

        // Index 0 is read only after the empty check, so an empty or missing array leaves the
        // header text unchanged.
        if (!ValidationUtils.isEmpty(request.getBloodGroups()))
            bloodGroup.setText(BloodGroupNames.getInstance().getShortName(request.getBloodGroups()[0]));

        // Both branches build the same HTML. The newer branch uses the theme-aware getColor and
        // fromHtml with a mode flag, and the other uses the older single-argument overloads.
        if (PermissionUtils.isNougatOrAbove()) {

            if (!ValidationUtils.isEmpty(request.getBloodGroups())) {

                String message;

                // Picks the plural by count: 3 total units gives "3 Units (group name)", while 1
                // gives "1 Unit".
                if (request.getTotalUnits() > 1) {
                    message = "<font color=" + getResources().getColor(R.color.colorPrimaryDark, null) + "><b>" + request.getTotalUnits() + "</b></font> Units" + " (<font color=" + getResources().getColor(R.color.colorPrimaryDark, null) + "><b>" + BloodGroupNames.getInstance().getName(request.getBloodGroups()[0]) + "</b></font>)";
                } else {
                    message = "<font color=" + getResources().getColor(R.color.colorPrimaryDark, null) + "><b>" + request.getTotalUnits() + "</b></font> Unit" + " (<font color=" + getResources().getColor(R.color.colorPrimaryDark, null) + "><b>" + BloodGroupNames.getInstance().getName(request.getBloodGroups()[0]) + "</b></font>)";
                }
                count.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            }
        } else {

            if (!ValidationUtils.isEmpty(request.getBloodGroups())) {

                String message;

                if (request.getTotalUnits() > 1) {
                    message = "<font color=" + getResources().getColor(R.color.colorPrimaryDark) + "><b>" + request.getTotalUnits() + "</b></font> Units" + " (<font color=" + getResources().getColor(R.color.colorPrimaryDark) + "><b>" + BloodGroupNames.getInstance().getName(request.getBloodGroups()[0]) + "</b></font>)";
                } else {
                    message = "<font color=" + getResources().getColor(R.color.colorPrimaryDark) + "><b>" + request.getTotalUnits() + "</b></font> Unit" + " (<font color=" + getResources().getColor(R.color.colorPrimaryDark) + "><b>" + BloodGroupNames.getInstance().getName(request.getBloodGroups()[0]) + "</b></font>)";
                }

                count.setText(Html.fromHtml(message), TextView.BufferType.SPANNABLE);
            }
        }

        // With a single group, the recycler and both replacement views keep their layout
        // visibility. With more, all groups are listed horizontally and both replacement views are
        // shown.
        if (ValidationUtils.isNotEmpty(request.getBloodGroups())) {

            if (request.getBloodGroups().length > 1) {

                RecyclerView bloodGroupRecyclerView = viewHelper.findRecyclerView(R.id.id_recycler_view_group, new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                BloodGroupAdapter adapter = new BloodGroupAdapter(6, null);

                adapter.setBloodGroups(request.getBloodGroups());
                bloodGroupRecyclerView.setAdapter(adapter);

                findViewById(R.id.id_view_blood_replacement).setVisibility(View.VISIBLE);
                findViewById(R.id.id_parent_blood_replacement).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills the required-upto date in highlighted HTML, the replacement availability, the
     * hospital, the phone number and the composed address.
     */
    private void bindContactDetails() {

        TextView dateTime = findViewById(R.id.id_text_required_up_to);

        if (PermissionUtils.isNougatOrAbove()) {
            String message = "Lived Upto : " + "<font color=" + getResources().getColor(R.color.colorPrimaryDark, null) + "><b>" + DateFormatter.getInstance().formatDateTime(request.getRequiredUpto()) + "</b></font>";
            dateTime.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        } else {
            String message = "Lived Upto : " + "<font color=" + getResources().getColor(R.color.colorPrimaryDark) + "><b>" + DateFormatter.getInstance().formatDateTime(request.getRequiredUpto()) + "</b></font>";
            dateTime.setText(Html.fromHtml(message), TextView.BufferType.SPANNABLE);
        }

        TextView address = findViewById(R.id.id_text_address);
        TextView availability = findViewById(R.id.id_text_blood_replacement);
        TextView hospital = findViewById(R.id.id_text_hospital);
        TextView number = findViewById(R.id.id_text_number);

        availability.setText(request.isReplacementAvailable() ? "Available" : "Not Available");

        // Hospital and phone are written only when valid; otherwise the layout's own text stays.
        if (ValidationUtils.isValid(request.getHospitalName()))
            hospital.setText(request.getHospitalName());

        if (ValidationUtils.isValid(request.getMobileNumber()))
            number.setText("+" + request.getCountryCode() + "-" + request.getMobileNumber());

        // String.valueOf turns the pin code into text before it is passed with the other address
        // parts to buildAddress.
        address.setText(viewHelper.buildAddress(request.getAddressLine(), request.getCity(), request.getState(), request.getCountry(), String.valueOf(request.getPinCode())));
    }

    /**
     * Used as the menu callback in onOptionsItemSelected; going through onBackPressed means
     * pending requests are cancelled as well.
     */
    private void onNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * Reached from onBackPressed. The check skips the cancel when loadRequest never ran, such as
     * when onCreate finished on a missing id.
     */
    @Override
    public void cancelRequests() {
        if (ValidationUtils.isValid(viewModel)) {
            viewModel.cancel();
        }
    }

    @Override
    public void populateViews() {

        TextView name = findViewById(R.id.id_text_name);
        name.setText(request.getFirstName() + " " + request.getLastName());

        TextView units = findViewById(R.id.id_text_count_unit);
        TextView views = findViewById(R.id.id_text_count_views);
        TextView notified = findViewById(R.id.id_text_count_notified);

        units.setText(String.valueOf(request.getTotalUnits() - request.getRemainingUnits()));
        views.setText(String.valueOf(request.getViewCount()));
        notified.setText(String.valueOf(request.getNotified()));

        TextView sos = findViewById(R.id.id_text_sos);
        sos.setText(request.isHasSOS() ? "Yes" : "No");

        TextView critical = findViewById(R.id.id_text_critical);
        critical.setText(!request.isCritical() ? "No" : "Yes");

        TextView status = findViewById(R.id.id_text_status);
        // Fixed text; it is not read from the request.
        status.setText("Closed");

        TextView accept = findViewById(R.id.id_text_count_accepted);
        accept.setText(String.valueOf(request.getAcceptCount()));

        bindBloodDetails();
        bindContactDetails();
    }

    @Override
    public void showEmptyState(boolean status) {

        AppCompatImageView inbox = findViewById(R.id.id_image_inbox);
        inbox.setImageResource(R.drawable.donor_inbox);
        inbox.setVisibility(View.VISIBLE);

        TextView empty = findViewById(R.id.id_text_inbox_description);
        empty.setText("Sorry! We couldn't find any donor for you.");

        findViewById(R.id.id_linear_inbox_empty).setVisibility(status ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The superclass starts finishing the activity first, and the pending fetch is cancelled
        // after that.
        super.onBackPressed();
        cancelRequests();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_explore);

        // Placeholder carrying only the id, which fetchRequestDetails uses to look up the full
        // request.
        request = new RequestModel();

        // Without a valid id the activity finishes, and the helper, toolbar and fetch are never
        // set up.
        if (ValidationUtils.isValid(getIntent().getStringExtra("1"))) {
            request.setRequestId(getIntent().getStringExtra("1"));
            viewHelper = new ActivityHelper(this);
            setupToolbar();
            loadRequest();
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The helper dispatches the item and calls onNavigationClick when it matches; the
        // superclass result is returned in every case.
        viewHelper.handleMenuItem(item, this::onNavigationClick);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        ToolbarHelper.setup(getSupportActionBar(), R.string.string_activity_name_request_explore, this);
    }

    /**
     * A null or empty donated list shows the empty state instead. Otherwise the adapter is
     * attached before its items are set, and the empty state is hidden.
     */
    public void bindDonatedList() {

        if (!ValidationUtils.isEmpty(request.getDonatedModelArrayList())) {

            RecyclerView donated = viewHelper.findRecyclerView(R.id.id_recycler_view_donated);

            DonatedAdapter adapter = new DonatedAdapter(AdapterType.TYPE_USER_DONATED);
            donated.setAdapter(adapter);
            adapter.setItems(request.getDonatedModelArrayList());
            showEmptyState(false);
        } else {
            showEmptyState(true);
        }
    }

    public void loadRequest() {
        // The view model is scoped to this activity through ViewModelProvider.
        viewModel = new ViewModelProvider(this).get(RequestViewModel.class);
        // At this point the request still holds only its id.
        viewModel.fetchRequestDetails(request, new RequestCallback() {

            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                // A result that is not a RequestModel is ignored, leaving the placeholder in place
                // and no views bound.
                if (object instanceof RequestModel) {
                    RequestExploreActivity.this.request = (RequestModel) object;
                    populateViews();
                    bindDonatedList();
                }
            }

            @Override
            public void onError(Object object, String description) {
                super.onError(object, description);
                // On failure the progress is hidden and the description is shown as a toast, while
                // the request keeps only its id and no views are populated.
                viewHelper.hideProgress();
                ToastHelper.getInstance().show(RequestExploreActivity.this, description);
            }
        });
    }
}
