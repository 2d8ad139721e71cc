/*
 * Shows the places the user searched recently, taken from a RecentPlacesViewModel, inside a
 * container that is hidden when the list is empty. A clear button wipes the history, and a tapped
 * place is passed to the host's listener through onItemClick. onViewCreated sets things up in a
 * fixed order: helper, container, adapter, observer, then the clear button. Pending view-model
 * requests are cancelled in onDestroy.
 */
package com.torroto.ui.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import helpers.ActivityHelper;

import com.torroto.R;

import utils.ValidationUtils;

import java.util.List;

import callbacks.ItemActionListener;

import actions.ItemAction;

import m8.RecentPlacesViewModel;

import s8.SearchResultAdapter;

import base.BaseFragment;

public class SearchRecentlyPlacesFrag extends BaseFragment {

    private ActivityHelper viewHelper;
    /**
     * The adapter callback uses this listener without a null check, so setListener must be called
     * before any item can be tapped.
     */
    private ItemActionListener listener;
    private RecentPlacesViewModel viewModel;
    private LinearLayout container;
    private SearchResultAdapter recentAdapter;

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * The clicked view is ignored; clearing is left entirely to the view model.
     */
    private void onClearClicked(View view) {
        viewModel.clearHistory();
    }

    /**
     * Sets the container's visibility from the incoming list before the adapter receives that
     * list.
     */
    private void updateRecentList(List places) {
        setEmptyState(ValidationUtils.isEmpty(places));
        recentAdapter.setItems(places);
    }

    @Override
    public void cancelRequests() {
        this.viewModel.cancelRequests();
    }

    @Override
    public void setEmptyState(boolean empty) {
        // Hides the whole recent-places container, not just the list inside it.
        this.container.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setListeners() {
        requireView().findViewById(R.id.id_button_clear).setOnClickListener(this::onClearClicked);
    }

    public void setupRecyclerView() {
        RecyclerView recyclerView = this.viewHelper.findRecyclerView(R.id.id_recycler_view_recent);
        // Any item action, whatever its kind, is reported to the host as onItemClick with the
        // place object; the action and position are dropped.
        recentAdapter = new SearchResultAdapter(5, getContext(), new ItemActionListener() {
            @Override
            public void onItemAction(Object object, ItemAction action, int position) {
                SearchRecentlyPlacesFrag.this.listener.onItemClick(object);
            }
        });
        recyclerView.setAdapter(recentAdapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    public void setupViewModel() {
        viewModel = (new ViewModelProvider(this)).get(RecentPlacesViewModel.class);
        // Observed with the fragment as the lifecycle owner, so updates stop when the fragment is
        // destroyed.
        viewModel.getRecentPlaces(1).observe(this, this::updateRecentList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_search_recently, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelRequests();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.viewHelper = new ActivityHelper(view, getActivity());
        // The container must be found before setupViewModel, because the first emission calls
        // setEmptyState, which uses it.
        this.container = requireView().findViewById(R.id.id_parent_recent);
        this.setupRecyclerView();
        this.setupViewModel();
        this.setListeners();
    }
}
