/*
 * Shows a request-history screen with a toolbar and a two-tab pager. Tab 0 holds the fragment the
 * factory builds from 10 and tab 1 the one it builds from 11, titled past requests and donated
 * history. The tab that opens first comes from the intent extra keyed "14", and 0 when it is
 * absent.
 */
package com.torroto.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torroto.R;

import u8.RequestFragmentFactory;
import base.BaseActivity;
import common.ToolbarHelper;

public class RequestOtherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_other);
        setupToolbar();
        setupViews();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any menu item, not just the home arrow, triggers the back action before the superclass
        // sees the item.
        onBackPressed();
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void setupViews() {

        TabLayout tab = findViewById(R.id.id_tab_layout);
        ViewPager pager = findViewById(R.id.id_view_pager);

        // This listener moves the tab indicator when the page is swiped, and setupWithViewPager
        // links tab taps back to the pager.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab));
        tab.setupWithViewPager(pager);
        pager.setAdapter(new HistoryPagerAdapter(getSupportFragmentManager()));
        // This runs after the adapter is set, so the pager knows its two pages; ViewPager clamps
        // any value outside 0 to 1 into that range.
        pager.setCurrentItem(getIntent().getIntExtra("14", 0));

    }

    @Override
    public void setupToolbar() {

        super.setupToolbar();
        setSupportActionBar(findViewById(R.id.id_app_bar));
        ToolbarHelper.setupActionBar(getSupportActionBar(), "Request History", this);

    }

    private class HistoryPagerAdapter extends FragmentPagerAdapter {

        private HistoryPagerAdapter(FragmentManager fragmentManager) {

            // With this behavior only the visible tab's fragment reaches the resumed state; the
            // other stays at most started.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        }

        @Override
        public Fragment getItem(int position) {

            // The argument here and the title in getPageTitle pair by position: 0 gives 10 with
            // past requests, and anything else gives 11 with donated history.
            return RequestFragmentFactory.newInstance(position == 0 ? 10 : 11);

        }

        @Override
        public int getCount() {

            return 2;

        }

        @Override
        public CharSequence getPageTitle(int position) {

            return position == 0 ? getString(R.string.string_text_past_requests) : getString(R.string.string_text_donated_history);

        }

    }

}
