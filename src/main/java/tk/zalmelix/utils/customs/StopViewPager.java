/*
 * Turns off touch handling by overriding both touch callbacks, so only code can change the page.
 */
package tk.zalmelix.utils.customs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that the user cannot swipe: its pages change only through setCurrentItem.
 */
public class StopViewPager extends ViewPager {

    public StopViewPager(Context context) {
        super(context);
    }

    public StopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false means the pager never takes touches from its children, so buttons and
        // lists on a page still respond.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false ignores the touch, so a drag never scrolls between pages.
        return false;
    }
}
