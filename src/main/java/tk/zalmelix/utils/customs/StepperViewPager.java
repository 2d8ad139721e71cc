/*
 * Adds no behaviour of its own; the two constructors let it be built in code and inflated from
 * layout XML.
 */
package tk.zalmelix.utils.customs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager stepped through by the screen's previous/next buttons and thumbnails; swiping works
 * as in any ViewPager.
 */
public class StepperViewPager extends ViewPager {

    public StepperViewPager(Context context) {
        super(context);
    }

    public StepperViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
