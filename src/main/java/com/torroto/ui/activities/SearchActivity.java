/*
 * Lets the user search for places by typed text, waits for typing to pause before querying the
 * view model, and hands the chosen place back to the caller. onCreate reads the mode from intent
 * extra "14" (default 2). Mode 1 is the compact mode: it searches locally and builds only the
 * hospital list. Other modes search remotely and also show clinic, bookmarked and nearby lists.
 * Typing enters search mode and schedules searchRunnable two seconds later; clearing the field
 * restores the keyword and history fragments and the nearby results. View model LiveData feeds the
 * adapters, and three empty flags together decide whether the empty message shows.
 */
package com.torroto.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.torroto.R;
import com.torroto.custom.CustomEditText;
import com.torroto.custom.CustomTextView;
import com.torroto.jetpack.entities.HistoryModel;
import com.torroto.jetpack.entities.PlacesModel;

import java.util.ArrayList;
import java.util.List;

import helpers.ActivityHelper;

import utils.ValidationUtils;

import callbacks.ItemActionListener;
import callbacks.RequestCallback;

import actions.ItemAction;

import m8.SearchViewModel;

import session.SessionManager;

import s8.SearchResultAdapter;

import u8.HistoryFragment;
import u8.KeywordsFragment;

import base.BaseActivity;

import common.AccountDialogs;

public class SearchActivity extends BaseActivity {

    private SearchViewModel searchViewModel;

    private SearchResultAdapter hospitalAdapter;
    private SearchResultAdapter clinicAdapter;

    private SearchResultAdapter clinicBookmarkAdapter, hospitalBookmarkAdapter;
    /**
     * Each flag records whether its list last came back empty. Outside compact mode,
     * updateEmptyState treats the screen as empty only when all three are true.
     */
    private boolean hospitalEmpty, clinicEmpty, bookmarkEmpty;
    private CustomEditText searchInput;

    /**
     * loadNearby fills this list in place. setSearchMode(false) loads it back into
     * hospitalAdapter, so clearing the search puts nearby places back where hospital results were.
     */
    private List<PlacesModel> nearbyPlaces;

    private HistoryFragment historyFragment;
    private KeywordsFragment keywordsFragment;

    private ActivityHelper controller;
    private Handler handler = new Handler();
    /**
     * Holds the mode read from extra "14". A value of 1 means compact; any other value enables the
     * clinic, bookmark and nearby lists. The mode also goes to both fragments and picks the
     * hospital adapter variant.
     */
    private int type;

    /**
     * The text watcher posts this with a delay, and each new edit or cancelRequests removes it. So
     * only text left unchanged for two seconds runs a search, after passing through cleanText.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            search(controller.cleanText(searchInput.getText().toString()));
        }
    };

    private ItemActionListener itemListener = new ItemActionListener() {
        @Override
        public void onItemAction(Object item, ItemAction action, int position) {
            // Every item from these adapters must be a PlacesModel; the cast throws for anything
            // else.
            PlacesModel model = (PlacesModel) item;

            switch (action) {

                case ACTION_EXPLORE:

                    // Marks the chosen place as recent before leaving. The typed text goes into
                    // history only when the field is not empty.
                    searchViewModel.updatePlace(model, ItemAction.ACTION_RECENT);

                    if (!TextUtils.isEmpty(searchInput.getText())) {
                        historyFragment.addHistory(String.valueOf(searchInput.getText()));
                    }
                    // Returns the chosen place to the caller under extra "13". finish follows, and
                    // onDestroy then cancels pending work.
                    setResult(Activity.RESULT_OK, new Intent().putExtra("13", model));
                    finish();
                    break;

                case ACTION_BOOKMARK:

                    // Whether the item is added or removed depends on model.isBookmark() as read
                    // after updatePlace. Type 2 goes to the clinic bookmark list; any other type
                    // goes to the hospital one.
                    searchViewModel.updatePlace(model, ItemAction.ACTION_BOOKMARK);

                    if (model.getType() == 2) {
                        if (model.isBookmark())
                            clinicBookmarkAdapter.addItem(model);
                        else
                            clinicBookmarkAdapter.removeItem(model);
                    } else {
                        if (model.isBookmark())
                            hospitalBookmarkAdapter.addItem(model);
                        else
                            hospitalBookmarkAdapter.removeItem(model);
                    }
                    break;
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops view model requests and any pending delayed search once the activity is gone.
        cancelRequests();
    }

    private boolean isCompact() {
        return type == 1;
    }

    /**
     * Shows the empty panel only while the field holds text. With an empty field the panel hides
     * and the text resets to the plain search prompt. Outside compact mode, all three empty flags
     * must be true first: for example, an empty hospital list with bookmarks present keeps the
     * panel hidden.
     */
    private void updateEmptyState() {

        CustomTextView textView = findViewById(R.id.id_text_inbox_description);
        boolean isEmpty = (clinicEmpty && hospitalEmpty && bookmarkEmpty);

        if (isCompact() || isEmpty) {

            if (String.valueOf(searchInput.getText()).length() > 0) {
                findViewById(R.id.id_linear_inbox_empty).setVisibility(View.VISIBLE);
                textView.setText(R.string.string_message_inbox_empty_search_data);
            } else {
                findViewById(R.id.id_linear_inbox_empty).setVisibility(View.GONE);
                textView.setText(R.string.string_message_inbox_empty_search);
            }
        } else {
            findViewById(R.id.id_linear_inbox_empty).setVisibility(View.GONE);
            textView.setText(R.string.string_message_inbox_empty_search);
        }
    }

