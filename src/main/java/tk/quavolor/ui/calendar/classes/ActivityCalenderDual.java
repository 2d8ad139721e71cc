/*
 * Shows a list of years and, for the open year, twelve month grids in which the user picks a from
 * date and a to date, then returns both to the caller. onCreate reads the starting dates and the
 * year, month and day limits from the launching intent. setupYearList then builds the year items
 * and the first month list, and fillMonthDays turns one month into whole weeks of DayItem cells
 * with padding days, disabled flags and range states. The months of other years are built the
 * first time expandYear is called for them. Taps reach DayViewHolder.onClick, which rewrites cell
 * states, the fromDate and toDate fields and the year item states, and onClickFloat hands both
 * dates back with RESULT_OK.
 */
package tk.quavolor.ui.calendar.classes;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import res.ColorIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;
import adapter.YearAdapter;
import listener.YearExpandListener;
import model.CalendarData;
import model.DayItem;
import model.MonthItem;
import model.SelectedDate;
import model.ThemeManager;
import model.ThemeUtils;
import model.YearItem;

/**
 * expandYear is the YearExpandListener callback. One MonthAdapter is shared, and its month list is
 * swapped for each year. Every DayItem and SelectedDate refers back to its year by its index in
 * yearItems.
 */
public class ActivityCalenderDual extends AppCompatActivity implements YearExpandListener {
    private YearAdapter yearAdapter;
    private CalendarData calendarData = new CalendarData();
    /**
     * Ordered from maxYear down to minYear, so the item at index i holds year maxYear - i; that
     * index is the yearIndex stored in DayItem and SelectedDate. A year's month list stays null
     * until it is built.
     */
    private ArrayList<YearItem> yearItems = new ArrayList<>();
    private MonthAdapter monthAdapter;
    private TextView fromLabel;
    private TextView toLabel;
    private SelectedDate fromDate;
    private SelectedDate toDate;

    /**
     * Set while fillMonthDays works on a month of maxYear after maxMonth, or of minYear before
     * minMonth, and every day of that month is then disabled. It is reset to false at the end of
     * each month.
     */
    private boolean limitReached;

    /**
     * Date parts from the intent, with months counted from 0 as in Calendar. A missing from date
     * is replaced by today's date in onCreate.
     */
    private int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
    private int todayDay, todayMonth;

    /**
     * True while a date from the intent still has to be placed in a grid. fillMonthDays sets it to
     * false once it reaches that day, so a later build of the same month does not mark the date
     * again.
     */
    private boolean hasFromDate;
    private boolean hasToDate;
    /**
     * Holds today when onCreate reads it. setFromDate, setToDate, setFromDay and setToDay reuse it
     * to work out weekdays, so after the first of those calls it holds that date instead.
     * todayDay, todayMonth and currentYear are read before any such call, so they keep today's
     * values.
     */
    private Calendar todayCalendar;
    private int currentYear;

    private int maxYear;
    private int minYear;
    /**
     * A month of -1 means no month limit in maxYear or minYear. The day limits apply only inside
     * the month equal to maxMonth or minMonth.
     */
    private int maxMonth = -1, maxDay = 0;
    private int minMonth = -1, minDay = 0;

    /**
     * itemYear is the year of the item at yearIndex.
     */
    private void setupMonthList(ArrayList<MonthItem> months, int selectedYear, int yearIndex, int itemYear) {
        RecyclerView monthList = findViewById(ViewIds.monthList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        monthList.setLayoutManager(layoutManager);

        // The months are built for selectedYear but belong to the year item at yearIndex, so their
        // DayItems carry that index.
        fillMonthsOfYear(months, selectedYear, yearIndex);

        // This adapter stays in monthAdapter and is reused for every year; expandYear swaps its
        // list instead of creating a new adapter.
        monthAdapter = new MonthAdapter(months);
        monthList.setAdapter(monthAdapter);

        // The list opens at fromMonth only when the item's year is the selected year.
        if (itemYear == selectedYear)
            monthList.scrollToPosition(fromMonth);
    }

    /**
     * Always appends twelve months, January to December, so a list index equals the Calendar month
     * number that MonthAdapter and the tap handlers use to find a month.
     */
    private void fillMonthsOfYear(ArrayList<MonthItem> months, int selectedYear, int yearIndex) {
        for (int i = 0; i < 12; i++) {
            MonthItem month = new MonthItem(new ArrayList<DayItem>());
            fillMonthDays(month.getDays(), selectedYear, i, yearIndex);
            months.add(month);
        }
    }

    private void setupToolbar(String toolbarText) {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(toolbarText);
        }
    }

    /**
     * Pads single digits: 7 gives "07", 12 stays "12", and a four-digit year passes unchanged.
     * Months are passed counted from 1, so January gives "01".
     */
    private String twoDigits(int i) {
        return String.valueOf(i > 9 ? i : "0" + i);
    }

    /**
     * Month m counts from 0, and its abbreviation is the first three characters of
     * calendarData.monthNames[m]. Day 5, month 2 and year y give "5 ", then those three
     * characters, then ", " and y.
     */
    private String formatDate(int d, int m, int y) {
        return d + " " + calendarData.monthNames[m].substring(0, 3) + ", " + y;
    }

    /**
     * Reads the common-year table. The extra February day of a leap year is added in
     * fillMonthDays, not here.
     */
    private int monthDayCount(int month) {
        return calendarData.daysPerMonth[month];
    }

