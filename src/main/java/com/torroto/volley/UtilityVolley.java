/*
 * Maps Volley error types to string resources, checking connection errors first, then
 * authentication, then server errors. Anything else falls back to a generic message, including a
 * null error, since instanceof is false for null.
 */
package com.torroto.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.torroto.R;

/**
 * Turns a Volley failure into the message the older screens show to the user.
 */
public class UtilityVolley {

    private Context context;

    public UtilityVolley(Context context) {
        this.context = context;
    }

    public String setVolleyError(VolleyError error) {
        // Timeouts and missing connections both read as the no-internet message.
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            return context.getString(R.string.connection_check_no_internet);
        } else if (error instanceof AuthFailureError) {
            return context.getString(R.string.string_volley_auth_error);
        } else if (error instanceof ServerError) {
            return context.getString(R.string.string_volley_server_error);
        }
        return context.getString(R.string.connection_something_went_wrong);
    }
}