    /**
     * Enters search mode, which hides the fragments and shows progress, then runs the query.
     * Results arrive through the LiveData observers set up in initViewModel, not through this
     * method. In compact mode there is no callback, so progress is hidden only when
     * onHospitalsLoaded runs.
     */
    private void search(String keyword) {
        setSearchMode(true);

        if (isCompact())
            searchViewModel.searchLocal(keyword);
        else
            searchViewModel.searchRemote(keyword, new RequestCallback() {

                @Override
                public void onSuccess(Object o) {
                    super.onSuccess(o);
                    controller.hideProgress();
                }

                @Override
                public void onFailure(Object object, String message) {
                    controller.hideProgress();
                    // A failed search leaves search mode, restoring the fragments and nearby
                    // results. An unauthorized error also shows the session-ended dialog.
                    setSearchMode(false);

                    if (controller.isUnauthorized(object)) {
                        new AccountDialogs().showSessionEnded(SearchActivity.this);
                    }
                }
            });
    }

    /**
     * Does nothing in compact mode, where the clinic section is never set up.
     */
    private void setClinicHidden(boolean hidden) {
        if (!isCompact()) {
            findViewById(R.id.id_parent_clinic).setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Shows a bookmark section only if its adapter has items, so hidden=false never reveals an
     * empty list. Both bookmark adapters must exist; initRecyclers creates them only outside
     * compact mode.
     */
    private void setBookmarkedHidden(boolean hidden) {

        if (!isCompact()) {
            if (!clinicBookmarkAdapter.isEmpty()) {
                findViewById(R.id.id_parent_clinic_bookmarked).setVisibility(hidden ? View.GONE : View.VISIBLE);
            } else {
                findViewById(R.id.id_parent_clinic_bookmarked).setVisibility(View.GONE);
            }

            if (!hospitalBookmarkAdapter.isEmpty()) {
                findViewById(R.id.id_parent_hospital_bookmarked).setVisibility(hidden ? View.GONE : View.VISIBLE);
            } else {
                findViewById(R.id.id_parent_hospital_bookmarked).setVisibility(View.GONE);
            }

        }

    }

    /**
     * Search mode hides the keyword and history fragments and the result sections, then shows
     * progress. Leaving search mode shows each fragment only if it has content. Outside compact
     * mode it also refills the hospital list with nearbyPlaces, or hides that list when there are
     * none.
     */
    private void setSearchMode(boolean searchMode) {

        if (searchMode) {

            findViewById(R.id.id_frag_keywords).setVisibility(View.GONE);
            findViewById(R.id.id_frag_history).setVisibility(View.GONE);

            setHospitalHidden(true);
            setClinicHidden(true);

            if (!isCompact()) {
                setBookmarkedHidden(true);
            }

            controller.showProgress();

        } else {


            if (!keywordsFragment.isEmpty)
                findViewById(R.id.id_frag_keywords).setVisibility(View.VISIBLE);

            if (!historyFragment.isEmpty)
                findViewById(R.id.id_frag_history).setVisibility(View.VISIBLE);

            if (!isCompact()) {

                if (!ValidationUtils.isEmpty(nearbyPlaces)) {
                    // The hospital adapter doubles as the nearby list, so here the nearby places
                    // replace the search results.
                    hospitalAdapter.setItems(nearbyPlaces);
                    setHospitalHidden(false);
                } else
                    setHospitalHidden(true);


                setBookmarkedHidden(false);

            }

            controller.hideProgress();

        }

    }

    private void setHospitalHidden(boolean hidden) {
        findViewById(R.id.id_parent_hospital).setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * Each set...EmptyState method hides its section, stores its flag, then recomputes the empty
     * panel. That order lets updateEmptyState see the new flag.
     */
    private void setClinicEmptyState(boolean isEmpty) {
        setClinicHidden(isEmpty);
        clinicEmpty = isEmpty;
        updateEmptyState();
    }

    private void setBookmarkEmptyState(boolean isEmpty) {
        setBookmarkedHidden(isEmpty);
        bookmarkEmpty = isEmpty;
        updateEmptyState();
    }

    private void setHospitalEmptyState(boolean isEmpty) {
        setHospitalHidden(isEmpty);
        hospitalEmpty = isEmpty;
        updateEmptyState();
    }

    private void bindBackButton() {
        findViewById(R.id.id_image_back).setOnClickListener(view -> onBackClick(view));
    }

    /**
     * Hides the keyboard and cancels pending work before finishing, without setting a result.
     */
    private void onBackClick(View view) {
        controller.hideKeyboard();
        cancelRequests();
        finish();
    }

    /**
     * Setting empty text fires afterTextChanged, which cancels the pending search and leaves
     * search mode.
     */
    private void onClearClick(View view) {
        searchInput.setText("");
    }

    /**
     * Observes the hospital LiveData. It hides progress, shows the list, then updates the hospital
     * empty flag, judging emptiness with ValidationUtils.isEmpty.
     */
    private void onHospitalsLoaded(List<PlacesModel> list) {
        controller.hideProgress();
        hospitalAdapter.setItems(list);
        setHospitalEmptyState(ValidationUtils.isEmpty(list));
    }

    private void onClinicsLoaded(List<PlacesModel> list) {
        controller.hideProgress();
        clinicAdapter.setItems(list);
        setClinicEmptyState(ValidationUtils.isEmpty(list));
    }

    /* Initialize Fragments */
    @Override
    public void initFragments() {

        // Picking a keyword writes it into the search field, which starts the delayed search
        // through the text watcher.
        keywordsFragment = KeywordsFragment.newInstance(type, "Search By");

        if (!keywordsFragment.isAdded())
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.id_frag_keywords, keywordsFragment)
                    .commit();

        keywordsFragment.setListener(new ItemActionListener() {
            @Override
            public void onItemClick(Object o) {
                super.onItemClick(o);
                if (o instanceof String)
                    searchInput.setText((String) o);


            }
        });

        // Picking a history entry copies its title into the field the same way, starting the same
        // delayed search.
        historyFragment = HistoryFragment.newInstance(type);

        if (!historyFragment.isAdded())
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.id_frag_history, historyFragment)
                    .commit();

        historyFragment.setListener(new ItemActionListener() {
            @Override
            public void onItemClick(Object item) {
                super.onItemClick(item);

                if (item instanceof HistoryModel) {
                    HistoryModel model = (HistoryModel) item;

                    searchInput.setText(model.getTitle());

                }
            }
        });

    }

    public void initRecyclers() {

        RecyclerView recyclerView = controller.findRecyclerView(R.id.id_recycler_view_hospitals);
        // The hospital adapter uses variant 3 in compact mode and 1 otherwise.
        recyclerView.setAdapter(hospitalAdapter = new SearchResultAdapter(isCompact() ? 3 : 1, this, itemListener));
        recyclerView.setNestedScrollingEnabled(false);

        // The clinic adapter and both bookmark adapters are created only outside compact mode; in
        // compact mode they stay null.
        if (!isCompact()) {

            // Recycler Clinic
            recyclerView = controller.findRecyclerView(R.id.id_recycler_view_clinic);
            recyclerView.setAdapter(clinicAdapter = new SearchResultAdapter(1, this, itemListener));
            recyclerView.setNestedScrollingEnabled(false);

            // Clinic Bookmark Recycler
            recyclerView = controller.findRecyclerView(R.id.id_recycler_view_clinic_bookmarked);
            recyclerView.setAdapter(clinicBookmarkAdapter = new SearchResultAdapter(4, this, itemListener));
            recyclerView.setNestedScrollingEnabled(false);

            // Hospital Bookmarked Recycler
            recyclerView = controller.findRecyclerView(R.id.id_recycler_view_hospital_bookmarked);
            recyclerView.setAdapter(hospitalBookmarkAdapter = new SearchResultAdapter(4, this, itemListener));
            recyclerView.setNestedScrollingEnabled(false);

        }
    }

    public void initSearchView() {

        AppCompatImageView imageView = findViewById(R.id.id_image_clear);
        searchInput = findViewById(R.id.id_edit_search);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Each edit first hides progress and cancels in-flight requests and the pending
            // search. Non-empty text then reschedules the search 2000 ms out and shows the clear
            // button. Empty text leaves search mode and hides the clear button. Typing "abc"
            // quickly therefore runs one search, for "abc", two seconds after the last key.
            @Override
            public void afterTextChanged(Editable s) {
                controller.hideProgress();
                cancelRequests();

                if (s.length() > 0) {
                    setSearchMode(true);
                    handler.removeCallbacks(searchRunnable);
                    handler.postDelayed(searchRunnable, 2000);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    handler.removeCallbacks(searchRunnable);
                    setSearchMode(false);
                    imageView.setVisibility(View.GONE);

                }
            }
        });

