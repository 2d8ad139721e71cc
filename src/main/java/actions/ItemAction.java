/*
 * Constants passed with an item to ItemActionListener.onItemAction, for example by UsersAdapter
 * and MessageAdapter, so one listener can tell which control or event fired.
 */
package actions;

/**
 * What happened to a list item, or what the user asked to do with it.
 */
public enum ItemAction {
    ACTION_ADD,
    ACTION_DELETE,
    ACTION_UPDATE,
    ACTION_UPDATE_STATUS,
    ACTION_MENU_REFRESH,
    ACTION_COPY,
    ACTION_EXPLORE,
    ACTION_EXPLORE_IMAGE,
    ACTION_SHARE,
    ACTION_SHARE_DIRECTION,
    ACTION_REVIEW,
    ACTION_BOOKMARK,
    ACTION_RECENT,
    ACTION_DIRECTION,
    ACTION_MESSAGE,
    ACTION_CALL,
    ACTION_CANCEL,
    ACTION_CONFIRM,
    ACTION_DELIVER
}
