/*
 * One shared instance holds the coordinator layout id. The overloads that take a Context run on
 * the caller's thread. The static ones post to the main looper and use the context from
 * AppContextHolder. All of them end in the private show, which picks a Snackbar or a Toast.
 */
package toast;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import appcontext.AppContextHolder;

/**
 * Shows short messages to the user: as a Snackbar on screens whose layout holds the coordinator
 * layout set at start-up, otherwise as a Toast.
 */
public class ToastHelper {

    private static ToastHelper instance;

    /**
     * 0 until setCoordinatorLayoutId is called, and while it is 0 every message becomes a Toast.
     */
    private int coordinatorLayoutId;

    public static synchronized ToastHelper getInstance() {
        if (instance == null) {
            instance = new ToastHelper();
        }
        return instance;
    }

    public void setCoordinatorLayoutId(int coordinatorLayoutId) {
        this.coordinatorLayoutId = coordinatorLayoutId;
    }

    public void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public void show(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public void show(Context context, int resId, int duration) {
        show(context, context.getString(resId), duration);
    }

    public void showError(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public void showError(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    /** From code without a Context, on any thread. */
    public static void show(String text) {
        post(text, Toast.LENGTH_SHORT);
    }

    /** From code without a Context, on any thread. */
    public static void showError(String text) {
        post(text, Toast.LENGTH_LONG);
    }

    private static void post(String text, int duration) {
        // A new Handler on the main looper is made on each call, so callers on any thread end up
        // showing the message on the main thread.
        new Handler(Looper.getMainLooper()).post(
                () -> getInstance().show(AppContextHolder.getContext(), text, duration));
    }

    private void show(Context context, String text, int duration) {
        View host = null;
        // Only an Activity can be searched for the layout; any other context, or an Activity
        // without that view, gets a Toast.
        if (context instanceof Activity && coordinatorLayoutId != 0) {
            host = ((Activity) context).findViewById(coordinatorLayoutId);
        }
        if (host != null) {
            // Toast.LENGTH_LONG maps to Snackbar.LENGTH_LONG, and any other duration maps to the
            // short one.
            Snackbar.make(host, text, duration == Toast.LENGTH_LONG
                    ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, text, duration).show();
        }
    }
}
