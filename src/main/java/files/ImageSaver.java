/*
 * Handles the image files of the app as one shared instance. Picked content is copied into the
 * cache under its display name so it can be read as a plain file path; downloads are written under
 * an images folder in the app's private files, with subfolders made as needed. Failures are logged
 * rather than thrown: getPath returns null, and copyFile and save return without a result.
 */
package files;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.torroto.extra.L;
import com.torroto.utils.myapplication.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the app's image files: picked images copied into the cache, and downloaded pictures
 * saved under the app's own images folder.
 */
public class ImageSaver {

    /**
     * Kept without dots and in lower case, since isAllowedExtension lowercases before comparing.
     */
    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "webp");
    private static ImageSaver instance;

    /**
     * synchronized so two threads asking at once cannot each make their own instance.
     */
    public static synchronized ImageSaver getInstance() {
        if (instance == null) {
            instance = new ImageSaver();
        }
        return instance;
    }

    /** Asks the system for files of the type, one or several. */
    public Intent createPickerIntent(Activity activity, String mimeType, boolean multiple) {
        // With multiple set, the system may return several files together instead of one Uri.
        return new Intent(Intent.ACTION_GET_CONTENT)
                .setType(mimeType)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
    }

    /**
     * A file path for a picked Uri: the file itself for a file Uri, otherwise a copy of the content
     * in the cache under its own name; null when the content can't be read.
     */
    public String getPath(Context context, Uri uri) {
        // A file Uri already names a readable path, so it is returned as is without a copy.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Fallback name used when the content's display name cannot be read, unique per
        // millisecond.
        String name = "picked_" + System.currentTimeMillis();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                // getName keeps only the last path part, so a display name such as a/b.jpg is
                // saved as b.jpg inside the cache folder.
                name = new File(cursor.getString(0)).getName();
            }
        } catch (RuntimeException e) {
            // A failed name lookup is logged and the fallback name kept; the copy is still tried.
            L.log("Image name " + e.getMessage());
        }
        // Picking two files with the same display name reuses this path, so the later copy
        // overwrites the earlier one.
        File copy = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // The resolver can give null for content it cannot open, which is reported as null
            // like a read error.
            if (in == null) {
                return null;
            }
            write(in, copy);
            return copy.getAbsolutePath();
        } catch (IOException e) {
            L.log("Image copy " + e.getMessage());
            return null;
        }
    }

    public boolean isAllowedExtension(String extension) {
        // Compares without case, so JPG passes and gif fails; null gives false. The extension is
        // expected without its dot.
        return extension != null && IMAGE_EXTENSIONS.contains(extension.toLowerCase());
    }

    /**
     * Destination comes first. A failed copy is only logged, so callers cannot tell it apart from
     * a successful one.
     */
    public void copyFile(String destination, String source) {
        try (InputStream in = new FileInputStream(source)) {
            write(in, new File(destination));
        } catch (IOException e) {
            L.log("Image copy " + e.getMessage());
        }
    }

    /** A file in the cache to hold a copy under the name. */
    public File createTempFile(String name) {
        // The millisecond prefix keeps two calls with the same name apart; the file itself is not
        // created here.
        return new File(MyApplication.getAppContext().getCacheDir(), "upload_" + System.currentTimeMillis() + "_" + name);
    }

    /** The folder that keeps downloaded pictures. */
    public File getImageDirectory() {
        File directory = new File(MyApplication.getAppContext().getFilesDir(), "images");
        // Called every time so the folder exists even if it was deleted; a failed mkdirs is not
        // reported.
        directory.mkdirs();
        return directory;
    }

    /** Where a downloaded picture of the name (a server path such as users/1.jpg) is kept. */
    public File getImageFile(String name) {
        File file = new File(getImageDirectory(), name);
        // Makes any folders inside the name, so users/1.jpg ends up as images/users/1.jpg.
        file.getParentFile().mkdirs();
        return file;
    }

    /** Writes the bitmap as a PNG. */
    public void save(Bitmap bitmap, File file) {
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the result.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            L.log("Image save " + e.getMessage());
        }
    }

    /**
     * Overwrites any existing file; the input stream is left for the caller to close.
     */
    private static void write(InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which stops the loop; every chunk read is
            // written in full.
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
        }
    }
}
