/*
 * Wraps one Activity, and optionally a fragment's root view, and builds screen pieces on demand: a
 * progress dialog with a text line and a bar, and a spinner added over the content. View lookups
 * go to the root when one was given and otherwise to the activity's window, so a fragment's helper
 * searches only its own views. The field checks return true on failure and either set the field's
 * own error or write text into a separate error view. The remaining methods convert values for
 * maps, addresses, files and failed requests without touching the helper's state.
 */
package helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Patterns;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;
import com.torroto.R;
import com.torroto.jetpack.entities.FileModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.util.List;

/**
 * Per-screen helper: progress dialog and inline loader, keyboard, field checks, recycler lookup,
 * menu handling and small conversions. Made with the screen's activity, or with a fragment's root
 * view and its activity.
 */
public class ActivityHelper {

    /** The recycler a screen holds when it names none. */
    private static final int DEFAULT_RECYCLER_ID = R.id.id_recycler_view;
    /**
     * With this dial code a number must have exactly ten digits; see isNumberInvalid.
     */
    private static final int INDIA_DIAL_CODE = 91;
    /**
     * Marker bitmaps are this many density-independent pixels square, converted to pixels through
     * dp.
     */
    private static final int MARKER_SIZE_DP = 48;

    private final Activity activity;
    private final View root;
    /**
     * Built once by ensureProgressDialog and reused, so its bar, text and cancel flag keep
     * whatever the last caller set until resetProgress.
     */
    private AlertDialog progressDialog;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Added to the content view on the first showLoader; after that it is only shown or hidden.
     */
    private ProgressBar loader;

    public ActivityHelper(Activity activity) {
        // With no root view, every lookup goes to the activity.
        this(null, activity);
    }

