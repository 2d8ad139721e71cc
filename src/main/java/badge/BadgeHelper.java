/*
 * updateBadge finds the icon's layer by id and reuses it when it already is a BadgeDrawable,
 * otherwise it builds a new one. It stores the count and puts the badge back into that layer.
 * BadgeDrawable draws only when its count is positive.
 */
package badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * Draws a count in a small red circle on one layer of an icon; a count of 0 shows nothing.
 */
public class BadgeHelper {

    public static void setBadgeCount(Context context, int count, int layerId, LayerDrawable icon) {
        updateBadge(context, true, count, layerId, icon);
    }

    public static void updateBadge(Context context, boolean show, int count, int layerId, LayerDrawable icon) {
        Drawable layer = icon.findDrawableByLayerId(layerId);
        BadgeDrawable badge = layer instanceof BadgeDrawable ? (BadgeDrawable) layer : new BadgeDrawable(context);
        // With show false the count is stored as 0, which draw treats as hidden.
        badge.count = show ? count : 0;
        badge.invalidateSelf();
        // mutate gives this icon its own drawable state, so the layer change does not reach other
        // views sharing the same resource.
        icon.mutate();
        icon.setDrawableByLayerId(layerId, badge);
        icon.invalidateSelf();
    }

    static class BadgeDrawable extends Drawable {
        private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect bounds = new Rect();
        int count;

        BadgeDrawable(Context context) {
            circle.setColor(Color.RED);
            text.setColor(Color.WHITE);
            text.setTextAlign(Paint.Align.CENTER);
            // Text is 10 scaled pixels, converted with scaledDensity so it follows the user's font
            // size setting.
            text.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
        }

        @Override
        public void draw(Canvas canvas) {
            if (count <= 0) {
                return;
            }
            Rect area = getBounds();
            // The circle's radius is a quarter of the shorter side and the circle sits in the
            // top-right corner: 48 by 48 bounds from 0,0 give radius 12, centred at 36,12.
            float radius = Math.min(area.width(), area.height()) / 4f;
            float x = area.right - radius;
            float y = area.top + radius;
            canvas.drawCircle(x, y, radius, circle);
            String label = count > 99 ? "99+" : String.valueOf(count);
            text.getTextBounds(label, 0, label.length(), bounds);
            // The baseline is lowered by half the label's height so the text sits roughly centred
            // on the circle.
            canvas.drawText(label, x, y + bounds.height() / 2f, text);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
