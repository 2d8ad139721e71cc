/*
 * Builds one month's day grid from five ints passed in the fragment arguments. setDate rebuilds
 * the shared list of DayItems whenever the month or the marked date changes. The RecyclerView
 * adapter reads that list and the year, month and selected-date fields on every bind, and asks
 * isOff whether a day may be tapped; isOff reads the limits from the hosting activity's intent. A
 * tap reports to the activity first and only then updates this fragment's own mark, so the
 * activity can clear other pages in between.
 */
package components;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torroto.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import listeners.DateSelectListener;
import model.DayItem;
import model.ThemeManager;

/**
 * One month page of the single-date calendar: a 7-column day grid, weeks starting on Sunday. A
 * tap on a day reports it to the activity (a DateSelectListener) and marks it; a tap on the marked
 * day clears it and reports null. Days outside the limits the calendar was started with cannot be
 * picked: "maDaTo" up to today, "miDaTo" from today, "minY"/"minM"/"minD" from that date.
 */
public class MonthFragment extends Fragment {
    /**
     * selDay, selMonth and selYear hold the marked date, which may lie in another month. selDay 0
     * means nothing is marked, but the leading blank cells also carry day 0, which is why
     * onBindViewHolder checks isDisabled before isSelected.
     */
    private int year, month, selDay, selMonth, selYear;
    /**
     * One entry per grid cell, the blank leading cells first and then one per day, so a list index
     * is also the adapter position.
     */
    private final ArrayList<DayItem> days = new ArrayList<>();
    private DayAdapter adapter;

    public static MonthFragment newInstance(int year, int month, int selDay, int selMonth, int selYear) {
        MonthFragment fragment = new MonthFragment();
        Bundle args = new Bundle();
        // All five values travel as one int array under "date"; onCreate unpacks them by index, so
        // this order must match setDate's parameters.
        args.putIntArray("date", new int[]{year, month, selDay, selMonth, selYear});
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unpacks the array in the order newInstance packed it: year, month, selDay, selMonth,
        // selYear.
        int[] date = requireArguments().getIntArray("date");
        setDate(date[0], date[1], date[2], date[3], date[4]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView grid = new RecyclerView(inflater.getContext());
        // Seven columns, so a cell's position modulo 7 is its weekday, with Sunday at 0.
        grid.setLayoutManager(new GridLayoutManager(inflater.getContext(), 7));
        adapter = new DayAdapter();
        grid.setAdapter(adapter);
        return grid;
    }

    public void clearSelection() {
        selDay = 0;
        // The adapter is null before onCreateView; then only the field changes, and the first bind
        // shows it.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void updateSelection(int year, int month, int selDay, int selMonth, int selYear) {
        setDate(year, month, selDay, selMonth, selYear);
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Fills days for the month. For example, a month whose 1st is a Wednesday gives DAY_OF_WEEK 4
     * and lead 3, so positions 0 to 2 are blank and day 1 sits at position 3.
     */
    private void setDate(int year, int month, int selDay, int selMonth, int selYear) {
        this.year = year;
        this.month = month;
        this.selDay = selDay;
        this.selMonth = selMonth;
        this.selYear = selYear;
        days.clear();
        GregorianCalendar first = new GregorianCalendar(year, month, 1);
        // Calendar.SUNDAY is 1, so subtracting 1 gives the number of blank cells before day 1 in a
        // week that starts on Sunday.
        int lead = first.get(GregorianCalendar.DAY_OF_WEEK) - 1;
        // Blank cells carry day 0, true as the fourth argument and their own position i as the
        // last.
        for (int i = 0; i < lead; i++) days.add(new DayItem(0, month, year, true, false, 0, 0, i));
        // The month's real length, from 28 to 31, including 29 for a leap February.
        int count = first.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
        // Day d goes to cell lead + d - 1; with lead 3, day 1 is at 3 and day 31 at 33.
        for (int d = 1; d <= count; d++) days.add(new DayItem(d, month, year, false, false, 0, 0, lead + d - 1));
    }

    /**
     * Compares dates as single ints, (year * 12 + month) * 32 + day. Months stay below 12 and days
     * below 32, so the order of these ints follows date order. For example, day 5 of month 2 in
     * 2024 gives (24288 + 2) * 32 + 5 = 777285.
     */
    private boolean isOff(DayItem item) {
        if (item.isDisabled()) return true;
        // The limits are read from the activity's intent and the clock on every call, so each bind
        // and each tap uses the current values.
        Intent intent = requireActivity().getIntent();
        Calendar now = Calendar.getInstance();
        int date = (year * 12 + month) * 32 + item.getDay();
        int today = (now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH)) * 32 + now.get(Calendar.DAY_OF_MONTH);
        // Without the extras, min is (0 * 12 + 0) * 32 + 1 = 1, which every real date exceeds, so
        // no day is blocked by it.
        int min = (intent.getIntExtra("minY", 0) * 12 + intent.getIntExtra("minM", 0)) * 32 + intent.getIntExtra("minD", 1);
        // maDaTo takes precedence: days after today or before min are off. Otherwise miDaTo blocks
        // only days before today and ignores min. With neither extra, only min applies.
        if (intent.getBooleanExtra("maDaTo", false)) return date > today || date < min;
        return intent.getBooleanExtra("miDaTo", false) ? date < today : date < min;
    }

    private boolean isSelected(DayItem item) {
        // Only the day is taken from the cell. The month and year are this page's, so a mark that
        // belongs to another month never matches here.
        return item.getDay() == selDay && month == selMonth && year == selYear;
    }

    private class DayAdapter extends RecyclerView.Adapter<DayHolder> {
        @Override
        public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DayHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tk_calendar_day_item, parent, false));
        }

        @Override
        public void onBindViewHolder(DayHolder holder, int position) {
            DayItem item = days.get(position);
            // Blank cells show no text.
            holder.dayText.setText(item.isDisabled() ? "" : String.valueOf(item.getDay()));
            holder.dayText.setEnabled(!isOff(item));
            holder.container.setClickable(!isOff(item));
            // Without the isDisabled check, blank day-0 cells would look selected while selDay is
            // 0.
            holder.container.setSelected(!item.isDisabled() && isSelected(item));
        }

        @Override
        public int getItemCount() {
            return days.size();
        }
    }

    private class DayHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final View container;
        private final TextView dayText;

        DayHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.tk_day_container);
            dayText = itemView.findViewById(R.id.tk_day_text);
            // The theme background is set once, when the holder is created, not on each bind.
            container.setBackgroundResource(ThemeManager.getInstance().getContainerBackground());
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION occurs while a layout change is pending. isOff is checked again because
            // the limits can change after the last bind.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION || isOff(days.get(pos))) return;
            DayItem item = days.get(pos);
            // The host activity must implement DateSelectListener, or this cast throws
            // ClassCastException.
            DateSelectListener listener = (DateSelectListener) requireActivity();
            // A tap on the day that is already marked unmarks it instead of marking it again.
            if (isSelected(item)) {
                listener.onDateSelected(null);
                clearSelection();
            } else {
                // The activity clears the earlier month's mark first, so this one is set after.
                listener.onDateSelected(item);
                // Passes this page's own month and year as the selected month and year, so the
                // tapped day matches in isSelected; setDate rebuilds the same list.
                updateSelection(year, month, item.getDay(), month, year);
            }
        }
    }
}