        imageView.setOnClickListener(view -> onClearClick(view));
    }

    /**
     * The callbacks registered here write into adapters that initRecyclers creates.
     */
    public void initViewModel() {
        searchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        searchViewModel.getHospitals().observe(this, list -> onHospitalsLoaded(list));

        if (!isCompact()) {

            searchViewModel.getClinics().observe(this, list -> onClinicsLoaded(list));

            // Search bookmarks by type
            ArrayList<PlacesModel> hospitalBookmarks = new ArrayList<>();
            // Each bookmark load fills its own list, then recomputes the shared bookmark flag from
            // both adapters. Whichever callback finishes last decides the flag, which is empty
            // only when both adapters are empty.
            searchViewModel.loadBookmarks(hospitalBookmarks, 1, new RequestCallback() {
                @Override
                public void onSuccess(Object o) {
                    super.onSuccess(o);
                    hospitalBookmarkAdapter.setItems(hospitalBookmarks);
                    setBookmarkEmptyState(hospitalBookmarkAdapter.isEmpty() && clinicBookmarkAdapter.isEmpty());
                }
            });

            // Search bookmarks by type
            ArrayList<PlacesModel> clinicBookmarks = new ArrayList<>();
            searchViewModel.loadBookmarks(clinicBookmarks, 2, new RequestCallback() {
                @Override
                public void onSuccess(Object o) {
                    super.onSuccess(o);
                    clinicBookmarkAdapter.setItems(clinicBookmarks);
                    setBookmarkEmptyState(hospitalBookmarkAdapter.isEmpty() && clinicBookmarkAdapter.isEmpty());
                }
            });

            // Search Nearby
            nearbyPlaces = new ArrayList<>();
            // Nearby places use the latitude and longitude stored in SessionManager. On success
            // the hospital section shows them, or stays hidden if the list is empty.
            searchViewModel.loadNearby(nearbyPlaces,new LatLng(SessionManager.getInstance().getLatitude(),SessionManager.getInstance().getLongitude()), new RequestCallback() {

                @Override
                public void onSuccess(Object o) {
                    super.onSuccess(o);
                    setHospitalHidden(ValidationUtils.isEmpty(nearbyPlaces));
                    hospitalAdapter.setItems(nearbyPlaces);
                }

                @Override
                public void onFailure(Object object, String message) {
                    super.onFailure(object, message);

                    if (controller.isUnauthorized(object)) {
                        new AccountDialogs().showSessionEnded(SearchActivity.this);
                    }

                }
            });

        }
    }

    @Override
    public void cancelRequests() {
        // Called from onDestroy, onBackPressed, the back button and every text change. It needs
        // searchViewModel, which only initViewModel sets.
        searchViewModel.cancelAll();
        handler.removeCallbacks(searchRunnable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        controller = new ActivityHelper(this);
        // The mode is read before the init calls because each of them consults isCompact.
        type = getIntent().getIntExtra("14", 2);
        initSearchView();
        initFragments();
        initRecyclers();
        bindBackButton();
        initViewModel();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancelRequests();
    }
}