    private void setupYearList() {
        RecyclerView yearList = findViewById(ViewIds.yearList);
        // range is true only when both intent dates exist and share a year, so one year item holds
        // both and gets state 3.
        boolean range = hasToDate && hasFromDate && fromYear == toYear;

        // With the default limits, 10 years above and 100 below the current year, this gives 111
        // items, running from the newest year to the oldest.
        int itemCount = maxYear - minYear + 1;
        int itemIndex = 0;
        for (int i = 0; i < itemCount; i++) {
            // itemIndex ends at the from year's index. With no from date in the intent, onCreate
            // has set fromYear to today's year.
            if (fromYear == maxYear - i) itemIndex = i;
            if (range) {
                if (fromYear == maxYear - i) {
                    // Year item states: 1 holds the from date, 2 the to date, 3 both. onClick
                    // sends the same codes to yearAdapter.updateYearState.
                    yearItems.add(new YearItem(maxYear - i, true, 3));
                    itemIndex = i;
                } else
                    yearItems.add(new YearItem(maxYear - i, false, 0));
            } else if (hasFromDate && fromYear == maxYear - i) {
                yearItems.add(new YearItem(maxYear - i, true, 1));
                itemIndex = i;
            } else if (hasToDate && toYear == maxYear - i) {
                yearItems.add(new YearItem(maxYear - i, true, 2));
                // A to date in another year than the one opened is placed now, so a tap can reach
                // its cell before that year is expanded.
                if (toYear != fromYear) {
                    yearItems.get(i).setMonths(new ArrayList<MonthItem>());
                    fillMonthsOfYear(yearItems.get(i).getMonths(), toYear, i);
                }
            } else {
                yearItems.add(new YearItem(maxYear - i, false, 0));
            }
        }

        yearList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        yearAdapter = new YearAdapter(getResources(), this, yearItems, false);
        yearList.setAdapter(yearAdapter);

        // The selected year's months are built here, and above the to date's year. Other years are
        // built the first time they are expanded.
        yearItems.get(itemIndex).setMonths(new ArrayList<MonthItem>());
        setupMonthList(yearItems.get(itemIndex).getMonths(), fromYear, itemIndex,
                yearItems.get(itemIndex).getYear());

        yearList.scrollToPosition(itemIndex);
    }

    void setFromDate(DayItem selectedDate) {
        // Used for a date passed in the intent. todayCalendar is moved to that date only to read
        // its weekday. DAY_OF_WEEK runs from 1 to 7, so subtracting 1 indexes weekdayNames from 0.
        // The month goes to SelectedDate both as a name and as a two-digit number counted from 1.
        Calendar c = todayCalendar;
        c.set(selectedDate.getYear(), selectedDate.getMonth(), selectedDate.getDay());

        fromDate = new SelectedDate(selectedDate.getDay(),
                selectedDate.getMonth(), selectedDate.getYear(), c,
                calendarData.weekdayNames[todayCalendar.get(Calendar.DAY_OF_WEEK) - 1], null,
                calendarData.monthNames[selectedDate.getMonth()],
                twoDigits(selectedDate.getMonth() + 1), twoDigits(selectedDate.getYear()));

        fromLabel.setText(formatDate(selectedDate.getDay(), selectedDate.getMonth(), selectedDate.getYear()));
    }

    void setToDate(DayItem selectedDate) {
        Calendar c = todayCalendar;
        c.set(selectedDate.getYear(), selectedDate.getMonth(), selectedDate.getDay());
        toDate = new SelectedDate(selectedDate.getDay(),
                selectedDate.getMonth(), selectedDate.getYear(), c,
                calendarData.weekdayNames[todayCalendar.get(Calendar.DAY_OF_WEEK) - 1], null,
                calendarData.monthNames[selectedDate.getMonth()],
                twoDigits(selectedDate.getMonth() + 1), twoDigits(selectedDate.getYear()));

        toLabel.setText(formatDate(selectedDate.getDay(), selectedDate.getMonth(), selectedDate.getYear()));

        // An intent to date shows the confirm button even when no from date was given;
        // onClickFloat still returns only when both dates exist.
        findViewById(ViewIds.confirmButton).setVisibility(View.VISIBLE);
    }

    // Month
    private int startDayOfWeek = 0;
    /**
     * Working state for fillMonthDays alone. Each call resets these fields first, so no value
     * carries over from one month to the next.
     */
    private int monthDays = 0;
    private GregorianCalendar thisMonth;
    private int previousMonthDayCount = 0;

    // previous month
    private int previousMonth = 0;
    private int previousYear = 0;

    private int nextMonth = 0;
    private int nextYear = 0;

