/*
 * Runs the app's launch path end to end under Robolectric with native graphics. It starts from the
 * package's launcher intent, builds each resolved activity, captures it as text and as a PNG, then
 * advances the main looper in 100 ms steps until that activity starts another one. That next
 * intent feeds the next round, for at most four screens, and the test passes once two or more were
 * reached. Runner copies font files before the sandbox exists, because the native drawing in
 * capture needs them.
 */
package com.torroto.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torroto.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README, "Start"): runs the app as a user would see it. The backend stand-in
 * runs, the app boots under Robolectric from the manifest's launcher intent, and the main looper
 * runs so the splash routes on. Each screen reached is printed with its visible text and saved as
 * target/start/NN-Screen.png. This runner plays the host only: it starts the activities the app
 * asks for and steps the clock; it taps nothing.
 */
@RunWith(StartApp.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Robolectric's native graphics take the system fonts from the first "fonts/" folder on the
     * class path, which is the app's own fonts package; the runner puts the fonts of Robolectric's
     * runtime ahead of it (in the test classes) before the sandbox starts.
     */
    public static class Runner extends RobolectricTestRunner {
        /**
         * Runs once per test class, after the superclass has been set up and before any sandbox
         * loads fonts.
         */
        public Runner(Class<?> testClass) throws Exception {
            super(testClass);
            // Finds the directory the test classes were loaded from, through this class's code
            // source. Going through a URI means escaped characters in the path come back decoded.
            File fonts = new File(new File(StartApp.class.getProtectionDomain().getCodeSource().getLocation().toURI()), "fonts");
            java.net.URL source = ClassLoader.getSystemClassLoader().getResource("fonts/fonts.xml");
            // Nothing is copied in three cases: an earlier run already left fonts.xml there, the
            // system class loader has no fonts/fonts.xml, or it finds one outside a jar. Only a
            // jar source has entries to extract.
            if (new File(fonts, "fonts.xml").exists() || source == null || !"jar".equals(source.getProtocol())) {
                return;
            }
            // A jar resource path has the form file:/dir/lib.jar!/fonts/fonts.xml. The text
            // between the file: prefix and !/ is the jar's path, still URL-encoded, which is why
            // it is decoded below.
            String jar = source.getPath().substring("file:".length(), source.getPath().indexOf("!/"));
            try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(java.net.URLDecoder.decode(jar, "UTF-8"))) {
                for (java.util.Enumeration<? extends java.util.zip.ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                    java.util.zip.ZipEntry entry = entries.nextElement();
                    // Copies every file under fonts/ with its relative name, so the folder layout
                    // is kept next to the test classes. REPLACE_EXISTING lets a partial copy from
                    // an earlier run be overwritten.
                    if (entry.getName().startsWith("fonts/") && !entry.isDirectory()) {
                        File file = new File(fonts.getParentFile(), entry.getName());
                        file.getParentFile().mkdirs();
                        java.nio.file.Files.copy(zip.getInputStream(entry), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    /**
     * The JUnit rule wraps the whole launch, so it is set up before the first activity is built
     * and torn down after the last screen.
     */
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        List<String> screens = new ArrayList<>();
        // The loop ends when a screen starts nothing within the wait below (intent stays null) or
        // after the fourth screen, so screens that route to each other cannot loop forever.
        for (int screen = 1; intent != null && screen <= 4; screen++) {
            // Resolves the intent through the manifest as the system would, then builds that class
            // by name. setup drives it through create, start, resume and visible.
            String name = context.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup().get();
            capture(activity, screen);
            screens.add(activity.getClass().getSimpleName());
            // Cleared so the wait below ends only on an activity started by this screen.
            intent = null;
            // Up to 10 s of app time: the splash's timers and the server's answers.
            for (int step = 0; step < 100 && intent == null; step++) {
                // Each step moves the main looper's clock by 100 ms. The real 20 ms sleep gives
                // work on other threads, such as server replies, time to post back to the main
                // looper before the next step.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        System.out.println("Screens reached: " + screens);
        // Two screens means the launcher activity routed on to at least one more.
        assertTrue(screens.size() >= 2);
    }

    private static void capture(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Runs pending main-looper work first, so layout and posted updates are done before the
        // text is read and the view is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("== Screen " + screen + ": " + activity.getClass().getSimpleName() + "\n" + text);
        // Width and height are raised to at least 1, because createBitmap rejects a zero size,
        // which a decor view that was never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        // The screen number is padded to two digits, so screen 3 showing an activity class X is
        // saved as 03-X.png and the files sort in visit order.
        File file = new File(dir, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file.getPath());
    }

    private static void collectText(View view, StringBuilder text) {
        // Skips a hidden view together with its whole subtree. isShown is false if the view or any
        // ancestor is not visible.
        if (!view.isShown()) {
            return;
        }
        // Text comes before hint. A field with text prints only the text, and an empty field
        // prints its hint in brackets. Views that are not TextViews print nothing, but a ViewGroup
        // is still walked.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("   ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            text.append("   [").append(((TextView) view).getHint()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
