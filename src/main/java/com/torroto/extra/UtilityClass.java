/*
 * Wraps one Activity, and optionally one View such as a fragment root, to find shared widgets by
 * fixed ids and switch them between loading, refreshing, error and content states, and also builds
 * request headers from the login session and a flag-and-dial-code country list. Find-and-show
 * methods store the progress bar, swipe layout and error text view in fields, and the close
 * methods later reuse those fields, so on any instance a start or set method must run before its
 * matching close. Methods ending in ByView, plus setRecyclerByView, closeProgressBarWithLinear and
 * closeErrorByView, search the stored View; the rest search the Activity's window. With the
 * one-argument constructor the View stays null, so those View-based methods throw
 * NullPointerException.
 */
package com.torroto.extra;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.torroto.R;
import com.torroto.models.DialogModel;
import com.torroto.sharedpreferences.AppLoginSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UtilityClass {


    /**
     * Root searched by the View-based methods; stays null when the one-argument constructor is
     * used.
     */
    private View view;
    /**
     * Needed in every method: it gives resources, strings and system services and is the context
     * for adapters and dialogs, even in the View-based variants, which still read colors and
     * strings through it.
     */
    private Activity activity;
    /**
     * Set only by the four start methods, which look the bar up again on each call and overwrite
     * this field; the close methods and isProgressShowing read it, so calling them first throws
     * NullPointerException.
     */
    private ProgressBar progressBar;
    /**
     * Holds the last error text view found by setVolleyTextView, setVolleyTextViewByView or
     * closeWithOnlyVolleyByView; each of those replaces it.
     */
    private TextView volleyErrorMessage;
    /**
     * Set by setSwipeRefreshLayout or setSwipeRefreshLayoutByView, whichever ran last;
     * startSwipeRefreshing and every close path that stops refreshing dereference it.
     */
    private SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Use this constructor when the widgets live in an inflated View rather than directly in the
     * Activity, so the View-based methods have a root to search.
     */
    public UtilityClass(View view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    /**
     * Leaves the View null, so only the Activity-based methods may be called on this instance.
     */
    public UtilityClass(Activity activity) {
        this.activity = activity;
    }


    /**
     * This Method is to set the recyclerView by its id inside the view
     *
     * @return recyclerView
     */
    public RecyclerView setRecyclerByView() {
        // Looks in the stored View for the shared recycler id; if that layout lacks the id,
        // findViewById returns null and the next line throws NullPointerException.
        RecyclerView recyclerView = view.findViewById(R.id.for_all_one_recycler_view);
        // False lets the list re-measure itself when its item count changes the content size.
        recyclerView.setHasFixedSize(false);
        // A LinearLayoutManager built with only a context lays items out vertically; no adapter is
        // set here, so the caller attaches one to the returned view.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        return recyclerView;
    }


    /**
     * This Method is set Toolbar by its Id and heading
     *
     * @param toolbarId  This is by which id tollbar should be set
     * @param toolbarTag This is a tag which will shown on toolbar
     * @return a toolbar which is filtered by its id
     */
    public Toolbar setToolbar(int toolbarId, String toolbarTag) {
        // Searched in the Activity's window, not the stored View; this method only sets the title
        // and does not call setSupportActionBar, so the caller installs the toolbar if needed.
        Toolbar toolbar = activity.findViewById(toolbarId);
        toolbar.setTitle(toolbarTag);
        return toolbar;
    }


    /**
     * This Method is set Spinner by its id and according to its Data
     *
     * @param spinnerId   This is by which id spinner should be set
     * @param spinnerData This is a List of Array Which is Spinner's options
     * @return a spinner which is filtered by its id
     */
    public Spinner setSpinner(int spinnerId, String[] spinnerData) {
        // The spinner is found in the Activity's window and gets a new adapter on each call,
        // replacing any adapter set before.
        Spinner spinner = activity.findViewById(spinnerId);
        // The array constructor wraps the array as a fixed-size list, so changing an element in
        // place is seen after notifyDataSetChanged, but adding or removing through the adapter
        // throws UnsupportedOperationException.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.spinner_textviews, spinnerData);
        // The closed spinner uses spinner_textviews for its selected item, while the open list
        // draws each row with this separate layout.
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        spinner.setAdapter(adapter);
        return spinner;
    }


    /**
     * This Method is set Spinner by its id and according to its Data
     *
     * @param spinner     This is a spinner to which adapter it is set
     * @param spinnerData This is a List of Array Which is Spinner's options
     * @return a ArrayAdapter which is used in spinner
     */
    public ArrayAdapter<String> setAdapterForSpinner(Spinner spinner, String[] spinnerData) {
        // Same setup as setSpinner, but the caller passes a spinner it already holds and gets the
        // adapter back, so it can later call notifyDataSetChanged or look up items by position.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.spinner_textviews, spinnerData);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        spinner.setAdapter(adapter);
        return adapter;
    }


    /**
     * This Method is to set the recyclerView by its id
     *
     * @return recyclerView
     */
    public RecyclerView setRecyclerById() {
        // Activity-window counterpart of setRecyclerByView, with the same vertical layout manager,
        // the same non-fixed size and no adapter.
        RecyclerView recyclerView = activity.findViewById(R.id.for_all_one_recycler_view);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        return recyclerView;
    }


    /**
     * This Method is to set the SwipeRefresh Layout  by its id
     *
     * @return SwipeRefreshLayout
     */
    public SwipeRefreshLayout setSwipeRefreshLayout() {
        // Stored in the shared field so startSwipeRefreshing and closeSwipeRefresh act on this
        // layout; a null result throws on the next statement.
        swipeRefreshLayout = activity.findViewById(R.id.for_all_one_swipe_refresh_layout);
        //Setting the Swipe Refresh Layout Color Template
        swipeRefreshLayout.setColorSchemeColors(activity.getResources().getColor(R.color.bg_screen1),
                activity.getResources().getColor(R.color.bg_screen2),
                activity.getResources().getColor(R.color.bg_screen3),
                activity.getResources().getColor(R.color.bg_screen4));
        // The four colors passed above are cycled in order by the refresh indicator while it
        // spins.
        return swipeRefreshLayout;
    }


    /**
     * This Method is to set the Volley TextView by its id EMPTY TEXT VIEW
     *
     * @return volleyErrorMessage
     */
    public TextView setVolleyTextView() {
        // Only finds and stores the view; showing or hiding it is left to the caller or the
        // closeWithOnly methods.
        volleyErrorMessage = activity.findViewById(R.id.volley_error);
        return volleyErrorMessage;
    }

    /**
     * This Method is to set the SwipeRefresh Layout  by its View
     *
     * @return SwipeRefreshLayout
     */
    public SwipeRefreshLayout setSwipeRefreshLayoutByView() {
        // Replaces whatever layout setSwipeRefreshLayout stored, so later start and close calls
        // act on the layout inside the stored View.
        swipeRefreshLayout = view.findViewById(R.id.for_all_one_swipe_refresh_layout);
        //Setting the Swipe Refresh Layout Color Template
        swipeRefreshLayout.setColorSchemeColors(view.getResources().getColor(R.color.bg_screen1),
                activity.getResources().getColor(R.color.bg_screen2),
                activity.getResources().getColor(R.color.bg_screen3),
                activity.getResources().getColor(R.color.bg_screen4));
        return swipeRefreshLayout;
    }

    /**
     * This method is to start Swipe Refreshing process
     */
    public void startSwipeRefreshing() {
        // Throws NullPointerException unless one of the two setSwipeRefreshLayout methods ran
        // first on this instance.
        swipeRefreshLayout.setRefreshing(true);
    }


    /**
     * This Method is to check whether any data was entered in EditText field or not
     *
     * @param editText is a edittext in which it is entered
     * @param name     is the text of the edittext
     * @return a boolean value whether it emty or not
     */
    public boolean checkEditTextEmpty(EditText editText, String name) {
        // Returns true when the field counts as empty; only the exact empty string does, so ""
        // gives true while a single space " " gives false; a null name throws
        // NullPointerException. The caller must pass the field's current text as name, because the
        // method never reads it from editText.
        boolean error = false;
        //Checks if the text is Empty
        if (name.equals("")) {
            // Selected state can drive a selector background, and the hint is recolored because an
            // empty field shows its hint instead of text.
            error = true;
            editText.setSelected(true);
            editText.setHintTextColor(activity.getResources().getColor(R.color.colorErrorMessage));
        } else {
            //Changes the text color
            editText.setTextColor(activity.getResources().getColor(R.color.colorTextSuccess));
            editText.setSelected(false);
        }
        return error;
    }


    /**
     * This Method is to start the progressbar
     */
    public void startProgressBar() {
        // Looks the bar up in the Activity's window and overwrites the shared field, so a later
        // close acts on this bar.
        progressBar = activity.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        // MULTIPLY blends a fixed color into the indeterminate drawable; this drawable may be
        // shared with other bars that use the same resource.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FF4081"), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * This Method is to start the progressbar
     */
    public void startProgressBarByView() {
        // Same as startProgressBar, but searches the stored View for both the bar and nothing
        // else.
        progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FF4081"), PorterDuff.Mode.MULTIPLY);
    }


    /**
     * Shows the wrapping container as well as the bar, and uses a different fixed tint from
     * startProgressBar.
     */
    public void startProgressBarWithLinearByView() {
        view.findViewById(R.id.id_progress_bar_linear).setVisibility(View.VISIBLE);
        progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
    }


    /**
     * Hides the container every time, but hides the bar only when isShown is true, which requires
     * the bar and every ancestor to be visible and attached to a window.
     */
    public void closeProgressBarWithLinear() {
        view.findViewById(R.id.id_progress_bar_linear).setVisibility(View.GONE);
        if (progressBar.isShown()) {
            // Turning off indeterminate mode stops the animation before the bar is removed from
            // layout with GONE.
            progressBar.setIndeterminate(false);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Activity-window version of startProgressBarWithLinearByView; pair it with
     * closeProgressBarWithLinearWithActivity rather than the View-based close.
     */
    public void startProgressBarWithLinearByActivity() {
        activity.findViewById(R.id.id_progress_bar_linear).setVisibility(View.VISIBLE);
        progressBar = activity.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
    }


    /**
     * Hides the container found in the Activity's window, then the stored bar under the same
     * isShown rule as closeProgressBarWithLinear.
     */
    public void closeProgressBarWithLinearWithActivity() {
        activity.findViewById(R.id.id_progress_bar_linear).setVisibility(View.GONE);
        if (progressBar.isShown()) {
            progressBar.setIndeterminate(false);
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Reports the bar stored by the last start method, using the same isShown rule, so a bar whose
     * parent is hidden reads as not showing; throws if no start method has run.
     */
    public boolean isProgressShowing() {
        return progressBar.isShown();
    }


    /**
     * This Method is to set the Volley TextView by its id EMPTY TEXT VIEW
     *
     * @return volleyErrorMessage
     */
    public TextView setVolleyTextViewByView() {
        // View-based counterpart of setVolleyTextView; the result also replaces the shared error
        // text field.
        volleyErrorMessage = view.findViewById(R.id.volley_error);
        return volleyErrorMessage;
    }

    /**
     * This method will close both progress bar and SwipeRefreshing process by running another methods
     */
    public void closeWithProgressSwipe() {
        // Closes the bar first; if no start method ran, the NullPointerException thrown here
        // prevents the swipe layout from being closed.
        closeProgressBar();
        closeSwipeRefresh();
    }


    /**
     * this method will close progress bars and also will show error if thre is any error coming from volley
     */
    public void closeWithVolleyProgressSwipe(String status) {
        //Closing All the Processes
        closeWithOnlyVolley(status);

        // Runs after closeWithOnlyVolley has picked the error layout from status: a status equal
        // to the inbox_empty string shows the empty-inbox layout, and any other string, such as a
        // network message, shows the no-internet layout; a null status throws before anything is
        // closed. Both the progress bar and the swipe layout must already be set.
        closeProgressBar();
        closeSwipeRefresh();
    }


    /**
     * this method will show error if thre is any error coming from volley
     */
    public void closeWithOnlyVolleyByView(String status) {
        // The match is exact and case-sensitive against the localized inbox_empty text; neither
        // branch hides the other container, so a caller switching states first calls
        // closeErrorByView.
        if (status.equals(activity.getString(R.string.inbox_empty))) {
            view.findViewById(R.id.id_volley_error_linear_inbox_empty).setVisibility(View.VISIBLE);
        } else {
            //Displaying the Proper No Internet error message
            volleyErrorMessage = view.findViewById(R.id.volley_error);
            // Only this branch writes status into the text view, so the no-internet layout shows
            // the caller's message rather than fixed text.
            volleyErrorMessage.setText(status);
            view.findViewById(R.id.id_volley_error_no_internet_linear).setVisibility(View.VISIBLE);
        }

    }


    /**
     * this method will also show error if thre is any error coming from volley
     */
    public void closeWithOnlyVolley(String status) {
        // Unlike the View-based version, the no-internet branch leaves the message text unchanged
        // and only makes the layout visible.
        if (status.equals(activity.getString(R.string.inbox_empty))) {
            activity.findViewById(R.id.id_volley_error_linear_inbox_empty).setVisibility(View.VISIBLE);
        } else {
            //Displaying the No Internet error layout
            activity.findViewById(R.id.id_volley_error_no_internet_linear).setVisibility(View.VISIBLE);
        }
    }



    /**
     * Hides both error layouts in the Activity's window so content, or a fresh error from
     * closeWithOnlyVolley, can show on its own.
     */
    public void closeErrorByActivity() {
        activity.findViewById(R.id.id_volley_error_linear_inbox_empty).setVisibility(View.GONE);
        activity.findViewById(R.id.id_volley_error_no_internet_linear).setVisibility(View.GONE);
    }

    /**
     * View-based counterpart of closeErrorByActivity.
     */
    public void closeErrorByView() {
        view.findViewById(R.id.id_volley_error_linear_inbox_empty).setVisibility(View.GONE);
        view.findViewById(R.id.id_volley_error_no_internet_linear).setVisibility(View.GONE);
    }


    /**
     * This Method is to close the progressbar
     */
    public void closeProgressBar() {
        // Uses the bar stored by the last start method; if it is already hidden, or an ancestor is
        // hidden, nothing changes.
        if (progressBar.isShown()) {
            progressBar.setIndeterminate(false);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * This Method is to close the swipe refreshlayout process
     */
    public void closeSwipeRefresh() {

        // Stops the spinner only if it is running, so calling this after a refresh already ended
        // does nothing.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * This dialog is to show successfull or any dialogs
     *
     * @param msg message shown in the dialog
     */
    public void successfullDialog(String msg) {
        // Each call builds a new dialog; no reference is kept, so it can be closed only through
        // the dialog itself, and the Activity must still be running when show is called.
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the layout_ attributes on the layout's root, and
        // setView then supplies the dialog's own container.
        View dialogLayout = inflater.inflate(R.layout.utility_dialog, null);
        dialog.setCancelable(true);
        // With both flags set, the back key or a tap outside the window closes the dialog.
        dialog.setCanceledOnTouchOutside(true);
        TextView message = dialogLayout.findViewById(R.id.dialog_box_msg);
        message.setText(msg);
        dialog.setView(dialogLayout);
        dialog.show();

    }


    /**
     * THis method is to know the memmory details of the mobile
     *
     * @return boolean
     */
    public boolean hasEnoughMemory() {
        // Returns true unless the system reports lowMemory; in that case it passes a fixed message
        // to L.toast and returns false, so a caller can skip memory-heavy work.
        boolean result = true;
        ActivityManager.MemoryInfo mi = getAvailableMemory();
        // lowMemory is the system's own flag, set when available memory has fallen to its
        // threshold; no byte count is compared here.
        if (!mi.lowMemory) {
            result = true;
        } else {
            L.toast(activity.getApplicationContext(), "Sorry you are running with low Memmory");
            result = false;
        }
        return result;
    }

    private ActivityManager.MemoryInfo getAvailableMemory() {
        // getMemoryInfo fills the object passed to it, so a fresh MemoryInfo is created and
        // returned after being populated.
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }


    public Map<String, String> setVolleyHeader() {
        // The session lookup and the map are rebuilt on each call, so a changed login is picked up
        // by the next request.
        HashMap<String, String> user = new AppLoginSession(activity.getApplicationContext()).LoginCredentials();
        //Retrieve the data here
        Map<String, String> headers = new HashMap<String, String>();
        // Tells the server that request bodies are JSON encoded as UTF-8.
        headers.put("Content-Type", "application/json; charset=utf-8");
        // HashMap.get returns null for a missing key, so if the session lacks USER_ID or
        // USER_TOKEN the header value stored here is null.
        headers.put("userid", user.get("USER_ID"));
        headers.put("token", user.get("USER_TOKEN"));


        return headers;

    }


    /**
     * This method will set country flag and it's short name
     *
     * @return return all countries names and it's isd code
     */

    public ArrayList<DialogModel> getCountry() {
        // A new list is built on every call, and its order is the order shown to the user; it is
        // not sorted by label. Dial codes repeat, for example "+1" three times and "+7" twice, so
        // the code cannot serve as a unique key; the position can.
        ArrayList<DialogModel> countryLists = new ArrayList<>();
        // Each entry pairs a flag drawable, a label ending in a parenthesized short code and a
        // dial code; the 205 add calls give indexes 0 to 204, and index 0 is this entry.
        countryLists.add(new DialogModel(R.drawable.flag_afghanistan, "Afganistan (AF)", "+93"));
        countryLists.add(new DialogModel(R.drawable.flag_albania, "Albania (AL)", "+355"));
        countryLists.add(new DialogModel(R.drawable.flag_algeria, "Algeria (DZ)", "+213"));
        countryLists.add(new DialogModel(R.drawable.flag_andorra, "Andorra (AD)", "+376"));
        countryLists.add(new DialogModel(R.drawable.flag_angola, "Angola (A0)", "+244"));
        countryLists.add(new DialogModel(R.drawable.flag_antarctica, "Aantartica (AQ)", "+672"));
        countryLists.add(new DialogModel(R.drawable.flag_argentina, "Argentina (AR)", "+54"));
        countryLists.add(new DialogModel(R.drawable.flag_armenia, "Armenia (AM)", "+374"));
        countryLists.add(new DialogModel(R.drawable.flag_aruba, "Aruba (AW)", "+297"));
        countryLists.add(new DialogModel(R.drawable.flag_australia, "Australia (AU)", "+61"));
        countryLists.add(new DialogModel(R.drawable.flag_austria, "Austria (AT)", "+43"));
        countryLists.add(new DialogModel(R.drawable.flag_azerbaijan, "Azerbaijan (AZ)", "+994"));
        countryLists.add(new DialogModel(R.drawable.flag_bahrain, "Bahrain (BH)", "+973"));
        countryLists.add(new DialogModel(R.drawable.flag_bangladesh, "Bangladesh (BD)", "+880"));
        countryLists.add(new DialogModel(R.drawable.flag_belarus, "Belarus (BY)", "+375"));
        countryLists.add(new DialogModel(R.drawable.flag_belgium, "Belgium (BE)", "+32"));
        countryLists.add(new DialogModel(R.drawable.flag_belize, "Belize (BZ)", "+501"));
        countryLists.add(new DialogModel(R.drawable.flag_benin, "Benin (BJ)", "+229"));
        countryLists.add(new DialogModel(R.drawable.flag_bhutan, "Bhutan (BT)", "+975"));
        countryLists.add(new DialogModel(R.drawable.flag_bolivia, "Bolivia (BO)", "+591"));
        countryLists.add(new DialogModel(R.drawable.flag_bosnia, "Bosnia (BA)", "+387"));
        countryLists.add(new DialogModel(R.drawable.flag_botswana, "Botswana (BW)", "+267"));
        countryLists.add(new DialogModel(R.drawable.flag_brazil, "Brazil (BR)", "+55"));
        countryLists.add(new DialogModel(R.drawable.flag_brunei, "Brunei Darussalam (BN)", "+673"));
        countryLists.add(new DialogModel(R.drawable.flag_bulgaria, "Bulgaria (BG)", "+359"));
        countryLists.add(new DialogModel(R.drawable.flag_burkina_faso, "Burkina Faso (BF)", "+226"));
        countryLists.add(new DialogModel(R.drawable.flag_myanmar, "Myanmar (MM)", "+95"));
        countryLists.add(new DialogModel(R.drawable.flag_burundi, "Burundi (BI)", "+257"));
        countryLists.add(new DialogModel(R.drawable.flag_cambodia, "Cambodia (KH)", "+855"));
        countryLists.add(new DialogModel(R.drawable.flag_cameroon, "Cameroon (CM)", "+237"));
        // First of the three "+1" entries; a scan from index 0 for "+1" stops here, before Puerto
        // Rico and United State.
        countryLists.add(new DialogModel(R.drawable.flag_canada, "Canada (CA)", "+1"));
        countryLists.add(new DialogModel(R.drawable.flag_cape_verde, "Cape Verde (CV)", "+238"));
        countryLists.add(new DialogModel(R.drawable.flag_central_african_republic, "Central African Republic (CF)", "+236"));
        countryLists.add(new DialogModel(R.drawable.flag_chad, "Chad (TD)", "+235"));
        countryLists.add(new DialogModel(R.drawable.flag_chile, "Chile (CL)", "+56"));
        countryLists.add(new DialogModel(R.drawable.flag_china, "China (CN)", "+86"));
        // "+61" also belongs to Australia earlier and to Cocos next, so a scan from the start for
        // "+61" returns Australia.
        countryLists.add(new DialogModel(R.drawable.flag_christmas_island, "Christmas Island (CX)", "+61"));
        // This label holds two parenthesized groups, so the short code is the last group, CC, not
        // the text after the first bracket.
        countryLists.add(new DialogModel(R.drawable.flag_cocos, "Cocos(Keeling) Islands (CC)", "+61"));
        countryLists.add(new DialogModel(R.drawable.flag_colombia, "Colombia (CO)", "+57"));
        countryLists.add(new DialogModel(R.drawable.flag_comoros, "Comoros (KM)", "+269"));
        // No space before the bracket here, so splitting the label on " (" finds no code for this
        // entry.
        countryLists.add(new DialogModel(R.drawable.flag_republic_of_the_congo, "Congo(CG)", "+242"));
        countryLists.add(new DialogModel(R.drawable.flag_democratic_republic_of_the_congo, "Congo, The Democratic Republic Of The (CD)", "+243"));
        countryLists.add(new DialogModel(R.drawable.flag_cook_islands, "Cook Islands (CK)", "+682"));
        countryLists.add(new DialogModel(R.drawable.flag_costa_rica, "Costa Rica (CR)", "+506"));
        countryLists.add(new DialogModel(R.drawable.flag_croatia, "Croatia (HR)", "+385"));
        countryLists.add(new DialogModel(R.drawable.flag_cuba, "Cuba (CU)", "+53"));
        countryLists.add(new DialogModel(R.drawable.flag_cyprus, "Cyprus (CY)", "+357"));
        countryLists.add(new DialogModel(R.drawable.flag_czech_republic, "Czech Republic (CZ)", "+420"));
        countryLists.add(new DialogModel(R.drawable.flag_denmark, "Denmark (DK)", "+45"));
        countryLists.add(new DialogModel(R.drawable.flag_djibouti, "Djibouti (Dj)", "+253"));
        countryLists.add(new DialogModel(R.drawable.flag_timor_leste, "Timor Leste (TL)", "+670"));
        countryLists.add(new DialogModel(R.drawable.flag_ecuador, "Ecuador (EC)", "+593"));
        countryLists.add(new DialogModel(R.drawable.flag_egypt, "Egypt (EG)", "+20"));
        countryLists.add(new DialogModel(R.drawable.flag_el_salvador, "El Salvador (SV)", "+503"));
        countryLists.add(new DialogModel(R.drawable.flag_equatorial_guinea, "Equatorial Guinea (GQ)", "+240"));
        countryLists.add(new DialogModel(R.drawable.flag_eritrea, "Eritrea (ER)", "+291"));
        countryLists.add(new DialogModel(R.drawable.flag_estonia, "Estonia (EE)", "+372"));
        countryLists.add(new DialogModel(R.drawable.flag_ethiopia, "Ethiopia (ET)", "+251"));
        countryLists.add(new DialogModel(R.drawable.flag_falkland_islands, "Falkland Islands (FK)", "+500"));
        countryLists.add(new DialogModel(R.drawable.flag_faroe_islands, "Faroe Islands (FO)", "+298"));
        countryLists.add(new DialogModel(R.drawable.flag_fiji, "Fiji (FJ)", "+679"));
        countryLists.add(new DialogModel(R.drawable.flag_finland, "Finland (FI)", "+358"));
        countryLists.add(new DialogModel(R.drawable.flag_france, "France (FR)", "+33"));
        countryLists.add(new DialogModel(R.drawable.flag_french_polynesia, "French Polynesia (PF)", "+689"));
        countryLists.add(new DialogModel(R.drawable.flag_gabon, "Gabon (GA)", "+241"));
        countryLists.add(new DialogModel(R.drawable.flag_gambia, "Gambia (GM)", "+220"));
        countryLists.add(new DialogModel(R.drawable.flag_georgia, "Georgia (GE)", "+995"));
        countryLists.add(new DialogModel(R.drawable.flag_germany, "Germany (DE)", "+49"));
        countryLists.add(new DialogModel(R.drawable.flag_ghana, "Ghana (GH)", "+233"));
        countryLists.add(new DialogModel(R.drawable.flag_gibraltar, "Gibraltar (GI)", "+350"));
        countryLists.add(new DialogModel(R.drawable.flag_greece, "Greece (GR)", "+30"));
        countryLists.add(new DialogModel(R.drawable.flag_greenland, "Greenland (GL)", "+299"));
        countryLists.add(new DialogModel(R.drawable.flag_guatemala, "Guatemala (GT)", "+502"));
        countryLists.add(new DialogModel(R.drawable.flag_guinea, "Guinea (GN)", "+224"));
        countryLists.add(new DialogModel(R.drawable.flag_guinea_bissau, "Guinea Bissau (GW)", "+245"));
        countryLists.add(new DialogModel(R.drawable.flag_guyana, "Guyana (GY)", "+592"));
        countryLists.add(new DialogModel(R.drawable.flag_haiti, "Haiti (HT)", "+509"));
        countryLists.add(new DialogModel(R.drawable.flag_honduras, "Honduras (HN)", "+504"));
        countryLists.add(new DialogModel(R.drawable.flag_hong_kong, "Hong Kong (HK)", "+852"));
        countryLists.add(new DialogModel(R.drawable.flag_hungary, "Hungary (HU)", "+36"));
        countryLists.add(new DialogModel(R.drawable.flag_india, "India (IN)", "+91"));
        countryLists.add(new DialogModel(R.drawable.flag_indonesia, "Indonesia (ID)", "+62"));
        countryLists.add(new DialogModel(R.drawable.flag_iran, "Iran (IR)", "+98"));
        countryLists.add(new DialogModel(R.drawable.flag_iraq, "Iraq (IQ)", "+964"));
        countryLists.add(new DialogModel(R.drawable.flag_ireland, "Ireland (IE)", "+353"));
        // Shares "+44" with United Kingdom further down; a scan from the start for "+44" returns
        // this entry.
        countryLists.add(new DialogModel(R.drawable.flag_isleof_man, "Isle Of Man (IM)", "+44"));
        countryLists.add(new DialogModel(R.drawable.flag_israel, "Israel (IL)", "+972"));
        countryLists.add(new DialogModel(R.drawable.flag_italy, "Italy (IT)", "+39"));
        countryLists.add(new DialogModel(R.drawable.flag_cote_divoire, "Cote D'ivoire (CI)", "+225"));
        countryLists.add(new DialogModel(R.drawable.flag_japan, "Japan (JP)", "+81"));
        countryLists.add(new DialogModel(R.drawable.flag_jordan, "Jordon (JO)", "+962"));
        countryLists.add(new DialogModel(R.drawable.flag_kazakhstan, "Kazakhstan (KZ)", "+7"));
        countryLists.add(new DialogModel(R.drawable.flag_kenya, "Kenya (KE)", "+254"));
        countryLists.add(new DialogModel(R.drawable.flag_kiribati, "Kiribati (KI)", "+686"));
        countryLists.add(new DialogModel(R.drawable.flag_kuwait, "Kuwait (KW)", "+965"));
        countryLists.add(new DialogModel(R.drawable.flag_kyrgyzstan, "Kyrgyzstan (KG)", "+996"));
        countryLists.add(new DialogModel(R.drawable.flag_laos, "Lao People's Democratic Republic (LA)", "+856"));
        countryLists.add(new DialogModel(R.drawable.flag_latvia, "Latvia (LV)", "+371"));
        countryLists.add(new DialogModel(R.drawable.flag_lebanon, "Lebanon (LB)", "+961"));
        countryLists.add(new DialogModel(R.drawable.flag_lesotho, "Lesotho (LS)", "+266"));
        countryLists.add(new DialogModel(R.drawable.flag_liberia, "Liberia (LR)", "+231"));
        countryLists.add(new DialogModel(R.drawable.flag_libya, "Libya (LY)", "+218"));
        countryLists.add(new DialogModel(R.drawable.flag_liechtenstein, "Liechtenstein (LI)", "+423"));
        countryLists.add(new DialogModel(R.drawable.flag_lithuania, "Lithuania (LT)", "+370"));
        countryLists.add(new DialogModel(R.drawable.flag_luxembourg, "Luxembourg (LU)", "+352"));
        countryLists.add(new DialogModel(R.drawable.flag_macao, "Macao (MO)", "+853"));
        countryLists.add(new DialogModel(R.drawable.flag_macedonia, "Macedonia (MK)", "+389"));
        countryLists.add(new DialogModel(R.drawable.flag_madagascar, "Madagascar (MG)", "+261"));
        countryLists.add(new DialogModel(R.drawable.flag_malawi, "Malawi (MW)", "+265"));
        countryLists.add(new DialogModel(R.drawable.flag_malaysia, "Malaysia (MY)", "+60"));
        countryLists.add(new DialogModel(R.drawable.flag_maldives, "Maldives (MV)", "+960"));
        countryLists.add(new DialogModel(R.drawable.flag_mali, "Mali (ML)", "+223"));
        countryLists.add(new DialogModel(R.drawable.flag_malta, "Malta (MT)", "+356"));
        countryLists.add(new DialogModel(R.drawable.flag_marshall_islands, "Marshall Islands (MH)", "+692"));
        countryLists.add(new DialogModel(R.drawable.flag_mauritania, "Mauritania (MR)", "+222"));
        countryLists.add(new DialogModel(R.drawable.flag_mauritius, "Mauritius (MU)", "+230"));
        countryLists.add(new DialogModel(R.drawable.flag_mayotte, "Mayotte (YT)", "+262"));
        countryLists.add(new DialogModel(R.drawable.flag_mexico, "Mexico (MX)", "+52"));
        countryLists.add(new DialogModel(R.drawable.flag_micronesia, "Micronesia, Federated States of (FM)", "+691"));
        countryLists.add(new DialogModel(R.drawable.flag_moldova, "Moldova, Republic of (MD)", "+373"));
        countryLists.add(new DialogModel(R.drawable.flag_monaco, "Monaco (MC)", "+377"));
        countryLists.add(new DialogModel(R.drawable.flag_mongolia, "Mongolia (MN)", "+976"));
        countryLists.add(new DialogModel(R.drawable.flag_of_montenegro, "Montenegro (ME)", "+382"));
        countryLists.add(new DialogModel(R.drawable.flag_morocco, "Morocco (MA)", "+212"));
        countryLists.add(new DialogModel(R.drawable.flag_mozambique, "Mozambique (MZ)", "+258"));
        countryLists.add(new DialogModel(R.drawable.flag_namibia, "Namibia (NA)", "+264"));
        countryLists.add(new DialogModel(R.drawable.flag_nauru, "Nauru (NR)", "+674"));
        countryLists.add(new DialogModel(R.drawable.flag_nepal, "Nepal (NP)", "+977"));
        countryLists.add(new DialogModel(R.drawable.flag_netherlands, "Netherlands (NL)", "+31"));
        countryLists.add(new DialogModel(R.drawable.flag_new_caledonia, "New Caledonia (NC)", "+687"));
        countryLists.add(new DialogModel(R.drawable.flag_new_zealand, "New Zealand (NZ)", "+64"));
        countryLists.add(new DialogModel(R.drawable.flag_nicaragua, "Nicaragua (NI)", "+505"));
        countryLists.add(new DialogModel(R.drawable.flag_niger, "Niger (NE)", "+227"));
        countryLists.add(new DialogModel(R.drawable.flag_nigeria, "Nigeria (NG)", "+234"));
        countryLists.add(new DialogModel(R.drawable.flag_niue, "Niue (NU)", "+683"));
        countryLists.add(new DialogModel(R.drawable.flag_north_korea, "North Korea (KP)", "+850"));
        countryLists.add(new DialogModel(R.drawable.flag_norway, "Norway (NO)", "+47"));
        countryLists.add(new DialogModel(R.drawable.flag_oman, "Oman (OM)", "+968"));
        countryLists.add(new DialogModel(R.drawable.flag_pakistan, "Pakistan (PK)", "+92"));
        countryLists.add(new DialogModel(R.drawable.flag_palau, "Palau (PW)", "+680"));
        countryLists.add(new DialogModel(R.drawable.flag_panama, "Panama (PA)", "+507"));
        countryLists.add(new DialogModel(R.drawable.flag_papua_new_guinea, "Papua New Guinea (PG)", "+675"));
        countryLists.add(new DialogModel(R.drawable.flag_paraguay, "Paraguay (PY)", "+595"));
        countryLists.add(new DialogModel(R.drawable.flag_peru, "Peru (PE)", "+51"));
        countryLists.add(new DialogModel(R.drawable.flag_philippines, "Philippines (PH)", "+63"));
        // Shares "+64" with New Zealand earlier in the list, which a scan from the start reaches
        // first.
        countryLists.add(new DialogModel(R.drawable.flag_pitcairn_islands, "Pitcairn (PN)", "+64"));
        countryLists.add(new DialogModel(R.drawable.flag_poland, "Poland (PL)", "+48"));
        countryLists.add(new DialogModel(R.drawable.flag_portugal, "Portugal (PT)", "+351"));
        countryLists.add(new DialogModel(R.drawable.flag_puerto_rico, "Puerto Rico (PR)", "+1"));
        countryLists.add(new DialogModel(R.drawable.flag_qatar, "Qatar (QA)", "+974"));
        countryLists.add(new DialogModel(R.drawable.flag_romania, "Romania (RO)", "+40"));
        // Second "+7" entry; Kazakhstan comes earlier and is found first by a scan from the start.
        countryLists.add(new DialogModel(R.drawable.flag_russian_federation, "Russian Federation (RU)", "+7"));
        countryLists.add(new DialogModel(R.drawable.flag_rwanda, "Rwanda (RW)", "+250"));
        countryLists.add(new DialogModel(R.drawable.flag_saint_barthelemy, "Saint Barthelemy (BL)", "+590"));
        countryLists.add(new DialogModel(R.drawable.flag_samoa, "Samoa (WS)", "+685"));
        countryLists.add(new DialogModel(R.drawable.flag_san_marino, "San Marino (SM)", "+378"));
        countryLists.add(new DialogModel(R.drawable.flag_sao_tome_and_principe, "Sao Tome and Principe (ST)", "+239"));
        countryLists.add(new DialogModel(R.drawable.flag_saudi_arabia, "Saudi Arabia (SA)", "+966"));
        countryLists.add(new DialogModel(R.drawable.flag_senegal, "Senegal (SN)", "+221"));
        countryLists.add(new DialogModel(R.drawable.flag_serbia, "Serbia (RS)", "+381"));
        countryLists.add(new DialogModel(R.drawable.flag_seychelles, "Seychelles (SC)", "+248"));
        countryLists.add(new DialogModel(R.drawable.flag_sierra_leone, "Sierra Leone (Sl)", "+232"));
        countryLists.add(new DialogModel(R.drawable.flag_singapore, "Singapore (SG)", "+65"));
        countryLists.add(new DialogModel(R.drawable.flag_slovakia, "Slovakia (SK)", "+421"));
        countryLists.add(new DialogModel(R.drawable.flag_slovenia, "Slovenia (SI)", "+386"));
        countryLists.add(new DialogModel(R.drawable.flag_soloman_islands, "Soloman Islands (SB)", "+677"));
        countryLists.add(new DialogModel(R.drawable.flag_somalia, "Somalia (SO)", "+252"));
        countryLists.add(new DialogModel(R.drawable.flag_south_africa, "South Africa (ZA)", "+27"));
        countryLists.add(new DialogModel(R.drawable.flag_south_korea, "South Korea (KR)", "+82"));
        countryLists.add(new DialogModel(R.drawable.flag_spain, "Spain (ES)", "+34"));
        countryLists.add(new DialogModel(R.drawable.flag_sri_lanka, "Sri Lanka (LK)", "+94"));
        countryLists.add(new DialogModel(R.drawable.flag_saint_helena, "Saint Helena, Ascension and Tristan Da Cunha (SH)", "+290"));
        countryLists.add(new DialogModel(R.drawable.flag_saint_pierre, "Saint Pierre and Miquelon (PM)", "+508"));
        countryLists.add(new DialogModel(R.drawable.flag_sudan, "Sudan (SD)", "+249"));
        countryLists.add(new DialogModel(R.drawable.flag_suriname, "Suriname (SR)", "+597"));
        countryLists.add(new DialogModel(R.drawable.flag_swaziland, "Swaziland (SZ)", "+268"));
        countryLists.add(new DialogModel(R.drawable.flag_sweden, "Sweden (SE)", "+46"));
        countryLists.add(new DialogModel(R.drawable.flag_switzerland, "Switzerland (CH)", "+41"));
        countryLists.add(new DialogModel(R.drawable.flag_syria, "Syria Arab Republic (SY)", "+963"));
        countryLists.add(new DialogModel(R.drawable.flag_taiwan, "Taiwan, Province of China (TW)", "+886"));
        countryLists.add(new DialogModel(R.drawable.flag_tajikistan, "Tajikistan (TJ)", "+992"));
        countryLists.add(new DialogModel(R.drawable.flag_tanzania, "Tanzania (TZ)", "+255"));
        countryLists.add(new DialogModel(R.drawable.flag_thailand, "Thailand (TH)", "+66"));
        countryLists.add(new DialogModel(R.drawable.flag_togo, "Togo (TG)", "+228"));
        countryLists.add(new DialogModel(R.drawable.flag_tokelau, "Tokelau (TK)", "+690"));
        countryLists.add(new DialogModel(R.drawable.flag_tonga, "Tonga (TO)", "+676"));
        countryLists.add(new DialogModel(R.drawable.flag_tunisia, "Tunisia (TN)", "+216"));
        countryLists.add(new DialogModel(R.drawable.flag_turkey, "Turkey (TR)", "+90"));
        countryLists.add(new DialogModel(R.drawable.flag_turkmenistan, "Turkmenistan (TM)", "+993"));
        countryLists.add(new DialogModel(R.drawable.flag_tuvalu, "Tuvalu (TV)", "+688"));
        countryLists.add(new DialogModel(R.drawable.flag_uae, "United Arab Emirates (AE)", "+971"));
        countryLists.add(new DialogModel(R.drawable.flag_uganda, "Uganda (UG)", "+256"));
        // Second "+44" entry, after Isle Of Man.
        countryLists.add(new DialogModel(R.drawable.flag_united_kingdom, "United Kingdom (GB)", "+44"));
        countryLists.add(new DialogModel(R.drawable.flag_ukraine, "Ukraine (UA)", "+380"));
        countryLists.add(new DialogModel(R.drawable.flag_uruguay, "Uruguay (UY)", "+598"));
        // Third and last "+1" entry.
        countryLists.add(new DialogModel(R.drawable.flag_united_states_of_america, "United State (US)", "+1"));
        countryLists.add(new DialogModel(R.drawable.flag_uzbekistan, "Uzbekistan (UZ)", "+998"));
        countryLists.add(new DialogModel(R.drawable.flag_vanuatu, "Vanuatu (VU)", "+678"));
        // Shares "+39" with Italy; the label has two parenthesized groups and the short code is
        // the last one, VA.
        countryLists.add(new DialogModel(R.drawable.flag_vatican_city, "Holy Sea (Vatican City State) (VA)", "+39"));
        countryLists.add(new DialogModel(R.drawable.flag_venezuela, "Venezuela (VE)", "+58"));
        countryLists.add(new DialogModel(R.drawable.flag_vietnam, "Vietnam (VN)", "+84"));
        countryLists.add(new DialogModel(R.drawable.flag_wallis_and_futuna, "Wallis and Futuna (WF)", "+681"));
        countryLists.add(new DialogModel(R.drawable.flag_yemen, "Yemen (YE)", "+967"));
        countryLists.add(new DialogModel(R.drawable.flag_zambia, "Zambia (ZM)", "+260"));
        // Last entry, at index 204.
        countryLists.add(new DialogModel(R.drawable.flag_zimbabwe, "Zimbabwe (ZW)", "+263"));
        return countryLists;
    }
}
