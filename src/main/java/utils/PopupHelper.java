/*
 * Shows a content view in a popup window, either dropped below an anchor view or placed at a point
 * in the activity's window. Both ways build the popup the same way in newPopup: wrap-content,
 * focusable and closed by outside touches. create is the same as the anchored show.
 */
package utils;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Shows a view in a popup that closes on an outside touch, below an anchor view or at a point.
 */
public class PopupHelper {

    public PopupWindow show(View content, Activity activity, View anchor) {
        PopupWindow popup = newPopup(content);
        // Placed below the anchor's bottom-left corner.
        popup.showAsDropDown(anchor);
        return popup;
    }

    public PopupWindow create(View content, Activity activity, View anchor) {
        return show(content, activity, anchor);
    }

    public PopupWindow show(View content, Activity activity, Point point) {
        PopupWindow popup = newPopup(content);
        // The point is taken in the window's coordinates, because NO_GRAVITY measures from the
        // decor view's top-left corner.
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, point.x, point.y);
        return popup;
    }

    private static PopupWindow newPopup(View content) {
        // Focusable, so the popup takes key events and Back closes it.
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Older platforms close a popup on an outside touch only when it has a background; a
        // transparent one keeps the content's own look.
        popup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        return popup;
    }
}
