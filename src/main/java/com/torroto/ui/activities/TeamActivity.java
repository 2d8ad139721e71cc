/*
 * Shows a team page with one member's picture, four social buttons and a toolbar whose home button
 * closes the screen. Each social button opens its profile through a browser chooser. onCreate sets
 * the layout, binds the click listeners and loads the picture, then sets up the action bar.
 */
package com.torroto.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.torroto.R;

import network.ImageLoader;

import tk.zalmelix.elements.circularimageview.CircularImageView;

import common.ToolbarHelper;

public class TeamActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Loads the picture from a fixed remote address, passing the default user drawable along with
     * it.
     */
    private void loadMemberImage(CircularImageView imageView) {
        ImageLoader.getInstance().loadImage(
                "https://team.example/images/team/members/member.jpg",
                imageView,
                R.drawable.image_vd_user_default);
    }

    private void bindClickListeners() {
        findViewById(R.id.id_fb_kiran).setOnClickListener(this);
        findViewById(R.id.id_tw_kiran).setOnClickListener(this);
        findViewById(R.id.id_ld_kiran).setOnClickListener(this);
        findViewById(R.id.id_yt_kiran).setOnClickListener(this);

        CircularImageView imageView = findViewById(R.id.id_image_kiran);
        loadMemberImage(imageView);
    }

    private void setupActionBar() {
        ToolbarHelper.setup(getSupportActionBar(), getString(R.string.string_activity_name_our_team), this);
    }

    @Override
    public void onClick(View view) {
        String url = null;

        // Each of the four buttons maps to one profile address. Any other view leaves url null,
        // and nothing opens.
        switch (view.getId()) {
            case R.id.id_fb_kiran:
                url = "http://facebook.com/ExampleMember";
                break;
            case R.id.id_tw_kiran:
                url = "http://twitter.com/ExampleMember";
                break;
            case R.id.id_ld_kiran:
                url = "https://www.linkedin.com/in/ExampleMember";
                break;
            case R.id.id_yt_kiran:
                url = "https://www.youtube.com/ExampleMember";
                break;
        }

        if (url != null) {

            Intent intent = Intent.createChooser(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url)), "Choose Browser");

            // Starts the chooser only when some activity can handle it, which avoids
            // ActivityNotFoundException when none can.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        bindClickListeners();
        setupActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar home button finishes the activity; the event still passes on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
