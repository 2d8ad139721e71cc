/*
 * Builds the pager's slides on demand from two string arrays and a fixed colour list, and Next
 * moves through them until it passes the last one. Both exits run launchHomeScreen. That method
 * marks the slides as seen in two stores, then either returns a result or starts the sign-in
 * screen, and finishes in both cases.
 */
package com.torroto.openingslider;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torroto.R;
import com.torroto.activities.log.LoginActivity;

import preferences.ProfileRepository;

/**
 * First-launch slides, shown by both launchers. Skip, or Next on the last slide, marks them seen
 * (the older PrefManager's first launch and the main ProfileRepository's onboarding). A caller that
 * started it for a result gets RESULT_OK back; otherwise it opens the sign-in screen.
 */
public class OpeningSlider extends AppCompatActivity {

    /**
     * Indexed by slide position, so it needs at least as many entries as opening_slider_titles.
     */
    private static final int[] COLORS = {R.color.bg_screen1, R.color.bg_screen2, R.color.bg_screen3, R.color.bg_screen4};
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opening_slider);
        // The titles set the page count, and texts is read at the same index, so texts must be at
        // least as long as titles.
        final String[] titles = getResources().getStringArray(R.array.opening_slider_titles);
        final String[] texts = getResources().getStringArray(R.array.opening_slider_texts);
        viewPager = findViewById(R.id.id_slider_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Inflates without attaching and then adds the view itself, because
                // instantiateItem has to put the page into the container.
                View view = LayoutInflater.from(OpeningSlider.this).inflate(R.layout.opening_slide, container, false);
                // Picks the background resource by position, for example position 2 gets
                // bg_screen3.
                view.setBackgroundColor(getResources().getColor(COLORS[position]));
                ((TextView) view.findViewById(R.id.id_slide_title)).setText(titles[position]);
                ((TextView) view.findViewById(R.id.id_slide_text)).setText(texts[position]);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the page the pager is discarding; the page view is also the key object
                // that isViewFromObject compares by identity.
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        findViewById(R.id.id_slider_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchHomeScreen();
            }
        });
        findViewById(R.id.id_slider_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with four slides, Next on position 3 gives 4, which is not below the
                // count of 4, so the slides end instead of paging.
                int next = viewPager.getCurrentItem() + 1;
                if (next < viewPager.getAdapter().getCount())
                    viewPager.setCurrentItem(next);
                else
                    launchHomeScreen();
            }
        });
    }

    /**
     * Marks both stores before leaving, whichever launcher opened the slides.
     */
    private void launchHomeScreen() {
        new PrefManager(this).setFirstTimeLaunch(false);
        ProfileRepository.getInstance().setOnboardingShown(true);
        // getCallingActivity is non-null only when this screen was started for a result. In that
        // case the caller picks the next screen; otherwise this screen opens sign-in itself.
        if (getCallingActivity() != null)
            setResult(RESULT_OK);
        else
            startActivity(new Intent(this, LoginActivity.class));
        // Finishing in both branches keeps the slides out of the back stack.
        finish();
    }
}
