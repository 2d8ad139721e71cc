package lib.share.apps.list.model.type;

/**
 * Which apps a share list holds.
 */
public enum AppListType {
    /** Every app that takes shared text. */
    ALL_APP
}
