/*
 * Binds each YearItem to a row that shows the year text, coloured and marked selected according to
 * isSelected. The adapter keeps the list it was given, so updateYearState and the click handler
 * change those same YearItem objects. They then ask RecyclerView to rebind only the rows that
 * changed. Both colours are read once from resources at construction.
 */
package adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torroto.R;

import java.util.ArrayList;

import listener.YearExpandListener;
import model.YearItem;

/**
 * The calendars' horizontal year list. With singleSelection a tap moves the one selected year and
 * calls onYearSelected; otherwise a tap opens the year through expandYear and the selected mark
 * follows the year's state (a from or to date in it).
 */
public class YearAdapter extends RecyclerView.Adapter<YearAdapter.YearHolder> {
    private final YearExpandListener listener;
    private final ArrayList<YearItem> years;
    private final boolean singleSelection;
    private final int colorSelected;
    private final int colorNormal;

    public YearAdapter(Resources resources, YearExpandListener listener, ArrayList<YearItem> years,
                       boolean singleSelection) {
        this.listener = listener;
        this.years = years;
        this.singleSelection = singleSelection;
        colorSelected = resources.getColor(R.color.colorPrimary);
        colorNormal = resources.getColor(R.color.tk_calendar_normal);
    }

    /**
     * Any nonzero state counts as selected and state 0 clears it; only this row is rebound, so
     * other years keep their marks.
     */
    public void updateYearState(int index, int state) {
        YearItem item = years.get(index);
        item.setState(state);
        item.setSelected(state != 0);
        notifyItemChanged(index);
    }

    @Override
    public YearHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new YearHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tk_calendar_year_item, parent, false));
    }

    @Override
    public void onBindViewHolder(YearHolder holder, int position) {
        YearItem item = years.get(position);
        holder.yearText.setText(String.valueOf(item.getYear()));
        holder.yearText.setTextColor(item.isSelected() ? colorSelected : colorNormal);
        holder.itemView.setSelected(item.isSelected());
    }

    @Override
    public int getItemCount() {
        return years.size();
    }

    class YearHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView yearText;

        YearHolder(View itemView) {
            super(itemView);
            yearText = itemView.findViewById(R.id.tk_year_text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A row that is being removed or is not yet laid out has no position; the tap is then
            // ignored instead of indexing the list with -1.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            YearItem item = years.get(pos);
            if (singleSelection) {
                // Walks every year but touches only rows whose mark differs from "is the tapped
                // row": with year 0 selected and row 2 tapped, rows 0 and 2 change and are
                // rebound, and the rest are left alone.
                for (int i = 0; i < years.size(); i++) {
                    if (years.get(i).isSelected() != (i == pos)) {
                        years.get(i).setSelected(i == pos);
                        notifyItemChanged(i);
                    }
                }
                listener.onYearSelected(item);
            } else {
                listener.expandYear(item);
            }
        }
    }
}
