/*
 * Lists the apps that can receive shared text. init takes the package manager from the application
 * context, and loadApps must follow it: it queries activities for a plain-text send intent and
 * publishes one AppInfo per package through the LiveData.
 */
package lib.share.apps.list.model.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lib.share.apps.list.model.entity.AppInfo;

/**
 * The installed apps that take shared text (ACTION_SEND, text/plain), one entry per app.
 */
public class AppListViewModel extends ViewModel {

    private final MutableLiveData<List<AppInfo>> apps = new MutableLiveData<>();
    private PackageManager packageManager;

    public void init(Activity activity) {
        packageManager = activity.getApplicationContext().getPackageManager();
    }

    public LiveData<List<AppInfo>> getApps() {
        return apps;
    }

    public void loadApps() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        Map<String, AppInfo> found = new LinkedHashMap<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(send, 0)) {
            String packageName = info.activityInfo.packageName;
            // An app with several share activities appears once, with the label and icon of its
            // first activity in query order; the LinkedHashMap keeps that order.
            if (!found.containsKey(packageName)) {
                found.put(packageName, new AppInfo(packageName, info.loadLabel(packageManager), info.loadIcon(packageManager)));
            }
        }
        // setValue requires the main thread, so loadApps must be called there.
        apps.setValue(new ArrayList<>(found.values()));
    }
}
