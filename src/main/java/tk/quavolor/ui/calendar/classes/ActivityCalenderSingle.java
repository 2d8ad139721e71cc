/*
 * Lets the user pick one date and returns it to the calling activity. onCreate reads the preset
 * date, the year bounds and the title from the intent. It then builds a toolbar, a tabbed pager
 * with one MonthFragment per month, and a horizontal year list. The month fragments call
 * onDateSelected and the year list calls onYearSelected; both rewrite the shared selection and the
 * labels, and a year change is pushed into every fragment recorded in loadedPages. onClickFloat
 * returns the selection under the "data" extra and closes the activity; selection and year must be
 * set before initPager, since the adapter builds fragments from them.
 */
package tk.quavolor.ui.calendar.classes;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import res.LayoutIds;
import res.ViewIds;
import components.MonthFragment;
import adapter.YearAdapter;
import listeners.DateSelectListener;
import listener.YearExpandListener;
import model.CalendarData;
import model.DayItem;
import model.SelectedDate;
import model.ThemeManager;
import model.YearItem;

public class ActivityCalenderSingle extends AppCompatActivity implements DateSelectListener, YearExpandListener {
    /**
     * Source of the month, weekday and season names; seasonIndexes maps a zero-based month to an
     * index into seasonNames.
     */
    private CalendarData calendarNames = new CalendarData();
    private Calendar calendar;
    /**
     * month is the zero-based month from the intent (-1 when absent), year is the year shown in
     * the pager and the list, and minYear and maxYear bound the year list inclusively.
     */
    private int month, year, minYear, maxYear;
    private TextView dateLabel;
    private TextView seasonLabel;
    private SelectedDate selection;
    private ViewPager viewPager;
    /**
     * One slot per pager page, filled as the adapter creates or restores fragments; a slot stays
     * null until its page is instantiated.
     */
    private MonthFragment[] monthFragments;
    /**
     * Month indexes whose fragments were created, restored or visited. The pager adapter and
     * onPageSelected add to it, and onYearSelected pushes a new year to every fragment listed here.
     */
    private ArrayList<Integer> loadedPages = new ArrayList<>();

    /**
     * Pads values below 10 with a leading zero: 3 gives "03", 12 gives "12".
     */
    private String addZero(int number) {
        return number > 9 ? number + "" : "0" + number;
    }

    /**
     * Lists years from maxYear down to minYear, so index i holds maxYear - i, and keeps the index
     * of the current year to scroll to; with year three below maxYear, scrollPos ends as 3.
     */
    private void initYearList() {
        RecyclerView yearList = findViewById(ViewIds.yearList);
        ArrayList<YearItem> years = new ArrayList<>();
        int scrollPos = 0;
        // The + 1 includes both bounds: bounds 10 apart give 11 entries.
        for (int i = 0; i < (maxYear - minYear) + 1; i++) {
            if (year == maxYear - i) {
                years.add(new YearItem(maxYear - i, true));
                scrollPos = i;
            } else {
                years.add(new YearItem(maxYear - i, false));
            }
        }
        // Reverse layout puts index 0, maxYear, at the right in a left-to-right layout, so the
        // years read in ascending order.
        yearList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        // A resource id of 0 means the theme sets no background, so the list keeps its layout
        // color.
        if (ThemeManager.getInstance().getBackgroundColorResId() != 0) {
            yearList.setBackgroundColor(getResources().getColor(ThemeManager.getInstance().getBackgroundColorResId()));
        }
        // Exactly one of the two mode views is shown, matching the theme's night setting.
        if (ThemeManager.getInstance().isNightMode()) {
            findViewById(ViewIds.nightModeView).setVisibility(View.VISIBLE);
            findViewById(ViewIds.dayModeView).setVisibility(View.GONE);
        } else {
            findViewById(ViewIds.nightModeView).setVisibility(View.GONE);
            findViewById(ViewIds.dayModeView).setVisibility(View.VISIBLE);
        }
        yearList.setAdapter(new YearAdapter(getResources(), this, years, true));
        // Brings the current year into view instead of the newest one.
        yearList.scrollToPosition(scrollPos);
    }

