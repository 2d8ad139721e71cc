/*
 * Encodes a Bitmap as PNG into an in-memory byte array, ready to wrap in a DataPart for
 * VolleyMultipartRequest.
 */
package com.torroto.volley;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Byte helpers for multipart uploads.
 */
public class VolleyAppHelper {

    /** The bitmap as PNG bytes, for a {@link VolleyMultipartRequest.DataPart}. */
    public static byte[] getFileDataFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }
}
