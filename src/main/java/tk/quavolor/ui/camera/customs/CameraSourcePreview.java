/*
 * Hosts a SurfaceView that shows a Mobile Vision CameraSource preview and passes the preview size
 * to a GraphicOverlay. A start needs two things, tracked in sourcePending and surfaceReady: a
 * source handed in through start or setCameraSource, and a surface that PreviewSurfaceCallback
 * reports as created. startIfReady is called from both of those points and from onLayout, and it
 * starts the camera only when both hold, so whichever comes last triggers the start.
 */
package tk.quavolor.ui.camera.customs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

import com.google.android.gms.common.images.Size;

import tk.quavolor.ui.camera.ui.GraphicOverlay;
import com.google.android.gms.vision.CameraSource;

public class CameraSourcePreview extends ViewGroup {
    private boolean surfaceReady;
    private boolean sourcePending;
    private Context context;
    private SurfaceView surfaceView;
    private CameraSource cameraSource;
    private GraphicOverlay graphicOverlay;


    /**
     * The surface view is the only child added here; its callback drives surfaceReady.
     */
    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        sourcePending = false;
        surfaceReady = false;
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new PreviewSurfaceCallback());
        addView(surfaceView);
    }

    /**
     * Any orientation other than portrait, including an undefined one, counts as landscape.
     */
    private boolean isPortrait() {
        int orientation = context.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }

        return false;
    }

    private void startIfReady() throws IOException {
        // Clearing sourcePending stops later layout passes and surface events from starting the
        // same source again.
        if (sourcePending && surfaceReady) {
            cameraSource.start(surfaceView.getHolder());
            sourcePending = false;
            if (graphicOverlay != null) {
                Size size = cameraSource.getPreviewSize();
                // Width and height are reordered to match the screen: a 1280x720 preview in
                // portrait becomes 720 wide by 1280 high.
                int min = Math.min(size.getWidth(), size.getHeight());
                int max = Math.max(size.getWidth(), size.getHeight());
                if (isPortrait()) {
                    // in portrait the shorter side is passed as the width
                    graphicOverlay.setCameraInfo(min, max, cameraSource.getCameraFacing());
                } else {
                    graphicOverlay.setCameraInfo(max, min, cameraSource.getCameraFacing());
                }
                // Graphics from an earlier session are dropped.
                graphicOverlay.clearGraphics();
            }
            sourcePending = false;
        }
    }

    /**
     * A null source releases the current one and leaves nothing pending; any other source is
     * marked pending and starts at once if the surface already exists.
     */
    public void setCameraSource(CameraSource source) throws IOException {
        if (source == null) {
            stop();
        }
        cameraSource = source;
        if (cameraSource != null) {
            sourcePending = true;
            startIfReady();
        }
    }

    /**
     * CameraSource.start needs the camera permission; a SecurityException from it reaches the
     * caller on this path, while the layout and surface paths drop it.
     */
    @SuppressLint("MissingPermission")
    public void start(CameraSource source, GraphicOverlay overlay) throws IOException {
        this.graphicOverlay = overlay;
        setCameraSource(source);
    }

    /**
     * Releases the source; the reference and sourcePending stay as they are.
     */
    public void stop() {
        if (cameraSource != null) {
            cameraSource.release();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are sized to the whole display, not to this view's bounds.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int actual_width = metrics.widthPixels;
        int actual_height = metrics.heightPixels;

        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, actual_width, actual_height);
        }
        try {
            // A layout pass can come after the surface exists, so the start is tried again here.
            startIfReady();
        } catch (SecurityException | IOException se) {
            // start failures are ignored
        }
    }

    private class PreviewSurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            surfaceReady = true;
            try {
                startIfReady();
            } catch (SecurityException | IOException se) {
                // start failures are ignored
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            surfaceReady = false;
        }

        /**
         * Only the surface's existence is tracked; size and format changes are ignored.
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int i, int i1, int i2) {
        }
    }
}