    /**
     * Fills days with whole weeks for one month: leading cells from the previous month, one cell
     * per day, then trailing cells from the next month. Each cell stores its list position, so
     * DayItem.getPosition() is its index in days. It also records the grid position of the intent
     * dates in fromDate and toDate, which the tap handlers need.
     */
    public void fillMonthDays(ArrayList<DayItem> days, int year, int month, int yearItemIndex) {
        startDayOfWeek = 0;
        previousMonthDayCount = 0;
        previousMonth = 0;
        previousYear = 0;
        nextMonth = 0;
        nextYear = 0;

        // Clearing first makes a rebuild of a month replace its cells instead of appending to
        // them.
        days.clear();

        monthDays = monthDayCount(month);
        thisMonth = new GregorianCalendar(year, month, 1);

        // previous and next month
        if (month == Calendar.DECEMBER) {
            previousMonth = month - 1;
            nextMonth = Calendar.JANUARY;
            previousYear = year;
            nextYear = year + 1;
            previousMonthDayCount = monthDayCount(previousMonth);
        } else if (month == Calendar.JANUARY) {
            previousMonth = Calendar.DECEMBER;
            previousYear = year - 1;
            previousMonthDayCount = monthDayCount(previousMonth);
            nextMonth = Calendar.FEBRUARY;
            nextYear = year;
        } else {
            previousMonth = month - 1;
            nextMonth = month + 1;
            nextYear = year;
            previousYear = year;
            previousMonthDayCount = monthDayCount(previousMonth);
        }

        // DAY_OF_WEEK is 1 for Sunday, so this is the number of padding cells before day 1 in a
        // row that starts on Sunday. A month that starts on a Wednesday gets 3.
        startDayOfWeek = thisMonth.get(Calendar.DAY_OF_WEEK) - 1;

        // In a leap year, February's own count gains a day, and so does the previous-month count
        // that March uses for its padding.
        if (thisMonth.isLeapYear(thisMonth.get(Calendar.YEAR))) {
            // February of a leap year
            if (month + 1 == 2) {
                monthDays = monthDays + 1;
            }
            // March follows a leap February
            else if (month + 1 == 3) {
                previousMonthDayCount = previousMonthDayCount + 1;
            }
        }

        int position = 0;

        // Padding days count back from the end of the previous month: previousMonthDayCount 30
        // with startDayOfWeek 3 gives days 28, 29 and 30. These cells are always disabled and have
        // state 0.
        for (int i = 0; i < startDayOfWeek; i++) {
            days.add(new DayItem(previousMonthDayCount - startDayOfWeek + 1 + i,
                    previousMonth, previousYear, true, false, yearItemIndex, 0, position));
            position++;
        }

        // Today is marked only in the current month of the current year.
        boolean todayMatched = month == todayMonth && year == currentYear;
        boolean maxMonthMatched = false;
        boolean minMonthMatched = false;
        boolean fromMonthMatched = false;
        boolean toMonthMatched = false;

        // Any month of maxYear after maxMonth, or of minYear before minMonth, is disabled
        // outright. With maxMonth or minMonth left at -1, no month of that year is limited.
        if (maxYear == year) {
            if (month == maxMonth) {
                maxMonthMatched = true;
            } else if (maxMonth != -1 && month > maxMonth) {
                limitReached = true;
            }
        }

        // Unlike the max check, a minMonth of -1 needs no guard, because no month is below -1, so
        // no month of minYear gets limited.
        if (minYear == year) {
            if (month == minMonth) {
                minMonthMatched = true;
            } else if (month < minMonth) {
                limitReached = true;
            }
        }

        // A date from the intent is matched only while its flag is still true, so only the first
        // build of its month gives it a state.
        if (hasFromDate && year == fromYear) {
            if (month == fromMonth) {
                fromMonthMatched = true;
            }
        }

        if (hasToDate && year == toYear) {
            if (month == toMonth) {
                toMonthMatched = true;
            }
        }

        // style is declared outside the loop, so the trailing padding cells take the last day's
        // value. Those cells are disabled, and DayAdapter does not look at state for disabled
        // cells.
        int style = 0;
        boolean rangeStarted = false;
        for (int i = 1; i <= monthDays; i++) {
            boolean disabled = false;
            boolean isToday = todayMatched && todayDay == i;

            if (!limitReached) {
                if (maxMonthMatched) {
                    if (i > maxDay)
                        disabled = true;
                }

                if (minMonthMatched) {
                    if (i < minDay)
                        disabled = true;
                }
            } else {
                disabled = true;
            }

            // Days after a from date that shares its month with the to date get state 3 until the
            // to day is reached.
            style = rangeStarted ? 3 : 0;

            if (fromMonthMatched) {
                // The from day stores its grid position and year index in fromDate, which later
                // taps use to find this cell. Example: from day 10 and to day 14 in one month give
                // states 1, 3, 3, 3 and 2. Without a to date in the same month, the from day gets
                // state 4.
                if (fromDay == i) {
                    fromDate.setPosition(position);
                    fromDate.setYearIndex(yearItemIndex);

                    if (toMonthMatched) {
                        rangeStarted = true;
                        style = 1;
                    }
                    else style = 4;
                    hasFromDate = false;
                }
            }

            // A to day in the from date's month closes the range with state 2; otherwise it stands
            // alone with 5. Clearing the flags stops state 3 for the remaining days.
            if (toMonthMatched) {
                if (toDay == i) {
                    toDate.setPosition(position);
                    toDate.setYearIndex(yearItemIndex);
                    if (fromMonthMatched) style = 2;
                    else style = 5;
                    hasToDate = false;
                    fromMonthMatched = false;
                    toMonthMatched = false;
                    rangeStarted = false;
                }
            }

            if (i == todayDay && isToday) {
                days.add(new DayItem(i, month, year, disabled, true, yearItemIndex, style, position));
            } else
                days.add(new DayItem(i, month, year, disabled, false, yearItemIndex, style, position));
            position++;
        }
        // Reset so that this month's limit does not disable the next month built.
        limitReached = false;
        // n pads the grid to a multiple of seven. 33 cells give n = 2, adding next-month days 1
        // and 2, while 35 cells give n = 0.
        for (int wk = 0, n = (7 - days.size() % 7) % 7; wk < n; wk++) {
            days.add(new DayItem(wk + 1, nextMonth, nextYear, true, false, yearItemIndex, style, position));
            position++;
        }
    }

    @Override
    public void expandYear(YearItem yearItem) {
        int pos = yearItems.indexOf(yearItem);
        if (pos != -1) {
            if (yearItem.getMonths() == null) {
                yearItem.setMonths(new ArrayList<MonthItem>());
                fillMonthsOfYear(yearItem.getMonths(), yearItem.getYear(), pos);
            }
            monthAdapter.setMonths(yearItem.getMonths());
        }
    }

