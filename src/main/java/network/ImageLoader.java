/*
 * Fetches bitmaps through the shared Volley request queue from one process-wide instance.
 * loadImage puts the picture into an ImageView and falls back to a placeholder, while load passes
 * the bitmap or the error to the caller's listeners. Relative server paths get the API base
 * address added before the request is queued.
 */
package network;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.torroto.volley.VolleySingleton;

/**
 * Downloads pictures through the app's Volley queue, into a view or to a callback.
 */
public class ImageLoader {

    private static ImageLoader instance;

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /** Shows the placeholder until the picture arrives; it stays when the download fails. */
    public void loadImage(String url, ImageView view, int placeholderRes) {
        // The placeholder is set before anything else, so the view never keeps an older picture
        // while the new one loads, and a null or empty URL leaves only the placeholder.
        view.setImageResource(placeholderRes);
        if (url == null || url.isEmpty()) {
            return;
        }
        // Both callbacks write to the same view, so the last response to arrive decides what it
        // shows.
        load(url, view::setImageBitmap, error -> view.setImageResource(placeholderRes));
    }

    /** A server's picture path (e.g. "avatars/avatar2.png") is read from the app's API, as its other server paths are. */
    public void load(String url, Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {
        // Null, empty and absolute URLs (anything containing "://") pass through unchanged, and
        // every other string is treated as a path under the API base.
        String address = url == null || url.isEmpty() || url.contains("://") ? url : "https://api.app.example/api/" + url;
        // A maximum width and height of 0 tell Volley not to scale the decoded bitmap down, and
        // ARGB_8888 decodes it at full colour depth.
        VolleySingleton.getInstance().addToRequestQueue(new ImageRequest(address, listener, 0, 0,
                ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, errorListener));
    }
}
