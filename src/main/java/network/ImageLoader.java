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
        view.setImageResource(placeholderRes);
        if (url == null || url.isEmpty()) {
            return;
        }
        load(url, view::setImageBitmap, error -> view.setImageResource(placeholderRes));
    }

    public void load(String url, Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {
        VolleySingleton.getInstance().addToRequestQueue(new ImageRequest(url, listener, 0, 0,
                ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, errorListener));
    }
}
