/*
 * Runs a navigation drawer made of a profile header and a two-level menu. An outer adapter shows
 * one titled row per section, and each of those rows holds an inner adapter that lists the
 * section's items. buildMenuItems fills the shared sections list, and its order decides what each
 * section and position opens in ChildViewHolder.onClick. selectedSection and selectedItem hold the
 * highlighted item across both adapters, and every change to the highlight rebinds the outer
 * adapter. The host must call setupDrawer after onViewCreated, because it uses activityHelper and
 * parentAdapter. Every menu and header click does nothing unless CheckConnection reports a
 * connection.
 */
package com.torroto.ui.frags;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torroto.R;
import com.torroto.custom.CustomTextView;
import com.torroto.ui.activities.AboutUsActivity;
import com.torroto.ui.activities.ContactUsActivity;
import com.torroto.ui.activities.HBActivity;
import com.torroto.ui.activities.ParentSettingActivity;
import com.torroto.ui.activities.ProfileActivity;
import com.torroto.ui.activities.ProfileChangeActivity;
import com.torroto.ui.activities.RequestOtherActivity;
import com.torroto.ui.activities.TeamActivity;
import com.torroto.ui.activities.UserSapActivity;

import utils.AlertDialogBuilder;
import utils.ContactHelper;
import utils.PermissionUtils;

import helpers.ActivityHelper;
import com.torroto.extra.CheckConnection;

import java.util.ArrayList;

import n8.NavItem;
import n8.NavSection;

import preferences.ProfileRepository;
import session.SessionManager;

import tk.zalmelix.elements.circularimageview.CircularImageView;

import base.BaseFragment;

import share.ShareMessageBuilder;

import common.AccountDialogs;
import common.AvatarLoader;

public class NavigationFrag extends BaseFragment implements View.OnClickListener {

    /**
     * Created only in setupDrawer. onConfigurationChanged and syncDrawerState dereference it, so
     * setupDrawer must have run before either is called.
     */
    private ActionBarDrawerToggle drawerToggle;
    private CircularImageView profileImage;
    private CustomTextView profileName;
    private Context context;
    /**
     * Set by the ProfileChangeActivity image listener and cleared in onResume, so the header is
     * rebound at most once for each reported change.
     */
    private boolean needsRefresh;
    private ActivityHelper activityHelper;
    private ParentAdapter parentAdapter;
    /**
     * -1 in either field means nothing is highlighted. Both fields are always written together,
     * and they index into sections and then into that section's items.
     */
    private int selectedSection = -1, selectedItem = -1;
    /**
     * This list is shared by ParentAdapter, by every ChildAdapter and by onSaveInstanceState.
     * buildMenuItems replaces it with new NavItem objects.
     */
    private ArrayList<NavSection> sections;

    /**
     * The new value is ignored; only the flag is set, so the header is rebound in onResume instead
     * of inside the callback.
     */
    private void onProfileUpdated(String value) {
        needsRefresh = true;
    }

    private void syncDrawerState() {
        drawerToggle.syncState();
    }

    /**
     * Fills the header from SessionManager's first name and profile image.
     * R.drawable.image_vd_user_default is passed to AvatarLoader together with the image.
     */
    private void bindProfile() {
        this.profileName.setText(SessionManager.getInstance().getFirstName());
        AvatarLoader.load(this.context, SessionManager.getInstance().getProfileImage(), this.profileImage, R.drawable.image_vd_user_default);
    }

