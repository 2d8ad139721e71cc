package com.torroto.activities.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.torroto.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AboutUsActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        setSocialLikeButton();
        setToolbar();
        goForTechcurzers();
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.id_profile_app_bar);
        toolbar.setTitle(R.string.string_activity_name_our_team);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is nullable, so the up arrow is enabled only when an action bar
        // actually exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void goForTechcurzers() {
        TextView textView = findViewById(R.id.id_techcruzers);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike onClick, this starts the view intent directly rather than through a
                // chooser.
                Intent redirected = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.bloodapp.example"));
                startActivity(redirected);
            }
        });

    }


    private void setSocialLikeButton() {
        findViewById(R.id.id_fb_one).setOnClickListener(this);
        findViewById(R.id.id_profile_two).setOnClickListener(this);
        findViewById(R.id.id_fb_two).setOnClickListener(this);
        findViewById(R.id.id_tw_one).setOnClickListener(this);
        findViewById(R.id.id_tw_two).setOnClickListener(this);
        findViewById(R.id.id_ld_one).setOnClickListener(this);
        findViewById(R.id.id_ld_two).setOnClickListener(this);

        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        Date date = new Date();
        String todaysYear = format.format(date);

        TextView textView = findViewById(R.id.id_techcruzers);
        textView.setText("Copyright © " + todaysYear);
    }

    @Override
    public void onClick(View view) {

        // "N/A" is a sentinel that stays in place unless the clicked id matches a case below; the
        // check after the switch then opens nothing.
        String url = "N/A";
        switch (view.getId()) {
            case R.id.id_fb_one:
                url = "http://facebook.com/ExampleDeveloper";
                break;

            case R.id.id_tw_one:
                url = "http://twitter.com/ExampleDeveloper";
                break;

            case R.id.id_ld_one:
                url = "https://www.linkedin.com/in/exampledeveloper";
                break;

            case R.id.id_profile_two:
                url = "http://www.studio.example";
                break;

            case R.id.id_fb_two:
                url = "http://facebook.com/ExampleStudio";
                break;

            case R.id.id_tw_two:
                url = "http://twitter.com/ExampleStudio";
                break;

            case R.id.id_ld_two:
                url = "http://www.linkedin.com/company/examplestudio";
                break;

            default:
                break;

        }

        if (!url.equals("N/A")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The chooser lets the user pick an app each time. A null from resolveActivity means
            // no installed app can handle the address, so nothing is started and startActivity is
            // never called without a handler.
            Intent chooser = Intent.createChooser(intent, "Choose Browser");
            if (chooser.resolveActivity(getPackageManager()) != null) {
                startActivity(chooser);
            }
        }
    }
}
