/*
 * Shows three rows that each start ChildSettingActivity with a different integer under extra "14",
 * so ChildSettingActivity reads that key to pick its mode. The action bar gets the settings title
 * and an up button, and the up button only finishes this screen.
 */
package com.torroto.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.torroto.R;

import common.ToolbarHelper;

/**
 * The settings list from the drawer: each row opens ChildSettingActivity in its mode (extra "14":
 * 0 notification settings, 1 in-app shortcuts, 2 home shortcuts).
 */
public class ParentSettingActivity extends AppCompatActivity {

    private void openChild(int mode) {
        // The mode is the only value passed, so adding a fourth row means a new integer here and a
        // matching case in ChildSettingActivity.
        startActivity(new Intent(this, ChildSettingActivity.class).putExtra("14", mode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_parent);
        ToolbarHelper.setup(getSupportActionBar(), R.string.string_activity_name_setting, this);
        findViewById(R.id.id_text_notification).setOnClickListener(v -> openChild(0));
        findViewById(R.id.id_text_shortcuts).setOnClickListener(v -> openChild(1));
        findViewById(R.id.id_text_home_shortcuts).setOnClickListener(v -> openChild(2));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes rather than navigating to a declared parent, so the user returns to whatever
        // screen opened this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