    /**
     * The selection is reset because the NavItem objects are rebuilt, so old indices would point
     * at fresh, unselected items. Position matters: section 0 has profile, donated history and
     * past requests; section 1 has the nearby hospital; section 2 has support, ambassador and
     * share; section 3 has eight entries, indexed 0 to 7. Inserting an item shifts every later
     * case in ChildViewHolder.onClick.
     */
    private void buildMenuItems() {
        selectedSection = -1;
        selectedItem = -1;
        sections = new ArrayList<>();
        // USER PANEL
        ArrayList<NavItem> userPanelItems = new ArrayList<>();
        userPanelItems.add(new NavItem(R.drawable.icon_vd_username,
                getString(R.string.string_activity_name_my_profile),
                null,
                R.color.colorNav));
        userPanelItems.add(new NavItem(R.drawable.icon_vd_donated,
                getString(R.string.string_text_donated_history),
                null,
                R.color.colorNav));
        userPanelItems.add(new NavItem(R.drawable.icon_vd_history,
                getString(R.string.string_text_past_requests),
                null,
                R.color.colorNav));
        sections.add(new NavSection(getString(R.string.string_text_user_panel), userPanelItems));
        // UTILITY
        ArrayList<NavItem> utility = new ArrayList<>();
        // This is the only item built with a subtitle, taken from ProfileRepository; the others
        // pass null, so they show no flag text. The flag is cleared in ChildViewHolder.onClick
        // when the item is tapped.
        utility.add(new NavItem(R.drawable.icon_vd_near_by_hospital,
                getString(R.string.string_activity_name_near_by_hospital),
                ProfileRepository.getInstance().getNearbyHospitalFlag(),
                R.color.colorNav));
        sections.add(new NavSection(getString(R.string.string_text_utility), utility));
        // JOIN THE CAUSE
        ArrayList<NavItem> joinTheCause = new ArrayList<>();
        joinTheCause.add(new NavItem(R.drawable.icon_vd_support,
                getString(R.string.string_activity_name_support_us),
                null,
                R.color.colorNav));
        joinTheCause.add(new NavItem(R.drawable.icon_vd_spa,
                getString(R.string.string_activity_name_ambassador),
                null,
                R.color.colorNav));
        joinTheCause.add(new NavItem(R.drawable.icon_vd_share_app,
                getString(R.string.string_activity_name_share),
                null,
                R.color.colorNav));
        sections.add(new NavSection(getString(R.string.string_text_join_cause), joinTheCause));
        // OTHERS
        ArrayList<NavItem> others = new ArrayList<>();
        others.add(new NavItem(R.drawable.icon_vd_setting,
                getString(R.string.string_activity_name_setting),
                null,
                R.color.colorNav));
        others.add(new NavItem(R.drawable.icon_vd_feedback,
                getString(R.string.string_activity_name_feedback),
                null,
                R.color.colorNav));
        others.add(new NavItem(R.drawable.icon_vd_feedback,
                getString(R.string.string_activity_name_delete_account),
                null,
                R.color.colorNav));
        others.add(new NavItem(R.drawable.icon_vd_team,
                getString(R.string.string_activity_name_our_team),
                null,
                R.color.colorNav));
        others.add(new NavItem(R.drawable.icon_app_logo,
                getString(R.string.string_activity_name_about),
                null,
                R.color.colorNav));
        others.add(new NavItem(R.drawable.icon_vd_rate,
                getString(R.string.string_profile_rate_us),
                null,
                R.color.colorNav));
        others.add(new NavItem(R.drawable.icon_vd_privacy,
                getString(R.string.string_activity_name_privacy_policy),
                null,
                R.color.colorNav));
        others.add(new NavItem(R.drawable.icon_vd_logout,
                getString(R.string.string_profile_sign_out),
                null,
                R.color.colorNav));
        sections.add(new NavSection(getString(R.string.string_text_others), others));
        // parentAdapter must already exist, which is why onViewCreated calls setupRecyclerView
        // before buildMenuItems.
        parentAdapter.notifyDataSetChanged();
    }

