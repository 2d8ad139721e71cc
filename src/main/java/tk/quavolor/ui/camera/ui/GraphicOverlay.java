/*
 * Draws a set of Graphic objects over a camera preview, scaling preview coordinates to this view's
 * size and mirroring them for the front camera. setCameraInfo records the preview size and facing,
 * and onDraw derives the scale factors from them. Each Graphic's helpers turn its own coordinates
 * into view coordinates through those factors. The graphic set and the camera info share one lock,
 * and every change calls postInvalidate, so they can be updated off the UI thread.
 */
package tk.quavolor.ui.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.vision.CameraSource;

import java.util.HashSet;
import java.util.Set;

public class GraphicOverlay extends View {
    private final Object lock = new Object();
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private int previewWidth;
    private int previewHeight;
    private int facing = CameraSource.CAMERA_FACING_BACK;
    /**
     * A set, so adding the same graphic twice keeps one entry, and the drawing order is not
     * defined.
     */
    private Set<Graphic> graphics = new HashSet<>();

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addGraphic(Graphic graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
        postInvalidate();
    }

    public void clearGraphics() {
        synchronized (lock) {
            graphics.clear();
        }
        postInvalidate();
    }

    public void removeGraphic(Graphic graphic) {
        synchronized (lock) {
            graphics.remove(graphic);
        }
        postInvalidate();
    }

    public void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        synchronized (lock) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.facing = facing;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            // Until both preview sizes are non-zero the scale keeps its last value, starting at 1;
            // a 1080-pixel-wide canvas over a 720-wide preview gives scaleX 1.5.
            if ((previewWidth != 0) && (previewHeight != 0)) {
                scaleX = (float) canvas.getWidth() / (float) previewWidth;
                scaleY = (float) canvas.getHeight() / (float) previewHeight;
            }

            // Graphics draw while the lock is held, so no add or remove can change the set
            // mid-loop.
            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }

    /**
     * Base for items drawn on the overlay; its helpers map preview coordinates to the view using
     * the overlay's current scale and facing.
     */
    public static abstract class Graphic {
        private GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /**
         * Redraws the whole overlay, not only this graphic.
         */
        public void requestRedraw() {
            overlay.postInvalidate();
        }

        public float scaleX(float horizontal) {
            return horizontal * overlay.scaleX;
        }

        public float scaleY(float vertical) {
            return vertical * overlay.scaleY;
        }

        public float translateX(float x) {
            // the front camera mirrors the x axis
            if (overlay.facing == CameraSource.CAMERA_FACING_FRONT) {
                // With a view 1080 wide and scale 1.5, x 100 scales to 150, and for the front
                // camera it maps to 1080 - 150 = 930.
                return overlay.getWidth() - scaleX(x);
            } else {
                return scaleX(x);
            }
        }

        /**
         * Vertical coordinates are only scaled, never mirrored.
         */
        public float translateY(float y) {
            return scaleY(y);
        }
    }
}
