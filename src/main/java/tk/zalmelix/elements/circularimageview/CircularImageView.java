/*
 * Adds no behaviour of its own: each constructor passes its arguments straight to CircleImageView,
 * so layouts can name the view in this package while the library draws the circle.
 */
package tk.zalmelix.elements.circularimageview;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * An image view that shows its picture in a circle (the circleimageview library's view).
 */
public class CircularImageView extends CircleImageView {

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
