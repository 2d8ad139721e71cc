/*
 * Hands links, shared text, map navigation and phone numbers to other apps through implicit
 * intents. Most launches go through start, which catches ActivityNotFoundException and logs it, so
 * a missing handler app does not crash the screen. openUrl, shareText and rateApp take the
 * activity as a parameter. openNavigation and dialNumber use the activity stored by the
 * one-argument constructor, so they need that constructor.
 */
package utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.torroto.extra.L;

/**
 * Hands links, texts, phone numbers and map directions to the apps that handle them.
 */
public class ContactHelper {

    /**
     * Used only by openNavigation and dialNumber; it stays null with the no-argument constructor.
     */
    private Activity activity;

    public ContactHelper() {
    }

    public ContactHelper(Activity activity) {
        this.activity = activity;
    }

    public void openUrl(Activity activity, String url) {
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** A chooser for sharing the text, with the subject for apps that take one. */
    public Intent createShareIntent(String text, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, text);
        // The subject also becomes the chooser's title.
        return Intent.createChooser(intent, subject);
    }

    public void shareText(Activity activity, String subject, String text) {
        start(activity, createShareIntent(text, subject));
    }

    /** Turn-by-turn directions to the point in a maps app. */
    public void openNavigation(double latitude, double longitude) {
        // For example, 12.5 and 77.25 give "google.navigation:q=12.5,77.25".
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + latitude + "," + longitude)));
    }

    public void navigate(double latitude, double longitude) {
        openNavigation(latitude, longitude);
    }

    /** Opens the dialer with the number filled in. */
    public void dialNumber(String number) {
        // ACTION_DIAL only fills in the dialer, which needs no call permission; the user still
        // places the call.
        start(activity, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public void call(String number) {
        dialNumber(number);
    }

    /** The app's page in the store app, or on the web when no store app is there. */
    public void rateApp(Activity activity) {
        String id = activity.getPackageName();
        try {
            // startActivity is called directly so the exception reaches the web fallback; start
            // would catch and only log it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            // The web fallback goes through start, so if no browser is there either, the failure
            // is only logged.
            openUrl(activity, "https://play.google.com/store/apps/details?id=" + id);
        }
    }

    private void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            L.log("No app for " + intent);
        }
    }
}
