/*
 * Both fields name tk_picker, so changing that layout changes both pickers.
 */
package resources;

import com.torroto.R;

/**
 * Layouts of the tk pickers under the names their code reads; both pickers share one.
 */
public final class Layouts {
    public static final int pickerCountry = R.layout.tk_picker;
    public static final int pickerLanguage = R.layout.tk_picker;
}
