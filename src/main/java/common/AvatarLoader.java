/*
 * Static helpers that put a picture into an ImageView. Network loads go through ImageLoader, and
 * loadFromPath decodes a local file. The name overload shows an initial in a TextView and hides it
 * only when the bitmap arrives. The listener overload turns a failure into null.
 */
package common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;

import network.ImageLoader;

/**
 * Shows people's pictures: from the server or a local file, with a placeholder or the person's
 * initial while there is none.
 */
public class AvatarLoader {

    public static void load(Context context, String url, ImageView view, int placeholderRes) {
        ImageLoader.getInstance().loadImage(url, view, placeholderRes);
    }

    public static void loadFromPath(Context context, String path, ImageView view, int placeholderRes) {
        // Decoded on the calling thread at full size. A null path or an unreadable file shows the
        // placeholder.
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            view.setImageResource(placeholderRes);
        } else {
            view.setImageBitmap(bitmap);
        }
    }

    /** Shows the name's initial in the text view until the picture arrives, or for good without one. */
    public static void load(String url, ImageView view, TextView initialView, String name) {
        // " ann " gives "A"; a null or blank name gives an empty text.
        initialView.setText(name == null || name.trim().isEmpty() ? "" : name.trim().substring(0, 1).toUpperCase());
        initialView.setVisibility(View.VISIBLE);
        // Cleared first, so a reused view does not show an earlier picture behind the initial.
        view.setImageDrawable(null);
        // Without a URL the initial stays for good.
        if (url == null || url.isEmpty()) {
            return;
        }
        ImageLoader.getInstance().load(url, bitmap -> {
            view.setImageBitmap(bitmap);
            initialView.setVisibility(View.GONE);
        }, error -> initialView.setVisibility(View.VISIBLE));
    }

    /** Hands the picture to the listener, or null when it can't be had. */
    public static void load(String url, Response.Listener<Bitmap> listener) {
        // Errors become a null response, so one listener handles both outcomes and must accept
        // null.
        ImageLoader.getInstance().load(url, listener, error -> listener.onResponse(null));
    }
}
