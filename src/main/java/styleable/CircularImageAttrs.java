/*
 * Constants that hold the generated styleable values, so a view's code can read these attributes
 * through short names.
 */
package styleable;

import com.torroto.R;

/**
 * The attributes of tk.zalmelix's CircularNetworkImageView under the names its code reads.
 */
public final class CircularImageAttrs {
    /**
     * The array passed to obtainStyledAttributes; the ints below are indices into it.
     */
    public static final int[] ATTRS = R.styleable.CircularNetworkImageView;
    public static final int BORDER_WIDTH = R.styleable.CircularNetworkImageView_tk_border_width;
    public static final int BORDER_COLOR = R.styleable.CircularNetworkImageView_tk_border_color;
    public static final int BORDER_OVERLAY = R.styleable.CircularNetworkImageView_tk_border_overlay;
}
