/*
 * Two view resource ids for the pickers, as static int fields.
 */
package resources;

import com.torroto.R;

/**
 * View ids of the tk pickers under the names their code reads.
 */
public final class Ids {
    public static final int fab = R.id.tk_picker_fab;
    public static final int fragmentContainer = R.id.tk_picker_container;
}
