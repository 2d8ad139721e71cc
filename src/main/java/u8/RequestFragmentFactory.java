/*
 * Builds RequestHistoryFragment instances with the list type put in argument "14".
 */
package u8;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Makes the request history lists by type: 10 the user's past requests, 11 the requests the user
 * donated to.
 */
public class RequestFragmentFactory {

    public static final int TYPE_PAST_REQUESTS = 10;
    public static final int TYPE_DONATED_HISTORY = 11;

    /**
     * Any int is accepted; RequestHistoryFragment treats every value other than 11 as past
     * requests.
     */
    public static Fragment newInstance(int type) {
        RequestHistoryFragment fragment = new RequestHistoryFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("14", type);
        fragment.setArguments(arguments);
        return fragment;
    }
}
