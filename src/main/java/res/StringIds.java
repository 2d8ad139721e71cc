/*
 * Exposes one string resource id as a static field.
 */
package res;

import com.torroto.R;

/**
 * Strings of the range calendar under the names its code reads.
 */
public final class StringIds {
    public static final int selectDateHint = R.string.tk_select_date_hint;
}
