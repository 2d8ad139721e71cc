/*
 * A plain class with empty methods, so an anonymous subclass overrides only the events it needs.
 */
package callbacks;

import actions.ItemAction;

/**
 * Receives what happens to list items and dialog results. Each method does nothing unless
 * overridden. onItemAction(item, action, position) also reaches onItemActionAt, and
 * onAction(flag, action) reaches onItemToggle with the flag as its item.
 */
public class ItemActionListener {

    public void onItemClick(Object item) {
    }

    public void onItemAction(Object item, ItemAction action) {
    }

    public void onItemAction(Object item, ItemAction action, int position) {
        // Overriding this three-argument form replaces the forwarding, so onItemActionAt is then
        // reached only if the override calls super.
        onItemActionAt(item, action, position);
    }

    public void onItemActionAt(Object item, ItemAction action, int position) {
    }

    public void onAction(boolean flag, ItemAction action) {
        // The boolean is boxed and passed as the item, so an onItemToggle override receives a
        // Boolean.
        onItemToggle(flag, action);
    }

    public void onItemToggle(Object item, ItemAction action) {
    }

    public void onResult(Object result) {
    }

    public void onSuccess(Object data) {
    }

    public void onError(Object data, String message) {
    }
}
