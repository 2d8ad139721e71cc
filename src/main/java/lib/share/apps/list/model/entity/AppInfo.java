/*
 * Holds one share target's package name, label and icon, all fixed at construction;
 * AppListViewModel builds one per package and the adapter shows the label and icon.
 */
package lib.share.apps.list.model.entity;

import android.graphics.drawable.Drawable;

/**
 * An installed app that shared text can be sent to.
 */
public class AppInfo {

    private final String packageName;
    private final CharSequence label;
    private final Drawable icon;

    public AppInfo(String packageName, CharSequence label, Drawable icon) {
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public CharSequence getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }
}