    /**
     * Returns the two dates under the keys "do" and "dt" with RESULT_OK only when both exist;
     * otherwise nothing happens.
     */
    public void onClickFloat(View view) {
        if (fromDate != null && toDate != null) {
            Intent returnData = new Intent().putExtra("do", fromDate).putExtra("dt", toDate);
            setResult(RESULT_OK, returnData);
            finish();
        }
    }

    /**
     * Day states: 0 none, 1 range start, 2 range end, 3 inside a range,
     * 4 from date alone, 5 to date alone.
     */
    private class DayAdapter extends RecyclerView.Adapter<DayAdapter.DayViewHolder> {
        /**
         * The month currently bound to this adapter. It is null until MonthAdapter calls setDays,
         * and the tap handlers index it by DayItem position, so those lookups are only valid for
         * dates in this month.
         */
        private ArrayList<DayItem> days;
        /**
         * Colors are read once per adapter, which means once per month holder.
         */
        private int colorDisabled = getResources().getColor(ColorIds.colorDisabled);
        private int colorNormal = getResources().getColor(ColorIds.colorNormal);
        private int colorUnselected = getResources().getColor(ColorIds.colorDeselected);
        private int colorHighlight = getResources().getColor(ColorIds.colorHighlight);

        private boolean darkTheme = ThemeUtils.isDarkTheme();

