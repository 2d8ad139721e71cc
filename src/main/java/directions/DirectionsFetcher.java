/*
 * Builds a Directions web service URL from two points and a travel mode, sends it through the
 * shared Volley queue, and turns the reply into a DirectionModel for the callback. parse uses only
 * the first route and its first leg; it copies distance, duration and each step's instruction and
 * path, and decodes the route's overview path into a blue line ready to draw. Any network error,
 * empty route list or missing field gives the callback null instead.
 */
package directions;

import android.content.Context;
import android.graphics.Color;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import com.torroto.R;
import com.torroto.jetpack.entities.DirectionModel;
import com.torroto.volley.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Asks the maps directions service for a route between two points and hands it on as a
 * DirectionModel: distance, duration, steps and the line to draw; null when there is no route.
 */
public class DirectionsFetcher {

    public interface Callback {
        void onResult(DirectionModel direction);
    }

    /**
     * The mode number indexes this array, so 0 is driving and 3 is transit; the order must stay as
     * listed.
     */
    private static final String[] MODES = {"driving", "walking", "bicycling", "transit"};
    private final Context context;

    public DirectionsFetcher(Context context) {
        this.context = context;
    }

    /** mode: 0 driving, 1 walking, 2 bicycling, 3 transit. */
    public void fetch(LatLng from, LatLng to, int mode, Callback callback) {
        // Coordinates go in as Java prints doubles, for example 12.97,77.59. A mode outside 0 to
        // 3, such as 7 or -1, falls back to index 0, driving.
        String url = "https://maps.googleapis.com/maps/api/directions/json?origin=" + from.latitude + "," + from.longitude
                + "&destination=" + to.latitude + "," + to.longitude
                + "&mode=" + MODES[mode >= 0 && mode < MODES.length ? mode : 0]
                + "&key=" + context.getString(R.string.places_api_key);
        // Both the success and the error path call the callback, so it always gets exactly one
        // answer per request.
        VolleySingleton.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.GET, url, null,
                response -> callback.onResult(parse(response, from, to)),
                error -> callback.onResult(null)));
    }

    private static DirectionModel parse(JSONObject response, LatLng from, LatLng to) {
        try {
            JSONArray routes = response.getJSONArray("routes");
            // No routes gives null; that is also what the callback gets on a network error.
            if (routes.length() == 0) {
                return null;
            }
            JSONObject route = routes.getJSONObject(0);
            // Only the first leg is read, so a route of more than one leg reports the first leg's
            // distance and duration.
            JSONObject leg = route.getJSONArray("legs").getJSONObject(0);
            DirectionModel direction = new DirectionModel();
            direction.setLatitudeCurrent(from.latitude);
            direction.setLongitudeCurrent(from.longitude);
            direction.setLatitudeDestination(to.latitude);
            direction.setLongitudeDestination(to.longitude);
            direction.setDistance(leg.getJSONObject("distance").getString("text"));
            // Alongside the readable text, the service's number is kept: metres for distance and
            // seconds for duration.
            direction.setDistanceValue(leg.getJSONObject("distance").getInt("value"));
            direction.setDuration(leg.getJSONObject("duration").getString("text"));
            direction.setDurationValue(leg.getJSONObject("duration").getInt("value"));
            ArrayList<DirectionStep> steps = new ArrayList<>();
            // optJSONArray gives null when steps is absent, which the loop treats as no steps; a
            // step without polyline points still throws and makes the whole result null.
            JSONArray legSteps = leg.optJSONArray("steps");
            for (int i = 0; legSteps != null && i < legSteps.length(); i++) {
                JSONObject step = legSteps.getJSONObject(i);
                steps.add(new DirectionStep(step.optString("html_instructions"), step.getJSONObject("polyline").getString("points")));
            }
            direction.setStepsArrayList(steps);
            String polyline = route.getJSONObject("overview_polyline").getString("points");
            direction.setPolyline(polyline);
            // PolyUtil turns the encoded text into points; the line is 10 pixels wide and blue.
            direction.setPolylineOptions(new PolylineOptions().addAll(PolyUtil.decode(polyline)).width(10).color(Color.BLUE));
            return direction;
        } catch (JSONException e) {
            // Any missing or mistyped field ends here and gives null, not a partly filled
            // DirectionModel.
            return null;
        }
    }
}
