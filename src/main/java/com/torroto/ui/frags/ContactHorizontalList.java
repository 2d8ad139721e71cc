/*
 * Shows a horizontally scrolling list of contacts taken from a ContactsViewModel, and passes its
 * clicks and its empty or non-empty state on to a listener set by the host. onCreate reads a mode
 * and a header flag from the arguments. onViewCreated then builds the RecyclerView and adapter,
 * and only after that subscribes to one of the view model's two lists, chosen by the mode. Each
 * list the view model emits sets the list's visibility and then replaces the adapter's items.
 * Pending view-model requests are cancelled in onDestroy.
 */
package com.torroto.ui.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import helpers.ActivityHelper;

import com.torroto.R;

import e9.AdapterType;

import utils.ValidationUtils;

import java.util.List;

import callbacks.ItemActionListener;

import actions.ItemAction;

import m8.ContactsViewModel;

import s8.ContactsAdapter;

import base.BaseFragment;

public class ContactHorizontalList extends BaseFragment {

    private ActivityHelper viewHelper;
    private ContactsViewModel viewModel;
    private ContactsAdapter adapter;
    private ItemActionListener listener;
    /**
     * Starts as true and changes only when arguments exist. It is read once, when
     * setupRecyclerView passes it to the adapter's constructor, so later changes have no effect on
     * an adapter already built.
     */
    private boolean includeHeader = true;
    private int mode;
    private RecyclerView recyclerView;

    /**
     * Decides the empty state from the incoming list before handing the list to the adapter. It
     * does the same thing as submitPrimaryList.
     */
    private void submitPrimaryList(List contacts) {
        setEmptyState(ValidationUtils.isEmpty(contacts));
        adapter.setItems(contacts);
    }

    private void submitSecondaryList(List contacts) {
        setEmptyState(ValidationUtils.isEmpty(contacts));
        adapter.setItems(contacts);
    }

    @Override
    public void setEmptyState(boolean isEmpty) {
        // An empty or null list hides the whole RecyclerView (GONE) rather than leaving it blank.
        // The listener is then told the new state through ACTION_MENU_REFRESH, with isEmpty as the
        // object. Without a listener, only the visibility changes.
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (ValidationUtils.isNotNull(listener)) {
            this.listener.onAction(isEmpty, ItemAction.ACTION_MENU_REFRESH);
        }
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void setupRecyclerView() {
        // Uses a horizontal layout that is not reversed.
        recyclerView = this.viewHelper.findRecyclerView(R.id.id_recycler_view, new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Clicks and item actions from the adapter are passed on to the listener given through
        // setListener, if one was given.
        adapter = new ContactsAdapter(AdapterType.TYPE_CONTACT_RECENT, this.includeHeader, new ItemActionListener() {
            @Override
            public void onItemClick(Object object) {
                super.onItemClick(object);
                if (ValidationUtils.isNotNull(listener)) {
                    ContactHorizontalList.this.listener.onItemClick(object);
                }
            }

            @Override
            public void onItemAction(Object object, ItemAction action, int position) {
                if (ValidationUtils.isNotNull(listener)) {
                    ContactHorizontalList.this.listener.onItemAction(object, action, position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ValidationUtils.isNotNull(this.getArguments())) {
            // Bundle.getInt and getBoolean return 0 and false for missing keys. So arguments that
            // lack "15" turn the header off, and arguments that lack "14" give mode 0, which takes
            // the secondary-list path.
            this.mode = getArguments().getInt("14");
            this.includeHeader = getArguments().getBoolean("15");
        } else {
            // With no arguments at all, mode 9 also takes the secondary-list branch in
            // setupViewModel, and includeHeader keeps its default of true.
            this.mode = 9;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_contact_horizontal_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewModel.cancelRequests();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.viewHelper = new ActivityHelper(view, getActivity());
        // The RecyclerView and adapter must exist before the view model is observed. An emission
        // reaches setEmptyState and adapter.setItems, which use both of them.
        this.setupRecyclerView();
        this.setupViewModel();
    }

    public void setupViewModel() {
        // The ViewModelProvider is scoped to this fragment, so the same ContactsViewModel instance
        // is returned for as long as the fragment lives.
        viewModel = (new ViewModelProvider(this)).get(ContactsViewModel.class);
        // Only mode 8 observes the primary list. Every other value, including the default 9 and
        // the 0 from a missing key, observes the secondary list.
        if (mode == 8) {
            viewModel.getPrimaryList().observe(this, this::submitPrimaryList);
        } else {
            viewModel.getSecondaryList().observe(this, this::submitSecondaryList);
        }
    }
}
