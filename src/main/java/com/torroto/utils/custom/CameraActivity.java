/*
 * Runs a back-camera preview through a CameraSource whose detector ignores every frame, and takes
 * a single JPEG when the shutter is pressed. The camera starts in onCreate when the permission
 * check passes, or later from onRequestPermissionsResult. cameraSource stays null until a start
 * succeeds. onPictureTaken writes the bytes to a file from ImageSaver and finishes with the file's
 * path or with RESULT_CANCELED, and onDestroy stops the preview.
 */
package com.torroto.utils.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.torroto.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import files.ImageSaver;
import tk.quavolor.ui.camera.customs.CameraSourcePreview;
import tk.quavolor.ui.camera.ui.GraphicOverlay;
import utils.PermissionUtils;

/**
 * Takes one picture with the back camera: a full-screen preview (CameraSourcePreview) and a shutter
 * button. The picture is saved as a JPEG file and its path returned under "imagePath" with
 * RESULT_OK. Without the camera permission (126) it asks for it and closes on refusal.
 */
public class CameraActivity extends AppCompatActivity implements CameraSource.PictureCallback {

    /**
     * Null before startCamera and again after a failed start; the shutter checks it, so a tap with
     * no running camera does nothing.
     */
    private CameraSource cameraSource;
    private CameraSourcePreview preview;

    /** The preview only: no frames are looked into. */
    private static class PreviewOnly extends Detector<Object> {
        @Override
        public SparseArray<Object> detect(Frame frame) {
            return new SparseArray<>();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        preview = findViewById(R.id.id_camera_preview);
        findViewById(R.id.id_button_capture).setOnClickListener(v -> {
            if (cameraSource != null) {
                // The shutter callback is null, so only onPictureTaken is called, and it receives
                // the JPEG bytes.
                cameraSource.takePicture(null, this);
            }
        });
        // When the check fails, the camera waits for onRequestPermissionsResult.
        if (PermissionUtils.checkPermission(this, PermissionUtils.REQUEST_CAMERA)) {
            startCamera();
        }
    }

    private void startCamera() {
        // 1280 by 960 is only the requested preview size passed to the builder.
        cameraSource = new CameraSource.Builder(this, new PreviewOnly())
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(1280, 960)
                .setAutoFocusEnabled(true)
                .build();
        try {
            preview.start(cameraSource, (GraphicOverlay) findViewById(R.id.id_graphic_overlay));
        } catch (IOException | RuntimeException e) {
            // A failed start leaves no camera, so the preview stays empty and the shutter does
            // nothing.
            cameraSource = null;
        }
    }

    /** The JPEG the camera took: saved to a file whose path goes back to the caller. */
    @Override
    public void onPictureTaken(byte[] data) {
        File file = ImageSaver.getInstance().createTempFile("camera.jpg");
        // try-with-resources closes the stream before the path is returned, so the caller gets a
        // finished file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            // A failed write ends the screen with no path at all.
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        setResult(Activity.RESULT_OK, new Intent().putExtra("imagePath", file.getAbsolutePath()));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result arrives here; all granted starts the camera, and anything else
        // closes the screen with no result set.
        if (PermissionUtils.allGranted(grantResults)) {
            startCamera();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        preview.stop();
    }
}
