/*
 * Offers four "needed until" days, from today to three days ahead. Tapping one stores that day on
 * the request in server format and highlights it. showRequest turns the stored value back into a
 * day offset so it can mark the matching option. Next is allowed only once a day is stored, and it
 * leads to the attendant step.
 */
package u8;

import android.view.View;
import android.widget.TextView;

import com.torroto.R;

import java.util.Calendar;

import e9.SmartRequestStep;
import utils.DateFormatter;

/**
 * Until when the blood is needed: today or one of the next three days.
 */
public class RequestUptoFragment extends RequestStepFragment {

    /**
     * The array index is the number of days from today: 0 is today and 3 is three days ahead.
     */
    private static final int[] OPTIONS = {R.id.id_text_date_one, R.id.id_text_date_two, R.id.id_text_date_three, R.id.id_text_date_four};

    public RequestUptoFragment() {
        super(R.layout.fragment_request_upto);
    }

    @Override
    protected void setupViews(View view) {
        for (int i = 0; i < OPTIONS.length; i++) {
            // The loop index is copied into a local so the click lambda captures a fixed value.
            int days = i;
            TextView option = view.findViewById(OPTIONS[i]);
            // The first two options keep their labels from the layout; only options 2 and 3 get a
            // computed label such as "Wed, 17 Dec".
            if (i > 1) {
                option.setText(DateFormatter.getInstance().formatDayLabel(date(days)));
            }
            option.setOnClickListener(v -> {
                // The Calendar overload writes the full server time, so the stored value carries
                // the time of day of the tap.
                request.setRequiredUpto(DateFormatter.getInstance().formatForStorage(date(days)));
                showRequest();
            });
        }
    }

    private static Calendar date(int days) {
        // A new Calendar on each call, so the offset always counts from the current moment.
        return DateFormatter.getInstance().addToDate(Calendar.getInstance(), Calendar.DATE, days);
    }

    @Override
    protected void showRequest() {
        // With no date stored, -1 selects no option. A day in the past or more than three days
        // ahead matches no index either, and unreadable text gives 0 and selects today.
        int days = request.getRequiredUpto() == null ? -1 : DateFormatter.getInstance().daysFromToday(request.getRequiredUpto());
        for (int i = 0; i < OPTIONS.length; i++) {
            find(OPTIONS[i]).setSelected(i == days);
        }
    }

    @Override
    protected void onNext() {
        find(R.id.id_text_error).setVisibility(request.getRequiredUpto() == null ? View.VISIBLE : View.GONE);
        if (request.getRequiredUpto() != null) {
            go(SmartRequestStep.SMART_REQUEST_ATTENDANT);
        }
    }
}