        @Override
        public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DayViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.dayItemLayout, parent, false));
        }

        @Override
        public void onBindViewHolder(DayViewHolder holder, final int position) {
            final DayItem item = days.get(position);

            // Disabled cells become unclickable and are drawn in the disabled color with no
            // selection and no bars. The text cleared here is set back to the day number at the
            // end of the method.
            if (item.isDisabled()) {
                holder.container.setClickable(false);
                holder.dayText.setTextColor(colorDisabled);
                holder.dayText.setText("");
                holder.container.setSelected(false);

                holder.startBar.setSelected(false);
                holder.endBar.setSelected(false);

            } else {
                holder.container.setClickable(true);
                // Any state other than 0 selects the container. State 3 then unselects it again
                // and lights both bars, so a day inside a range shows as a band without the
                // selected look.
                if (item.getState() != 0) {
                    holder.container.setSelected(true);
                    holder.labelText.setVisibility(View.VISIBLE);

                    // A range start lights only its end bar, and a range end only its start bar,
                    // joining each to the band of state-3 cells beside it.
                    if (item.getState() == 1) {
                        holder.labelText.setText("From");
                        holder.dayText.setTextColor(colorHighlight);
                        holder.startBar.setSelected(false);
                        holder.endBar.setSelected(true);
                    } else if (item.getState() == 2) {
                        holder.labelText.setText("To");
                        holder.dayText.setTextColor(colorHighlight);
                        holder.endBar.setSelected(false);
                        holder.startBar.setSelected(true);
                    } else if (item.getState() == 3) {
                        holder.dayText.setTextColor(colorUnselected);
                        holder.labelText.setVisibility(View.GONE);
                        holder.container.setSelected(false);
                        holder.startBar.setSelected(true);
                        holder.endBar.setSelected(true);
                    } else if (item.getState() == 4) {
                        holder.labelText.setText("From");
                        holder.dayText.setTextColor(colorHighlight);
                        holder.startBar.setSelected(false);
                        holder.endBar.setSelected(false);
                    } else if (item.getState() == 5) {
                        holder.labelText.setText("To");
                        holder.dayText.setTextColor(colorHighlight);
                        holder.startBar.setSelected(false);
                        holder.endBar.setSelected(false);
                    }
                } else {
                    holder.labelText.setVisibility(View.GONE);
                    holder.startBar.setSelected(false);
                    holder.endBar.setSelected(false);
                    holder.container.setSelected(false);
                    if (item.isToday()) {
                        holder.dayText.setTextColor(getResources().getColor(ColorIds.colorToday));
                    } else {
                        holder.dayText.setTextColor(colorNormal);
                    }
                }
            }

            holder.dayText.setText(String.valueOf(item.getDay()));
        }

        @Override
        public int getItemCount() {
            return days.size();
        }

        /**
         * Switching a holder to another month replaces the whole list and redraws every cell.
         */
        void setDays(ArrayList<DayItem> days) {
            this.days = days;
            notifyDataSetChanged();
        }

        @SuppressLint("NewApi")
        class DayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private LinearLayout container;
            private TextView dayText;
            private TextView labelText;
            private AppCompatImageView icon;
            private View startBar;
            private View endBar;

            DayViewHolder(View itemView) {
                super(itemView);

                container = itemView.findViewById(ViewIds.container);
                dayText = itemView.findViewById(ViewIds.dayText);
                labelText = itemView.findViewById(ViewIds.labelText);
                startBar = itemView.findViewById(ViewIds.startBar);
                endBar = itemView.findViewById(ViewIds.endBar);
                icon = itemView.findViewById(ViewIds.icon);

                if (darkTheme) {
                    container.setBackgroundResource(ThemeManager.getInstance().getContainerBackground());
                    startBar.setBackgroundResource(ThemeManager.getInstance().getBarBackground());
                    endBar.setBackgroundResource(ThemeManager.getInstance().getBarBackground());
                } else {
                    container.setBackgroundResource(ThemeManager.getInstance().getContainerBackground());
                    startBar.setBackgroundResource(ThemeManager.getInstance().getBarBackground());
                    endBar.setBackgroundResource(ThemeManager.getInstance().getBarBackground());
                }

                dayText.setTextColor(ThemeManager.getInstance().getTextColor());
                icon.setColorFilter(ContextCompat.getColor(itemView.getContext(), ThemeManager.getInstance().getIconTint()));

                // Taps are taken on the container, which onBindViewHolder makes unclickable for
                // disabled cells.
                container.setOnClickListener(this);
            }

            /**
             * True when the item lies past the given to date: by day within the same
             * month, otherwise by month and year.
             */
            private boolean isPastToDate(SelectedDate to, DayItem item) {
                // The same day is not past. An item in a later year is past whatever its month.
                if ((to.getMonth() == item.getMonth() && to.getYear() == item.getYear())) {
                    // Within one month only a later day is past: with a to date on day 10, day 12
                    // is past and day 10 is not.
                    if (to.getDay() >= item.getDay()) {
                        return false;
                    }
                } else if (!((to.getMonth() < item.getMonth() && to.getYear() == item.getYear())
                        || to.getYear() < item.getYear())) {
                    // Example with the to date in month 3: month 4 of the same year is past, month
                    // 2 is not, and no month of an earlier year is past.
                    return false;
                }

                return true;
            }

            /**
             * True when the item lies before the given from date: by day within the same
             * month, otherwise by month and year.
             */
            private boolean isBeforeFromDate(SelectedDate from, DayItem item) {
                // The same day is not before. An item in an earlier year is before whatever its
                // month.
                if ((from.getMonth() == item.getMonth() && from.getYear() == item.getYear())
                    && from.getDay() > item.getDay())
                    return true;
                else if ((from.getMonth() > item.getMonth() && from.getYear() == item.getYear())
                    || from.getYear() > item.getYear())
                    return true;
                else return false;
            }

            /**
             * Resets a previously chosen cell to state 0. A cell in the tapped cell's month is
             * found in days by its position. Otherwise it is looked up through yearItems, and its
             * month row is redrawn only when it is in the same year as the tapped cell, since
             * another year is redrawn when the month list is swapped to it.
             */
            private void dismissPreviousDate(SelectedDate date, DayItem item) {
                if (date.getMonth() == item.getMonth() && date.getYearIndex() == item.getYearIndex()) {
                    days.get(date.getPosition()).setState(0);
                    notifyItemChanged(date.getPosition());
                } else {
                    ArrayList<DayItem> list = yearItems.get(date.getYearIndex())
                            .getMonths().get(date.getMonth()).getDays();
                    list.get(date.getPosition()).setState(0);
                    if (date.getYearIndex() == item.getYearIndex())
                        monthAdapter.notifyItemChanged(date.getMonth());
                }
            }

            /**
             * Called only when a from date is deselected, with styles 0, 4 and 0. The old from
             * cell and the band are cleared, and the old to cell becomes a lone from date.
             * setFromDay then makes that cell the from date, and setToDay(null) drops the to date.
             * Example: with from at position 10 and to at 14 in one month, cells 10 to 14 are
             * redrawn and 14 becomes the new from.
             */
            private void highlightRange(SelectedDate from, SelectedDate to, int fromStyle, int toStyle, int middleStyle) {
                int f = from.getPosition();
                int t = to.getPosition();

                if (from.getYearIndex() == to.getYearIndex()
                    && from.getMonth() == to.getMonth()) {
                    days.get(f).setState(fromStyle);
                    days.get(t).setState(toStyle);
                    for (int i = f + 1; i < t; i++) days.get(i).setState(middleStyle);
                    notifyItemRangeChanged(f, t - f + 1);
                    setFromDay(days.get(to.getPosition()));
                } else {
                    DayItem toItem = yearItems.get(to.getYearIndex()).getMonths()
                            .get(to.getMonth()).getDays().get(to.getPosition());
                    toItem.setState(toStyle);
                    monthAdapter.notifyItemChanged(toItem.getMonth());
                    setFromDay(toItem);
                }
                setToDay(null);
            }

            /**
             * Restyles the from cell, the item and every cell between them in one pass, but only
             * when both are in the same month of the same year. Across months it changes nothing,
             * so callers set the far end themselves. If the item is at or before the from
             * position, no cells between are painted.
             */
            private void highlightRangeToItem(SelectedDate from, DayItem item, int fromStyle, int itemStyle, int middleStyle) {
                if (from.getYearIndex() == item.getYearIndex()
                    && from.getMonth() == item.getMonth()) {
                    int t = item.getPosition();
                    int f = from.getPosition(); // from date
                    days.get(f).setState(fromStyle);
                    days.get(t).setState(itemStyle);
                    for (int i = f + 1; i < t; i++) {
                        days.get(i).setState(middleStyle);
                    }
                    notifyItemRangeChanged(f, t - f + 1);
                }
            }

            /**
             * Builds fromDate from a grid cell, so unlike setFromDate it stores the cell's year
             * index and position for later lookups. labelText belongs to this holder, the tapped
             * cell, even when item is another cell. With null, the from date is cleared and the
             * label shows the placeholder dashes.
             */
            void setFromDay(DayItem item) {

                if (item != null) {
                    Calendar c = todayCalendar;
                    c.set(item.getYear(), item.getMonth(), item.getDay());
                    fromDate = new SelectedDate(item.getDay(),
                            item.getMonth(), item.getYear(), c,
                            calendarData.weekdayNames[todayCalendar.get(Calendar.DAY_OF_WEEK) - 1], null,
                            calendarData.monthNames[item.getMonth()],
                            item.getYearIndex(), item.getPosition());

                    fromLabel.setText(formatDate(item.getDay(), item.getMonth(), item.getYear()));
                    labelText.setText("From");
                    labelText.setVisibility(View.VISIBLE);
                } else {
                    labelText.setVisibility(View.GONE);
                    labelText.setText("");
                    fromDate = null;
                    fromLabel.setText("--/---/-----");
                }
            }

            /**
             * Does for the to date what setFromDay does for the from date. The confirm button
             * shows only when a from date also exists, and it hides whenever the to date is
             * cleared.
             */
            void setToDay(DayItem item) {
                if (item != null) {
                    Calendar c = todayCalendar;
                    c.set(item.getYear(), item.getMonth(), item.getDay());
                    toDate = new SelectedDate(item.getDay(),
                            item.getMonth(), item.getYear(), c,
                            calendarData.weekdayNames[todayCalendar.get(Calendar.DAY_OF_WEEK) - 1], null,
                            calendarData.monthNames[item.getMonth()],
                            item.getYearIndex(), item.getPosition());
                    toLabel.setText(formatDate(item.getDay(), item.getMonth(), item.getYear()));
                    if (fromDate != null) {
                        findViewById(ViewIds.confirmButton).setVisibility(View.VISIBLE);
                    }
                    labelText.setText("To");
                    labelText.setVisibility(View.VISIBLE);
                } else {
                    labelText.setVisibility(View.GONE);
                    labelText.setText("");
                    findViewById(ViewIds.confirmButton).setVisibility(View.GONE);
                    toDate = null;
                    toLabel.setText("--/---/-----");
                }
            }

            @Override
            public void onClick(View v) {

                // pos indexes days, the month bound to this holder's adapter, so item is the
                // DayItem that was tapped.
                int pos = getAdapterPosition();
                DayItem item = days.get(pos);

                // A selected container means the tap hit a from or to cell (states 1, 2, 4 or 5).
                // State-3 cells are bound unselected and go to the else branch.
                if (container.isSelected()) {

                    container.setSelected(false);
                    item.setState(0);
                    dayText.setTextColor(colorUnselected);

                    // if range is selected
                    if (fromDate != null && toDate != null) {
                        // Cells are matched by their position in the month grid. Deselecting the
                        // from date turns the to date into the new lone from date, while
                        // deselecting the to date leaves the from date alone with state 4. Either
                        // way, the tapped year is marked as holding only a from date.
                        if (item.getPosition() == fromDate.getPosition()) {
                            highlightRange(fromDate, toDate, 0, 4, 0);
                            endBar.setSelected(false);
                            yearAdapter.updateYearState(item.getYearIndex(), 1);
                        } else if (item.getPosition() == toDate.getPosition()) {
                            highlightRangeToItem(fromDate, item, 4, 0, 0);
                            setToDay(null);
                            startBar.setSelected(false);
                            yearAdapter.updateYearState(item.getYearIndex(), 1);
                        }
                    } else {
                        // With only one date set, the tap removes it and the year item goes back
                        // to state 0.
                        if (fromDate != null) {
                            setFromDay(null);
                            endBar.setSelected(false);
                            item.setState(0);
                        } else {
                            setToDay(null);
                            startBar.setSelected(false);
                            item.setState(0);
                        }
                        yearAdapter.updateYearState(item.getYearIndex(), 0);
                    }

                } else {
                    // Entered when a from date exists and the tap is not before it, or when a full
                    // range exists. Otherwise the else branch below makes the tap a new lone from
                    // date, replacing any old one.
                    if (fromDate != null && (!isBeforeFromDate(fromDate, item) || toDate != null)) {
                        // When a to date exists (day not -1) and the tap is on or before it, the
                        // tap moves one end of the range. A tap before the from date moves the
                        // start; any other tap moves the end back. A tap past the to date, or with
                        // no to date, goes to the last branch and becomes the new to date.
                        if (toDate != null && toDate.getDay() != -1 && !isPastToDate(toDate, item)) {
                            if (isBeforeFromDate(fromDate, item)) {
                                // This extends the start backwards: f is the tapped position and t
                                // the old from position. Example in one shared month, tap 5 with
                                // from 10: cell 5 gets state 1 and cells 6 to 10 get state 3, so
                                // the old from cell joins the band.
                                int f = item.getPosition();
                                int t = fromDate.getPosition();
                                if (toDate.getYearIndex() == fromDate.getYearIndex()
                                    && fromDate.getMonth() == toDate.getMonth()
                                    && item.getMonth() == fromDate.getMonth()) {
                                    item.setState(1);
                                    for (int i = f + 1; i <= t; i++) days.get(i).setState(3);
                                    notifyItemRangeChanged(f, t - f + 1);
                                    setFromDay(item);
                                } else {
                                    // When from and to shared a month and the tap is in another
                                    // one, that month loses its band: the to cell stands alone as
                                    // 5, and the cells from the old from up to just before to are
                                    // cleared.
                                    if (toDate.getYearIndex() == fromDate.getYearIndex()
                                        && fromDate.getMonth() == toDate.getMonth()) {
                                        ArrayList<DayItem> list = yearItems.get(toDate.getYearIndex())
                                                .getMonths().get(toDate.getMonth()).getDays();
                                        list.get(toDate.getPosition()).setState(5);
                                        for (int i = fromDate.getPosition(); i < toDate.getPosition(); i++)
                                            list.get(i).setState(0);
                                        monthAdapter.notifyItemChanged(toDate.getMonth());
                                    }
                                    // A tap in the old from date's month becomes a lone from date,
                                    // and the old from cell is cleared and redrawn.
                                    if (fromDate.getYearIndex() == item.getYearIndex()
                                            && item.getMonth() == fromDate.getMonth()) {
                                        item.setState(4);
                                        days.get(t).setState(0);
                                        notifyItemChanged(t);
                                        setFromDay(item);
                                    } else {
                                        // A tap in another month clears the old from cell through
                                        // yearItems, and that cell is redrawn only when it is in
                                        // the tapped cell's year. setFromDay runs before
                                        // highlightRangeToItem, so fromDate already names the
                                        // tapped cell when a range to the to cell in the same
                                        // month is drawn.
                                        DayItem oldFromItem = yearItems.get(fromDate.getYearIndex())
                                                .getMonths().get(fromDate.getMonth()).getDays().get(fromDate.getPosition());
                                        oldFromItem.setState(0);
                                        if (item.getYearIndex() == fromDate.getYearIndex())
                                            monthAdapter.notifyItemChanged(oldFromItem.getMonth());
                                        item.setState(4);
                                        setFromDay(item);
                                        if (toDate.getYearIndex() == item.getYearIndex()
                                                && item.getMonth() == toDate.getMonth()) {
                                            highlightRangeToItem(fromDate, yearItems.get(toDate.getYearIndex())
                                                    .getMonths().get(toDate.getMonth()).getDays()
                                                    .get(toDate.getPosition()), 1, 2, 3);
                                        }
                                    }
                                }
                            } else {
                                // This pulls the end back: f is the tapped position and t the old
                                // to. Example in one shared month, from 10, to 20 and a tap on 15:
                                // cell 15 gets state 2 and cells 16 to 20 are cleared, and
                                // setToDay below makes the tap the to date.
                                int f = item.getPosition();
                                int t = toDate.getPosition();
                                if (toDate.getYearIndex() == fromDate.getYearIndex()
                                    && fromDate.getMonth() == toDate.getMonth()
                                    && item.getMonth() == fromDate.getMonth()) {
                                    item.setState(2);
                                    for (int i = f + 1; i <= t; i++) days.get(i).setState(0);
                                    notifyItemRangeChanged(f, t - f + 1);
                                } else {
                                    // When from and to shared a month that is not the tapped one,
                                    // that month is cut back to a lone from (4), and every cell
                                    // after it up to t is cleared.
                                    if (toDate.getYearIndex() == fromDate.getYearIndex()
                                        && fromDate.getMonth() == toDate.getMonth()) {
                                        ArrayList<DayItem> list = yearItems.get(fromDate.getYearIndex())
                                                .getMonths().get(fromDate.getMonth()).getDays();
                                        list.get(fromDate.getPosition()).setState(4);
                                        for (int i = fromDate.getPosition() + 1; i <= t; i++)
                                            list.get(i).setState(0);
                                        monthAdapter.notifyItemChanged(fromDate.getMonth());
                                    }
                                    // A tap in the old to date's month replaces it as a lone to
                                    // date. Otherwise the tap forms a range with the from date
                                    // when they share a month, or stands alone as 5, and the old
                                    // to cell is cleared through yearItems.
                                    if (toDate.getYearIndex() == item.getYearIndex()
                                            && item.getMonth() == toDate.getMonth()) {
                                        item.setState(5);
                                        days.get(t).setState(0);
                                        notifyItemChanged(t);
                                    } else {
                                        if (fromDate.getYearIndex() == item.getYearIndex()
                                                && item.getMonth() == fromDate.getMonth()) {
                                            highlightRangeToItem(fromDate, item, 1, 2, 3);
                                        } else {
                                            item.setState(5);
                                        }
                                        DayItem oldToItem = yearItems.get(toDate.getYearIndex())
                                                .getMonths().get(toDate.getMonth()).getDays().get(toDate.getPosition());
                                        oldToItem.setState(0);
                                        if (item.getYearIndex() == toDate.getYearIndex())
                                            monthAdapter.notifyItemChanged(oldToItem.getMonth());
                                    }
                                }
                                setToDay(item);
                            }

                            // The tapped year holds both ends (3) when the from date is in it, or
                            // only the to end (2) otherwise.
                            if (fromDate.getYearIndex() == item.getYearIndex()) {
                                yearAdapter.updateYearState(item.getYearIndex(), 3);
                            } else {
                                yearAdapter.updateYearState(item.getYearIndex(), 2);
                            }
                        } else {
                            // There is no to date yet, or the item lies past it. The item becomes
                            // the new to date, and the old to cell is cleared.
                            if (toDate != null) {
                                // The old to cell is cleared first. If the from date and the old
                                // to date shared a month and the new to is in another one, that
                                // month's band is removed and its from cell goes back to a lone 4.
                                dismissPreviousDate(toDate, item);

                                if (toDate.getYearIndex() == fromDate.getYearIndex()
                                    && fromDate.getMonth() == toDate.getMonth()
                                    && (item.getMonth() != toDate.getMonth() || item.getYearIndex() != toDate.getYearIndex())) {
                                    ArrayList<DayItem> list = yearItems.get(toDate.getYearIndex())
                                            .getMonths().get(toDate.getMonth()).getDays();
                                    list.get(fromDate.getPosition()).setState(4);
                                    for (int i = fromDate.getPosition() + 1; i < toDate.getPosition(); i++)
                                        list.get(i).setState(0);
                                    monthAdapter.notifyItemChanged(fromDate.getMonth());
                                }
                            }
                            // State 5 stays when the from date is in another month. When they
                            // share a month, highlightRangeToItem overwrites it with 2 and draws
                            // the band.
                            item.setState(5);
                            setToDay(item);
                            highlightRangeToItem(fromDate, item, 1, 2, 3);
                            if (fromDate.getYearIndex() == item.getYearIndex()) {
                                yearAdapter.updateYearState(item.getYearIndex(), 3);
                            } else {
                                yearAdapter.updateYearState(item.getYearIndex(), 2);
                            }
                        }
                    } else {
                        // No from date, or a tap before the from date with no to date: the tap
                        // becomes a lone from date, and any old from cell is cleared.
                        item.setState(4);
                        if (fromDate != null) {
                            dismissPreviousDate(fromDate, item);
                        }
                        setFromDay(item);
                        yearAdapter.updateYearState(item.getYearIndex(), 1);
                    }

                    // The tapped view is drawn as selected right away; the DayItem state set above
                    // takes over at the next bind.
                    dayText.setTextColor(colorHighlight);
                    container.setSelected(true);
                }
            }
        }
    }

    /**
     * Shows the twelve months of one year, each with its own DayAdapter in a seven-column grid. A
     * position is the Calendar month number, so notifyItemChanged(month) in the tap handlers
     * redraws exactly that month.
     */
    public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.MonthViewHolder> {

        private ArrayList<MonthItem> months;

        private MonthAdapter(ArrayList<MonthItem> months) {
            this.months = months;
        }

        @Override
        public MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MonthViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.monthItemLayout, parent, false));
        }

        @Override
        public void onBindViewHolder(MonthViewHolder holder, int position) {
            if (position == Calendar.DECEMBER) holder.itemView.findViewById(ViewIds.footer).setVisibility(View.GONE);
            holder.dayAdapter.setDays(months.get(position).getDays());
            // The title joins the month name with a quarter name, picked through quarterIndexes,
            // which maps each month index to a quarter index.
            holder.titleText.setText(calendarData.monthNames[position]
                    + " : " + calendarData.quarterNames[calendarData.quarterIndexes[position]]);
        }

        @Override
        public int getItemCount() {
            return months.size();
        }

        private void setMonths(ArrayList<MonthItem> months) {
            this.months = months;
            notifyDataSetChanged();
        }

        public class MonthViewHolder extends RecyclerView.ViewHolder {

            private TextView titleText;
            private DayAdapter dayAdapter;

            private MonthViewHolder(final View itemView) {
                super(itemView);

                titleText = itemView.findViewById(ViewIds.monthTitle);

                RecyclerView dayList = itemView.findViewById(ViewIds.dayGrid);
                // Seven columns match the whole weeks that fillMonthDays builds, so each row runs
                // from Sunday to Saturday.
                GridLayoutManager layoutManager = new GridLayoutManager(ActivityCalenderDual.this, 7);
                dayList.setLayoutManager(layoutManager);

                dayAdapter = new DayAdapter();
                dayList.setAdapter(dayAdapter);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityLayout);

        todayCalendar = Calendar.getInstance(Locale.getDefault());
        todayDay = todayCalendar.get(Calendar.DAY_OF_MONTH);
        todayMonth = todayCalendar.get(Calendar.MONTH);
        currentYear = todayCalendar.get(Calendar.YEAR);

        Intent intent = getIntent();
        // Extras yf, mf and df give the from date, and yt, mt and dt the to date. Months count
        // from 0, and a day of 0, a month of -1 or a year of 0 means no date.
        fromYear = intent.getIntExtra("yf", currentYear);
        fromMonth = intent.getIntExtra("mf", -1);
        fromDay = intent.getIntExtra("df", 0);
        toYear = intent.getIntExtra("yt", 0);
        toMonth = intent.getIntExtra("mt", -1);
        toDay = intent.getIntExtra("dt", 0);

        fromLabel = findViewById(ViewIds.fromLabel);
        toLabel = findViewById(ViewIds.toLabel);
        boolean onlyFuture = intent.getBooleanExtra("miDaTo", false);
        boolean onlyPast = intent.getBooleanExtra("maDaTo", false);

        // The defaults span 100 years back and 10 years forward from the current year. maxD and
        // minD default to today's day, but they only matter when maxM or minM is given.
        maxYear = getIntent().getIntExtra("maxY", currentYear + 10);
        minYear = getIntent().getIntExtra("minY", currentYear - 100);

        maxMonth = getIntent().getIntExtra("maxM", -1);
        minMonth = getIntent().getIntExtra("minM", -1);

        maxDay = getIntent().getIntExtra("maxD", todayDay);
        minDay = getIntent().getIntExtra("minD", todayDay);

        // Without a complete from date, the from year, month and day become today's, so the list
        // opens there. hasFromDate stays false, so no cell is marked.
        if (fromYear == 0 || fromMonth == -1 || fromDay == 0) {
            fromYear = todayCalendar.get(Calendar.YEAR);
            fromMonth = todayCalendar.get(Calendar.MONTH);
            fromDay = todayCalendar.get(Calendar.DAY_OF_MONTH);
        } else {
            fromDate = new SelectedDate();
            setFromDate(new DayItem(fromDay, fromMonth, fromYear));
            hasFromDate = true;
        }

        // Without a to date the hint is shown, and toYear and toMonth copy the from values.
        // hasToDate stays false, so these values mark nothing.
        if (toDay == 0 || toYear == 0 || toMonth == -1) {
            toLabel.setText(StringIds.selectDateHint);
            toYear = fromYear;
            toMonth = fromMonth;
        } else {
            toDate = new SelectedDate();
            setToDate(new DayItem(toDay, toMonth, toYear));
            hasToDate = true;
        }

        // onlyPast caps the range at today, and onlyFuture starts it at today. Each re-reads the
        // opposite year limit from the intent, and onlyPast wins when both are set.
        if (onlyPast) {
            maxYear = currentYear;
            minYear = getIntent().getIntExtra("minY", currentYear - 100);
            maxMonth = todayMonth;
            maxDay = todayDay;
        } else if (onlyFuture) {
            minYear = currentYear;
            maxYear = getIntent().getIntExtra("maxY", currentYear + 10);
            minMonth = todayMonth;
            minDay = todayDay;
        }

        // The extra t gives the toolbar title.
        if (intent.getStringExtra("t") != null) {
            setupToolbar(intent.getStringExtra("t"));
        } else setupToolbar("Select Dates");
        setupYearList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without calling setResult, so no dates are returned.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
