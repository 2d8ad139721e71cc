/*
 * Three string resource ids as static fields: the discard prompt, and its discard and cancel
 * texts.
 */
package resources;

import com.torroto.R;

/**
 * Strings of the tk pickers under the names their code reads.
 */
public final class Strings {
    public static final int discardPrompt = R.string.tk_discard_prompt;
    public static final int discard = R.string.tk_discard;
    public static final int cancel = R.string.tk_cancel;
}