    /**
     * Links the tabs to the pager, attaches the month adapter and tracks visited pages so their
     * fragments stay alive for year updates.
     */
    private void initPager() {
        viewPager = findViewById(ViewIds.viewPager);
        TabLayout tabs = findViewById(ViewIds.tabLayout);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.setupWithViewPager(viewPager);
        viewPager.setAdapter(new CalendarPagerAdapter(getSupportFragmentManager()));
        // Opens on the intent's month before the page listener exists, so the listener does not
        // record this jump.
        viewPager.setCurrentItem(month);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                // Scans loadedPages for the page, because getItem and instantiateItem may have
                // recorded it already.
                boolean alreadyLoaded = false;
                for (int page : loadedPages) {
                    if (pos == page) {
                        alreadyLoaded = true;
                    }
                }
                // Raising the offscreen limit to the number of recorded pages stops their
                // fragments from being torn down, so the monthFragments entries that
                // onYearSelected updates stay live; a third new page sets the limit to 3.
                if (!alreadyLoaded) {
                    loadedPages.add(pos);
                    // keep every visited month page in memory
                    if (loadedPages.size() > 2) {
                        viewPager.setOffscreenPageLimit(loadedPages.size());
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Runs after the listener is attached, so a move to the selection's month records that
        // page too.
        viewPager.setCurrentItem(selection.getMonth());
    }

    /**
     * Up navigation is enabled here and handled in onOptionsItemSelected.
     */
    private void initToolbar(String title) {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
        }
    }

    /**
     * Day 0 means no day is chosen and month -1 means no month. With both set, the label reads the
     * day, the first three letters of the month name, a comma and the year. With only the month
     * set, the day is left out, and with neither the labels keep their text.
     */
    private void setInfo() {
        if (selection.getDay() != 0 && selection.getMonth() != -1) {
            // substring(0, 3) needs every month name to have at least three characters.
            dateLabel.setText(selection.getDay() + " " + calendarNames.monthNames[selection.getMonth()].substring(0, 3) + ", " + selection.getYear());
            seasonLabel.setText(calendarNames.seasonNames[calendarNames.seasonIndexes[selection.getMonth()]]);
        } else if (selection.getMonth() != -1) {
            dateLabel.setText(calendarNames.monthNames[selection.getMonth()].substring(0, 3) + ", " + selection.getYear());
            seasonLabel.setText(calendarNames.seasonNames[calendarNames.seasonIndexes[selection.getMonth()]]);
        }
    }

    @Override
    public void onDateSelected(DayItem dayItem) {
        if (dayItem != null) {
            // Clears the highlight in the previously selected month's fragment before the
            // selection is replaced. After a rotation that month's page may not be shown again
            // yet, so its restored fragment is taken up by the tag the pager adapter gave it.
            if (selection.getMonth() != -1) {
                if (monthFragments[selection.getMonth()] == null) {
                    monthFragments[selection.getMonth()] = (MonthFragment) getSupportFragmentManager()
                            .findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + selection.getMonth());
                }
                monthFragments[selection.getMonth()].clearSelection();
            }
            // The calendar is set only to find the weekday; DAY_OF_WEEK runs from 1 for Sunday to
            // 7, hence the - 1 to index weekdayNames from zero.
            calendar.set(dayItem.getYear(), dayItem.getMonth(), dayItem.getDay());
            // The month is zero-based, so the padded month string uses month + 1: month 2 becomes
            // "03".
            selection = new SelectedDate(dayItem.getDay(), dayItem.getMonth(), dayItem.getYear(), calendar,
                    calendarNames.weekdayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1],
                    calendarNames.seasonNames[calendarNames.seasonIndexes[dayItem.getMonth()]],
                    calendarNames.monthNames[dayItem.getMonth()], addZero(dayItem.getMonth() + 1), addZero(dayItem.getYear()));
            setInfo();
            // The confirm button appears only once a full date is selected.
            findViewById(ViewIds.floatButton).setVisibility(View.VISIBLE);
        } else {
            findViewById(ViewIds.floatButton).setVisibility(View.GONE);
            selection = new SelectedDate(0, viewPager.getCurrentItem(), year);
            setInfo();
        }
    }

    /**
     * Keeps the selected day and month but moves the selection to the new year, then redraws every
     * recorded page for that year; the loop reads monthFragments, so each recorded page needs its
     * slot filled.
     */
    @Override
    public void onYearSelected(YearItem item) {
        year = item.getYear();
        selection.setYear(year);
        setInfo();
        for (int i = 0; i < loadedPages.size(); i++) {
            monthFragments[loadedPages.get(i)].updateSelection(year, loadedPages.get(i), selection.getDay(), selection.getMonth(), selection.getYear());
        }
    }

    /**
     * Returns the selection under the "data" extra with RESULT_OK; putExtra accepts it because
     * SelectedDate is Parcelable or Serializable.
     */
    public void onClickFloat(View v) {
        if (selection != null) {
            setResult(RESULT_OK, new Intent().putExtra("data", selection));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityCalenderSingle);
        // The same calendar later gives weekdays in onDateSelected.
        calendar = Calendar.getInstance(Locale.getDefault());
        int currentY = calendar.get(Calendar.YEAR);
        Intent intent = getIntent();
        // Extras are "d" for the day (0 means none), "m" for the zero-based month (-1 means none)
        // and "y" for the year (the current one by default); the preset counts only when all three
        // are set.
        int day = intent.getIntExtra("d", 0);
        month = intent.getIntExtra("m", -1);
        year = intent.getIntExtra("y", currentY);
        dateLabel = findViewById(ViewIds.dateText);
        seasonLabel = findViewById(ViewIds.seasonText);
        selection = new SelectedDate();
        boolean informationsIncluded = false;
        if (day != 0 && month != -1 && year != 0) {
            informationsIncluded = true;
            selection.setDay(day);
            selection.setMonth(month);
            selection.setYear(year);
            setInfo();
            findViewById(ViewIds.floatButton).setVisibility(View.VISIBLE);
        }
        // "maDaTo" limits the list to past years and wins when both flags are set, while "miDaTo"
        // limits it to future years; without a preset, either one starts the selection on the
        // current month of the current year.
        boolean onlyFuture = intent.getBooleanExtra("miDaTo", false);
        boolean onlyPast = intent.getBooleanExtra("maDaTo", false);
        if (onlyPast) {
            // The upper bound is the current year; "minY" sets the lower bound, 100 years back by
            // default.
            maxYear = currentY;
            minYear = getIntent().getIntExtra("minY", currentY - 100);
            if (!informationsIncluded) {
                selection.setMonth(calendar.get(Calendar.MONTH));
                selection.setYear(maxYear);
            }
        } else if (onlyFuture) {
            // The lower bound is the current year; "maxY" defaults to 10 years ahead.
            maxYear = getIntent().getIntExtra("maxY", currentY + 10);
            minYear = currentY;
            if (!informationsIncluded) {
                selection.setMonth(calendar.get(Calendar.MONTH));
                selection.setYear(minYear);
            }
        } else {
            // The default span runs from 100 years back to 10 years ahead, 111 years in all.
            maxYear = getIntent().getIntExtra("maxY", currentY + 10);
            minYear = getIntent().getIntExtra("minY", currentY - 100);
            if (!informationsIncluded) {
                // Without a preset, the pager and the year list open on the newest year.
                year = maxYear;
            }
        }
        // "t" overrides the toolbar title.
        if (intent.getStringExtra("t") != null) {
            initToolbar(intent.getStringExtra("t"));
        } else {
            initToolbar("Calender");
        }
        initPager();
        initYearList();
    }

    /**
     * Supplies one MonthFragment per month name to the pager and records each page in loadedPages
     * and monthFragments.
     */
    private class CalendarPagerAdapter extends FragmentPagerAdapter {
        CalendarPagerAdapter(FragmentManager fm) {
            super(fm);
            // Page indexes must stay below 12 to fit this array, so monthNames can hold at most
            // twelve entries.
            monthFragments = new MonthFragment[12];
        }

        @Override
        public int getCount() {
            return calendarNames.monthNames.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return calendarNames.monthNames[position];
        }

        @Override
        public Fragment getItem(int pos) {
            // FragmentPagerAdapter calls getItem only for pages with no fragment in the manager,
            // so the page is recorded without a check; a new fragment starts from the current year
            // and selection.
            loadedPages.add(pos);
            monthFragments[pos] = MonthFragment.newInstance(year, pos, selection.getDay(), selection.getMonth(), selection.getYear());
            return monthFragments[pos];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int pos) {
            // Fragments restored after a rotation come back without getItem, so they are recorded
            // here as well, and brought from the year and selection they were created with to
            // the current ones.
            monthFragments[pos] = (MonthFragment) super.instantiateItem(container, pos);
            // A page built by getItem is already recorded there, so it skips the extra update.
            if (!loadedPages.contains(pos)) {
                loadedPages.add(pos);
                monthFragments[pos].updateSelection(year, pos, selection.getDay(), selection.getMonth(), selection.getYear());
            }
            return monthFragments[pos];
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes without setting a result, so the caller gets RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
