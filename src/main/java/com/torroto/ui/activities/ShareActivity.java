/*
 * Shows the user's referral code with a tap-to-copy area and a three-column grid of apps, and
 * sends a plain-text share message either straight to one picked app or through the system
 * chooser. onCreate runs its steps in a fixed order: first the helper, since later steps call it,
 * then the toolbar, the code text, the grid and adapter, the view model, and the click listeners.
 * The view model's app list reaches the adapter through an observer. The adapter calls back into
 * shareToApp when an entry is tapped. The progress indicator shown before loading is hidden
 * whenever the observer delivers a list.
 */
package com.torroto.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import session.SessionManager;
import base.BaseActivity;
import helpers.ActivityHelper;
import share.ShareMessageBuilder;
import common.ToolbarHelper;

import com.torroto.R;

import lib.share.apps.list.adapter.AppListAdapter;
import lib.share.apps.list.model.entity.AppInfo;
import lib.share.apps.list.model.type.AppListType;
import lib.share.apps.list.model.viewmodel.AppListViewModel;
import toast.ToastHelper;
import utils.ValidationUtils;

import java.util.List;

public class ShareActivity extends BaseActivity {

    private AppListAdapter adapter;
    private ActivityHelper referralHelper;

    private String referralCode;

    private void copyReferralCode(View v) {
        copyToClipboard(referralCode);
    }

    /**
     * Tapped items that are not AppInfo are ignored. For an AppInfo, setPackage aims the send
     * intent at that one package, so no chooser appears. Any exception from building or starting
     * the intent is swallowed, such as the package having no activity that accepts the send.
     */
    private void shareToApp(Object object, AppListType type) {
        if (object instanceof AppInfo) {
            AppInfo appInfo = (AppInfo) object;
            try {
                Intent nativeApp = new Intent(Intent.ACTION_SEND);
                nativeApp.setType("text/plain");
                nativeApp.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                nativeApp.putExtra(Intent.EXTRA_TEXT, new ShareMessageBuilder().getShareText(this));
                nativeApp.setPackage(appInfo.getPackageName());
                startActivityForResult(nativeApp, 11);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Hides the progress indicator on every delivery, empty or not. Only a non-empty list is
     * handed to the adapter, so an empty result leaves the grid as it was.
     */
    private void onAppsLoaded(List apps) {
        referralHelper.hideProgress();
        if (!ValidationUtils.isEmpty(apps)) {
            adapter.setApps(apps, apps);
        }
    }

    /**
     * Sends the same message as shareToApp, wrapped in a chooser. It checks that the chooser
     * resolves before starting it and shows a not-found toast otherwise.
     */
    private void shareViaChooser() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, new ShareMessageBuilder().getShareText(this));
            Intent chooser = Intent.createChooser(shareIntent, getString(R.string.string_chooser_share));
            if (chooser.resolveActivity(getPackageManager()) != null) {
                startActivity(chooser);
            } else {
                ToastHelper.getInstance().show(this, getString(R.string.string_toast_app_not_found));
            }
        } catch (Exception ignore) {
        }
    }

    private void copyToClipboard(String data) {
        referralHelper.copyToClipboard(getString(R.string.string_tag_copied), data);
    }

    private void setupClickListeners() {
        findViewById(R.id.id_button_share_more).setOnClickListener(this::onShareMoreClicked);
        findViewById(R.id.id_linear).setOnClickListener(this::copyReferralCode);
    }

    private void onShareMoreClicked(View view) {
        shareViaChooser();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // cleanUp also runs in onDestroy, so leaving by the back key reaches it twice.
        cleanUp();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_referral);
        // Must be created before the steps below, because setupToolbar excepted they all go
        // through this helper.
        referralHelper = new ActivityHelper(this);
        setupToolbar();
        loadReferralCode();
        initViews();
        setupViewModel();
        setupClickListeners();
    }

    @Override
    protected void onDestroy() {
        cleanUp();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        referralHelper.handleMenuItem(item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViews() {
        super.initViews();
        // The adapter field is assigned inside this call, and onAppsLoaded relies on it, so
        // initViews must run before setupViewModel starts delivering lists.
        RecyclerView recyclerView = referralHelper.findRecyclerView(R.id.id_recycler_view, new GridLayoutManager(this, 3));
        recyclerView.setAdapter(this.adapter = new AppListAdapter(
                (object, type) -> shareToApp(object, type),
                AppListType.ALL_APP)
        );
    }

    @Override
    public void setupViewModel() {
        super.setupViewModel();
        AppListViewModel appListViewModel = new ViewModelProvider(this).get(AppListViewModel.class);
        appListViewModel.init(this);
        // Shown before the observer is attached, so onAppsLoaded, which hides it, cannot run
        // before it is shown.
        referralHelper.showProgress();
        appListViewModel.getApps().observe(this, apps -> onAppsLoaded(apps));
        appListViewModel.loadApps();
    }

    @Override
    public void setupToolbar() {
        setSupportActionBar(findViewById(R.id.id_app_bar));
        ToolbarHelper.setup(getSupportActionBar(), R.string.string_activity_name_share, this);
    }

    /**
     * Must run after setContentView because it looks up the code's TextView. The stored code is
     * what copyReferralCode copies later.
     */
    public void loadReferralCode() {
        referralCode = SessionManager.getInstance().getReferralCode();
        ((TextView) findViewById(R.id.id_code_text)).setText(referralCode);
    }
}
