/*
 * Enables a component declared in the manifest at runtime. The change stays in effect until it is
 * changed again, even across app restarts.
 */
package navigation;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;

/**
 * Turns on a manifest receiver once the service it listens to has started (the SMS receiver after
 * the SMS Retriever began waiting for the code).
 */
public class OtpNavigator {

    public void enable(Class<?> receiver, Activity activity) {
        // DONT_KILL_APP keeps the running process alive when the component state changes, so the
        // screen calling this is not torn down.
        activity.getPackageManager().setComponentEnabledSetting(new ComponentName(activity, receiver),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