    public ActivityHelper(View root, Activity activity) {
        this.root = root;
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    private <T extends View> T find(int id) {
        // When a root view is given, only its subtree is searched, so ids found elsewhere in the
        // activity are not returned.
        return root != null ? root.findViewById(id) : activity.findViewById(id);
    }

    // ---- progress dialog -------------------------------------------------------------------

    private void ensureProgressDialog() {
        // The dialog is built only once; later calls reuse its bar and text view.
        if (progressDialog != null) {
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 24 dp of padding, for example 72 pixels at density 3.
        int padding = dp(24);
        layout.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);
        progressText = new TextView(activity);
        // Stays hidden until setProgressMessage gives it text.
        progressText.setVisibility(View.GONE);
        layout.addView(progressText);
        layout.addView(progressBar);
        // Not cancelable by default, so back presses and outside touches leave it on screen until
        // hideProgress.
        progressDialog = new AlertDialog.Builder(activity).setView(layout).setCancelable(false).create();
    }

    public void showProgress() {
        ensureProgressDialog();
        // Skipped when the dialog is already showing or the activity is finishing, so repeated
        // calls do not stack and a closing activity gets no new dialog.
        if (!progressDialog.isShowing() && !activity.isFinishing()) {
            progressDialog.show();
        }
    }

    public void showProgressMessage(String message, boolean cancelable) {
        ensureProgressDialog();
        // The message and the cancel flag are set before showing. The flag persists on the shared
        // dialog until resetProgress or another call changes it.
        setProgressMessage(message);
        progressDialog.setCancelable(cancelable);
        showProgress();
    }

    public void setProgressMessage(String message) {
        ensureProgressDialog();
        progressText.setText(message);
        // A null or empty message hides the text line, leaving only the bar.
        progressText.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /** Back to an indeterminate bar with no message. */
    public void resetProgress() {
        ensureProgressDialog();
        // Undoes what getProgressBar and showProgressMessage may have changed, so the next
        // showProgress starts with a plain spinning bar.
        progressBar.setIndeterminate(true);
        progressBar.setProgress(0);
        setProgressMessage(null);
        progressDialog.setCancelable(false);
    }

    /** The dialog's bar, switched to show a measured progress. */
    public ProgressBar getProgressBar() {
        ensureProgressDialog();
        // Callers then set the bar's max and progress themselves; resetProgress restores the
        // indeterminate state.
        progressBar.setIndeterminate(false);
        return progressBar;
    }

    public void hideProgress() {
        // Does nothing when no dialog was ever built or when it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // ---- inline loader ---------------------------------------------------------------------

    /** A spinner over the screen's content that leaves the screen usable. */
    public void showLoader() {
        if (loader == null) {
            // A fragment's root is used when it is a ViewGroup, otherwise the activity's content
            // frame. The centre gravity takes effect in a FrameLayout parent.
            ViewGroup content = root instanceof ViewGroup ? (ViewGroup) root : activity.findViewById(android.R.id.content);
            loader = new ProgressBar(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            content.addView(loader, params);
        }
        loader.setVisibility(View.VISIBLE);
    }

    public void hideLoader() {
        if (loader != null) {
            loader.setVisibility(View.GONE);
        }
    }

    // ---- keyboard and window ---------------------------------------------------------------

    public void hideKeyboard() {
        View focus = activity.getCurrentFocus();
        // Without a focused view, the decor view's token still identifies the window, so the
        // keyboard can be hidden either way.
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The keyboard resizes the screen instead of covering its lower fields. */
    public void initKeyboard() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /** Leaving the screen: the keyboard goes first. */
    public void prepareTransition() {
        hideKeyboard();
    }

    /** The drawn shadow under the toolbar is needed only where views have no elevation. */
    public void setupShadow(int viewId) {
        View shadow = find(viewId);
        if (shadow != null) {
            // From Lollipop (API 21) on, the shadow view is hidden; below it, the shadow is shown.
            shadow.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? View.GONE : View.VISIBLE);
        }
    }

    /** The map finished loading. */
    public void onMapLoaded() {
        hideLoader();
    }

    /** A route arrived. */
    public void onDirectionsLoaded() {
        hideLoader();
    }

    // Steps of a screen's set-up that need nothing from this helper.

    public void initialize() {
    }

    public void onSetupComplete() {
    }

    public void prepareScreen() {
    }

    public void applyStyling() {
    }

    public void setupSearchBar() {
    }

    public void clearRoute() {
    }

    public void setupRecycler() {
    }

    // ---- field checks ----------------------------------------------------------------------

    private static String text(EditText edit) {
        // String.valueOf avoids a null result, and trim means a field of only blanks counts as
        // empty.
        return String.valueOf(edit.getText()).trim();
    }

    private void markError(EditText edit, String message) {
        edit.setError(message);
        // Focus moves to the failing field, so its error popup shows and the user lands on it.
        edit.requestFocus();
    }

    private static void showError(TextView errorView, String message) {
        // A null error view is ignored. A null message hides the view; any other text shows it.
        if (errorView != null) {
            if (message == null) {
                errorView.setVisibility(View.GONE);
            } else {
                errorView.setText(message);
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }

    /** True (and the field marked) when it holds nothing but blanks. */
    public boolean isFieldEmpty(EditText edit) {
        // Sets the error on the field itself, unlike the overload that writes into a separate
        // error view.
        if (text(edit).isEmpty()) {
            markError(edit, activity.getString(R.string.string_error_field_empty));
            return true;
        }
        return false;
    }

    public boolean isFieldEmpty(EditText edit, TextView errorView) {
        boolean empty = text(edit).isEmpty();
        // The error view is also cleared on success, so an earlier error disappears once the field
        // is filled.
        showError(errorView, empty ? activity.getString(R.string.string_error_field_empty) : null);
        if (empty) {
            edit.requestFocus();
        }
        return empty;
    }

    /** True (and the field marked) when it is shorter than the given length. */
    public boolean validateMinLength(EditText edit, int minLength) {
        if (text(edit).length() < minLength) {
            // The string resource takes the minimum as a format argument. For example, minLength 3
            // with "ab" fails because 2 < 3.
            markError(edit, activity.getString(R.string.string_error_min_length, minLength));
            return true;
        }
        return false;
    }

    /** True (and the error shown) when the field is shorter than the given length. */
    public boolean isNameInvalid(EditText edit, int minLength, TextView errorView) {
        // The trimmed length is compared, so "  ab " counts as 2.
        boolean invalid = text(edit).length() < minLength;
        showError(errorView, invalid ? activity.getString(R.string.string_error_min_length, minLength) : null);
        if (invalid) {
            edit.requestFocus();
        }
        return invalid;
    }

    public boolean isEmailInvalid(EditText edit) {
        // The whole trimmed text must match Android's email pattern, so an empty field also fails
        // here.
        if (!Patterns.EMAIL_ADDRESS.matcher(text(edit)).matches()) {
            markError(edit, activity.getString(R.string.string_error_email));
            return true;
        }
        return false;
    }

    /** Digits only: ten for India's dial code 91, six to twenty elsewhere. */
    private static boolean isNumberInvalid(String number, int dialCode) {
        // Any non-digit, such as a leading + or an inner space, fails before the length is
        // checked; trimming removes only outer blanks.
        if (!number.matches("\\d+")) {
            return true;
        }
        // For example, dial code 91 with 9 digits fails, while dial code 44 with 9 digits passes
        // since 6 <= 9 <= 20.
        return dialCode == INDIA_DIAL_CODE ? number.length() != 10 : number.length() < 6 || number.length() > 20;
    }

    public boolean isInvalidNumber(EditText edit, int dialCode) {
        if (isNumberInvalid(text(edit), dialCode)) {
            markError(edit, activity.getString(R.string.string_error_number));
            return true;
        }
        return false;
    }

    public boolean isInvalidNumber(EditText edit, int dialCode, TextView errorView) {
        // Unlike the other overloads, this one does not move focus to the field.
        boolean invalid = isNumberInvalid(text(edit), dialCode);
        showError(errorView, invalid ? activity.getString(R.string.string_error_number) : null);
        return invalid;
    }

    public void setMaxLength(EditText edit, int maxLength) {
        // Replaces any filters already on the field, keeping only this length limit.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    // ---- views -----------------------------------------------------------------------------

    public RecyclerView findRecyclerView(int id, RecyclerView.LayoutManager layoutManager) {
        RecyclerView recyclerView = find(id);
        // The id must be present in the searched views, since the layout manager is set on the
        // result directly.
        recyclerView.setLayoutManager(layoutManager);
        return recyclerView;
    }

    public RecyclerView findRecyclerView(int id) {
        // A vertical LinearLayoutManager is used by default.
        return findRecyclerView(id, new LinearLayoutManager(activity));
    }

    public RecyclerView findRecyclerView() {
        return findRecyclerView(DEFAULT_RECYCLER_ID);
    }

    public void configureRecycler(RecyclerView recyclerView, int cacheSize, boolean nestedScrolling) {
        // A larger cache keeps more off-screen rows bound. Turning nested scrolling off lets an
        // enclosing scroll view handle the scrolling.
        recyclerView.setItemViewCacheSize(cacheSize);
        recyclerView.setNestedScrollingEnabled(nestedScrolling);
    }

    /** The screen's scrolling container. */
    public NestedScrollView getScrollView() {
        // Searches the fragment root, or else the whole window starting from its decor view.
        return findScrollView(root != null ? root : activity.getWindow().getDecorView());
    }

    private static NestedScrollView findScrollView(View view) {
        // Depth-first in child order: the first NestedScrollView met is returned, or null when
        // there is none.
        if (view instanceof NestedScrollView) {
            return (NestedScrollView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                NestedScrollView found = findScrollView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The toolbar's up button closes the screen. */
    public void handleMenuItem(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Acts like a back press, so the activity's own back handling decides what happens.
            activity.onBackPressed();
        }
    }

    /** The toolbar's up button runs the screen's own handler. */
    public void handleMenuItem(MenuItem item, View.OnClickListener onHome) {
        if (item.getItemId() == android.R.id.home) {
            // The handler receives a null view, so it must not read its argument.
            onHome.onClick(null);
        }
    }

    /** ISO codes of the countries the app serves, for the country picker; null: every country. */
    public List<String> getSupportedCountries() {
        return null;
    }

    /** The country picker's dialog theme. */
    public int getPickerStyle() {
        return R.style.ThemeOverlay_MaterialComponents_Dialog;
    }

    // ---- request results -------------------------------------------------------------------

    private static int statusOf(Object error) {
        // An Integer is taken as the HTTP status itself, for example 401.
        if (error instanceof Integer) {
            return (Integer) error;
        }
        // A VolleyError without a network response, and any other object including null, yields 0,
        // which matches neither check below.
        if (error instanceof VolleyError && ((VolleyError) error).networkResponse != null) {
            return ((VolleyError) error).networkResponse.statusCode;
        }
        return 0;
    }

    /** A failed request's data (its HTTP status or VolleyError) says the session is no longer valid. */
    public boolean isUnauthorized(Object error) {
        // Unauthorized means status 401.
        return statusOf(error) == HttpURLConnection.HTTP_UNAUTHORIZED;
    }

    /** A failed request's data says the account is blocked. */
    public boolean isAccountBlocked(Object error) {
        // Blocked means status 403.
        return statusOf(error) == HttpURLConnection.HTTP_FORBIDDEN;
    }

    // ---- conversions -----------------------------------------------------------------------

    public double roundOff(double value, int places) {
        // new BigDecimal(double) keeps the double's exact binary value, so 2.675 rounded to 2
        // places gives 2.67, because the stored value lies slightly below 2.675.
        return new BigDecimal(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /** Trimmed, with runs of blanks as one space. */
    public String cleanText(String text) {
        // Null becomes an empty string. For example, "  a   b " becomes "a b".
        return text == null ? "" : text.trim().replaceAll("\\s+", " ");
    }

    /** The parts that are set, joined with ", ". */
    public String buildAddress(String addressLine, String city, String state, String country, String pinCode) {
        StringBuilder address = new StringBuilder();
        for (String part : new String[]{addressLine, city, state, country, pinCode}) {
            // Null, blank and the literal text "null" are skipped, so missing parts leave no empty
            // commas: ("A", null, "", "B", "C") gives "A, B, C".
            if (part != null && !part.trim().isEmpty() && !part.equals("null")) {
                if (address.length() > 0) {
                    address.append(", ");
                }
                address.append(part.trim());
            }
        }
        return address.toString();
    }

    /** The compass direction from one point to another, in degrees from north. */
    public float getBearing(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double deltaLng = Math.toRadians(to.longitude - from.longitude);
        // Initial great-circle bearing: y is the eastward component and x the northward one, so
        // atan2(y, x) gives -180 to 180 degrees.
        double y = Math.sin(deltaLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(deltaLng);
        // Adding 360 and taking the remainder maps the angle into 0 to 360. A point due east on
        // the equator gives atan2(1, 0) = 90; due west gives -90, which becomes 270.
        return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }

    /** A round map marker: the image at the given path, or the name's first letter. */
    public Bitmap createMarkerIcon(String name, String imagePath) {
        // For example, 144 pixels square at density 3.
        int size = dp(MARKER_SIZE_DP);
        Bitmap marker = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(marker);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A null path, or a file that cannot be decoded, falls back to the letter marker.
        Bitmap image = imagePath != null ? BitmapFactory.decodeFile(imagePath) : null;
        if (image != null) {
            // The circle is drawn first as a mask. With SRC_IN, the image is kept only where the
            // circle's pixels are, which crops it round.
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
            paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
            // The whole image is scaled into the square, without keeping its aspect ratio.
            canvas.drawBitmap(image, null, new Rect(0, 0, size, size), paint);
        } else {
            paint.setColor(activity.getResources().getColor(R.color.colorPrimary));
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(size / 2f);
            paint.setTextAlign(Paint.Align.CENTER);
            // A null or empty name shows "?"; otherwise the first character after trimming is
            // shown, upper-cased.
            String letter = TextUtils.isEmpty(name) ? "?" : name.trim().substring(0, 1).toUpperCase();
            // The baseline is shifted by half of descent plus ascent so the letter sits centred.
            // Ascent is negative, so ascent -40 and descent 10 put the baseline 15 pixels below
            // the centre.
            canvas.drawText(letter, size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        }
        return marker;
    }

    public void copyToClipboard(String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }

    /** A picked document copied into the app's cache, so it can be read as a file; null if it can't be read. */
    public FileModel fileModelFromUri(Uri uri) {
        // A fallback name from the current time in milliseconds, used when the provider gives no
        // display name.
        String name = "file_" + System.currentTimeMillis();
        // Only the first row's display name is read; the cursor closes with the try block.
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
            // A provider without a display name keeps the generated one.
        }
        // A file of the same name already in the cache is overwritten.
        File file = new File(activity.getCacheDir(), name);
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            // The content is copied in 8 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            // Any failure while opening or copying returns null instead of a model.
            return null;
        }
        return fileModelFromFile(file);
    }

    public FileModel fileModelFromFile(File file) {
        FileModel model = new FileModel();
        model.setFileUrl(file.getAbsolutePath());
        model.setFileName(file.getName());
        // fileSize is in bytes; displaySize is the same size in short readable form, such as "1.2
        // MB".
        model.setFileSize(file.length());
        model.setDisplaySize(Formatter.formatShortFileSize(activity, file.length()));
        // The extension is taken from the file's URI and the MIME type is looked up from it; an
        // unknown extension leaves the type null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        model.setFileType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
        // The time stamp records when this model was made, not when the file was modified.
        model.setTimeStamp(String.valueOf(System.currentTimeMillis()));
        return model;
    }

    private int dp(int value) {
        // Scaled by screen density and rounded: 24 dp at density 2.75 is 66 pixels.
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }
}