    public void setupDrawer(DrawerLayout drawer, Toolbar toolbar) {
        // The toggle is stored in drawerToggle and registered as the drawer's listener in a single
        // expression.
        drawer.addDrawerListener(drawerToggle = new ActionBarDrawerToggle(activityHelper.getActivity(), drawer, toolbar,
                R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                // SessionManager is written only when the stored state is not already open.
                if (!SessionManager.getInstance().isNavigationOpen()) {
                    SessionManager.getInstance().setNavigationOpen(true);
                }
                // Rebinds every section on open, so subtitles and the highlight show their current
                // values.
                NavigationFrag.this.parentAdapter.notifyDataSetChanged();
                // Both open and close invalidate the host's options menu, so it is rebuilt for the
                // new drawer state.
                NavigationFrag.this.activityHelper.getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                SessionManager.getInstance().setNavigationOpen(false);
                NavigationFrag.this.activityHelper.getActivity().invalidateOptionsMenu();
            }
        });
        // syncState is posted to the drawer's message queue instead of being called directly, so
        // it runs after the drawer's pending layout work.
        syncDrawerLater(drawer);
    }

    @Override
    public void bindViews() {
        this.profileImage = requireView().findViewById(R.id.id_nav_profile_image);
        this.profileName = requireView().findViewById(R.id.id_nav_profile_name);
        // Registers this fragment's callback with ProfileChangeActivity through a static setter.
        ProfileChangeActivity.setImageListener(this::onProfileUpdated);
        requireView().findViewById(R.id.id_nav_profile).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used by both ways of opening ProfileActivity: the header click and
        // section 0, position 0. Only RESULT_OK with extra "14" equal to 1 finishes the host
        // activity. A missing extra reads as -1 and is ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            int code = data.getIntExtra("14", -1);
            if (code == 1) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A header click moves the highlight to the first item of the first section, then opens
        // the profile screen for a result.
        if (CheckConnection.checkConnection(activityHelper.getActivity())) {
            // The previously highlighted item loses both its highlight and its subtitle.
            if (selectedSection != -1 && selectedItem != -1) {
                NavItem lastSelected = sections.get(selectedSection).getItems().get(selectedItem);
                lastSelected.setSelected(false);
                lastSelected.setSubtitle(null);
            }
            NavItem item = sections.get(0).getItems().get(0);
            item.setSelected(true);
            item.setSubtitle(null);
            selectedSection = selectedItem = 0;
            parentAdapter.notifyDataSetChanged();
            startActivityForResult(new Intent(activityHelper.getActivity(), ProfileActivity.class), 1);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration to the toggle, so the drawer indicator is updated for it.
        this.drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because ChildAdapter builds several of its intents from this field.
        this.context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_navigation, container, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked. Any permission result in which every permission is
        // granted opens HBActivity.
        if (PermissionUtils.allGranted(grantResults)) {
            this.startActivity(new Intent(this.activityHelper.getActivity(), HBActivity.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after ProfileChangeActivity has reported a change.
        if (needsRefresh) {
            bindProfile();
            needsRefresh = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the class's simple name. putParcelableArrayList requires NavSection to be
        // Parcelable.
        outState.putParcelableArrayList(NavigationFrag.class.getSimpleName(), sections);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.activityHelper = new ActivityHelper(view, getActivity());
        // The order matters: bindViews finds the header views that bindProfile fills, and
        // setupRecyclerView creates the parentAdapter that buildMenuItems notifies.
        this.bindViews();
        this.setListeners();
        this.setupRecyclerView();
        buildMenuItems();
        this.bindProfile();
    }

    public void setupRecyclerView() {
        RecyclerView parent = requireView().findViewById(R.id.id_recycler_view);
        // setHasFixedSize tells RecyclerView that changes to the adapter's contents do not change
        // the list's own size.
        parent.setHasFixedSize(true);
        parent.setLayoutManager(new LinearLayoutManager(getContext()));
        parentAdapter = new ParentAdapter();
        parent.setAdapter(parentAdapter);
        // Nested scrolling is turned off, so this list does not pass nested scroll events to an
        // enclosing scrolling parent.
        parent.setNestedScrollingEnabled(false);
    }

    public void syncDrawerLater(final DrawerLayout drawer) {
        drawer.post(this::syncDrawerState);
    }

    /**
     * Binds one row per section. Each ParentViewHolder keeps its own ChildAdapter for as long as
     * it exists.
     */
    private class ParentAdapter extends RecyclerView.Adapter<ParentAdapter.ParentViewHolder> {

        @Override
        public void onBindViewHolder(ParentViewHolder holder, int position) {
            NavSection section = sections.get(position);
            // The expanded flag lives on the NavSection. A holder already showing this section's
            // items only recounts them; a holder rebound from another section takes this one's.
            // The section index given to setItems is the parent position that onClick later
            // switches on.
            if (section.isExpanded() && holder.childAdapter.items == section.getItems()) {
                holder.childAdapter.refreshCount();
            } else {
                section.setExpanded(true);
                holder.childAdapter.setItems(section.getItems(), position);
                holder.childAdapter.notifyDataSetChanged();
            }
            // The title is set on every bind, whichever branch above ran.
            holder.title.setText(section.getTitle());
        }

        @Override
        public ParentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ParentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_navigation_parent, parent, false));
        }

        @Override
        public int getItemCount() {
            return sections.size();
        }

        class ParentViewHolder extends RecyclerView.ViewHolder {

            /**
             * Created once per holder and reused when the holder is rebound to another section.
             */
            private ChildAdapter childAdapter;
            private CustomTextView title;

            private ParentViewHolder(View itemView) {
                super(itemView);
                this.title = itemView.findViewById(R.id.id_text);
                RecyclerView childRecyclerView = itemView.findViewById(R.id.id_recycler_view);
                // A vertical list inside each section row.
                childRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                childAdapter = new ChildAdapter();
                childRecyclerView.setAdapter(childAdapter);
                childRecyclerView.setNestedScrollingEnabled(false);
            }
        }
    }

    /**
     * Lists the items of one section. The stored section index is what ChildViewHolder.onClick
     * uses to choose an action.
     */
    private class ChildAdapter extends RecyclerView.Adapter<ChildAdapter.ChildViewHolder> {
        private ArrayList<NavItem> items;
        private int section;
        /**
         * itemCount is a snapshot of the list size, refreshed in setItems and refreshCount.
         * onBindViewHolder uses it only to find the last row, while getItemCount reads the live
         * size.
         */
        private int primaryColor, textColor, itemCount;

        {
            // The instance initializer runs when the adapter is constructed inside
            // ParentViewHolder, and it resolves both colors once.
            primaryColor = getResources().getColor(R.color.colorPrimaryDark);
            textColor = getResources().getColor(R.color.colorNavText);
        }

        private void setItems(ArrayList<NavItem> items, int section) {
            this.items = items;
            this.section = section;
            itemCount = items.size();
        }

        /**
         * Does nothing before setItems has given the adapter a list.
         */
        void refreshCount() {
            if (items != null) {
                itemCount = items.size();
                notifyDataSetChanged();
            }
        }

        @Override
        public void onBindViewHolder(ChildViewHolder holder, int position) {
            NavItem item = items.get(position);
            // A row whose title is null is hidden (GONE) instead of being given text.
            if (item.getTitle() == null) {
                holder.itemView.setVisibility(View.GONE);
            } else {
                holder.nameText.setText(item.getTitle());
            }
            holder.icon.setImageResource(item.getIconRes());
            // A selected item gets the selected state on its parent view, primary-dark text and a
            // primary-dark icon tint. Any other item gets the default text color and its own color
            // resource as the tint.
            if (item.isSelected()) {
                holder.itemView.findViewById(R.id.id_parent).setSelected(true);
                holder.nameText.setTextColor(primaryColor);
                holder.icon.setColorFilter(ContextCompat.getColor(activityHelper.getActivity(), R.color.colorPrimaryDark));
            } else {
                holder.itemView.findViewById(R.id.id_parent).setSelected(false);
                holder.nameText.setTextColor(textColor);
                holder.icon.setColorFilter(ContextCompat.getColor(activityHelper.getActivity(), item.getColor()));
            }
            if (item.getSubtitle() != null) {
                holder.flagText.setText(item.getSubtitle());
                holder.flagText.setVisibility(View.VISIBLE);
            } else {
                holder.flagText.setVisibility(View.GONE);
            }
            // The divider is hidden only on the last row. For example, the "others" section has 8
            // items, so itemCount is 8 and only position 7 hides id_view.
            if (position == itemCount - 1) {
                holder.itemView.findViewById(R.id.id_view).setVisibility(View.GONE);
            } else {
                holder.itemView.findViewById(R.id.id_view).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // Reports 0 until setItems has given the adapter a list.
            return (items == null) ? 0 : items.size();
        }

        @Override
        public ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChildViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_navigation_child, parent, false));
        }

        class ChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private CustomTextView flagText;
            private CustomTextView nameText;
            private AppCompatImageView icon;

            ChildViewHolder(View v) {
                super(v);
                flagText = v.findViewById(R.id.id_text_flag);
                nameText = v.findViewById(R.id.id_text_name);
                icon = v.findViewById(R.id.id_image);
                // Clicks are taken on the id_parent view inside the row.
                v.findViewById(R.id.id_parent).setOnClickListener(this);
            }

            /**
             * Dismisses the confirmation dialog before the logout is handed to AccountDialogs.
             */
            private void logout(AlertDialogBuilder dialog) {
                dialog.dismiss();
                new AccountDialogs().logout(getActivity());
            }

            @Override
            public void onClick(View v) {
                // This is the row's position inside this section's list, matched against the item
                // order from buildMenuItems.
                int position = getAdapterPosition();
                NavItem item = items.get(position);
                if (CheckConnection.checkConnection(NavigationFrag.this.activityHelper.getActivity())) {
                    // Stays null for entries that act on their own: the profile, support, share,
                    // rate, privacy and logout entries. Only the others reach startActivity below.
                    Intent intent = null;
                    if (section == 0) {
                        switch (position) {
                            case 0:
                                // Uses request code 1, which onActivityResult handles. The
                                // subtitle is cleared only in memory and in this row's view.
                                startActivityForResult(new Intent(activityHelper.getActivity(), ProfileActivity.class), 1);
                                if (item.getSubtitle() != null) {
                                    item.setSubtitle(null);
                                    flagText.setVisibility(View.GONE);
                                }
                                break;
                            case 1:
                                // Donated history and past requests both open
                                // RequestOtherActivity; they differ only in the value of extra
                                // "14".
                                intent = new Intent(activityHelper.getActivity(), RequestOtherActivity.class).
                                        putExtra("14", 1);
                                break;
                            case 2:
                                intent = new Intent(activityHelper.getActivity(), RequestOtherActivity.class).
                                        putExtra("14", 0);
                                break;
                        }
                    } else if (section == 1) {
                        if (position == 0) {
                            intent = new Intent(activityHelper.getActivity(), HBActivity.class);
                            if (item.getSubtitle() != null) {
                                item.setSubtitle(null);
                                // Also clears the stored flag, so the next buildMenuItems creates
                                // this item with no subtitle.
                                ProfileRepository.getInstance().setNearbyHospitalFlag(null);
                                flagText.setVisibility(View.GONE);
                            }
                        }
                    } else if (section == 2) {
                        switch (position) {
                            case 0:
                                // Opens a fixed external page through ContactHelper; no intent is
                                // set for this entry.
                                new ContactHelper().openUrl(requireActivity(),
                                        "http://pages.razorpay.com/example-donate");

                                break;
                            case 1:
                                intent = new Intent(activityHelper.getActivity(), UserSapActivity.class);
                                break;

                            case 2:
                                // Request code 0 is not handled by onActivityResult. If no app can
                                // take the share, the exception is caught and nothing happens.
                                try {
                                    Intent sendIntent = new ContactHelper().createShareIntent(new ShareMessageBuilder().build(requireActivity()),
                                            getString(R.string.app_name));
                                    startActivityForResult(sendIntent, 0);
                                } catch (ActivityNotFoundException av) {
                                    // No app is available to handle the share intent
                                }
                                break;
                        }
                    } else {
                        switch (position) {
                            case 0:
                                intent = new Intent(context, ParentSettingActivity.class);
                                break;
                            case 1:
                                // Feedback and account deletion both open ContactUsActivity; they
                                // differ only in the title string put under key "10".
                                intent = new Intent(context, ContactUsActivity.class).putExtra("10",
                                        getString(R.string.string_activity_name_feedback)).putExtra("10",
                                        getString(R.string.string_activity_name_feedback));
                                break;
                            case 2:
                                intent = new Intent(context, ContactUsActivity.class).putExtra("10",
                                        getString(R.string.string_activity_name_delete_account));
                                break;
                            case 3:
                                intent = new Intent(context, TeamActivity.class);
                                break;

                            case 4:
                                intent = new Intent(context, AboutUsActivity.class);
                                break;

                            case 5:
                                new ContactHelper().rateApp(NavigationFrag.this.activityHelper.getActivity());
                                break;

                            case 6:
                                new ContactHelper().openUrl(requireActivity(),
                                        "https://www.app.example/privacy-policy");

                                break;

                            case 7:
                                // The logout runs only from the dialog's positive button; the
                                // negative button just closes the dialog.
                                new AlertDialogBuilder(NavigationFrag.this.activityHelper.getActivity()).withDefaults().setMessage(R.string.string_are_you_want_to_logout).
                                        setPositiveButton(R.string.string_button_name_logout, this::logout).
                                        setNegativeButton(R.string.string_button_name_no).show();
                                break;
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                    // The fade transition is applied after any handled click, whether or not an
                    // activity was started.
                    if (SessionManager.getInstance().isAnimateEnabled()) {
                        activityHelper.getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                    // The highlight moves to the tapped item even when that item only opened a
                    // dialog, a link or a share. The old item is found through the stored indices.
                    if (selectedSection != -1 && selectedItem != -1) {
                        sections.get(selectedSection).getItems().get(selectedItem).setSelected(false);
                    }
                    sections.get(section).getItems().get(position).setSelected(true);
                    selectedSection = section;
                    selectedItem = position;
                    // Rebinding every section removes the old highlight from whichever section
                    // held it.
                    parentAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
