/*
 * Calls WorkManager.initialize once with a default Configuration, and ignores the
 * IllegalStateException raised when WorkManager already exists in the process.
 */
package components;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkManager;

/**
 * Starts WorkManager with the default configuration, which the library's own start-up provider
 * would otherwise do; the workers (ScheduleMessageWorker) need it.
 */
public class ComponentInitializer {

    public static void initialize(Context context) {
        try {
            WorkManager.initialize(context, new Configuration.Builder().build());
        } catch (IllegalStateException alreadyStarted) {
            // WorkManager starts once per process; an application object created again in the
            // same process (as under test) keeps the running one.
        }
    }
}
