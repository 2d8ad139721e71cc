/*
 * Groups drawer entries under a title and records whether the group is expanded. Title, entries
 * and the expanded flag are parcelled in that order and rebuilt the same way, and each entry is
 * flattened through NavItem's own parcel code. The list is held by reference, so changes made
 * through getItems change the section.
 */
package n8;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A titled group of drawer entries; expanded once its entries are handed to its list.
 */
public class NavSection implements Parcelable {

    private final String title;
    private final ArrayList<NavItem> items;
    /**
     * Defaults to false for a new section; the parcel carries it, so a restored section keeps its
     * state.
     */
    private boolean expanded;

    public NavSection(String title, ArrayList<NavItem> items) {
        this.title = title;
        this.items = items;
    }

    protected NavSection(Parcel in) {
        title = in.readString();
        // Rebuilt with NavItem.CREATOR, which restores each entry's subtitle and selected state
        // too.
        items = in.createTypedArrayList(NavItem.CREATOR);
        expanded = in.readByte() != 0;
    }

    public static final Creator<NavSection> CREATOR = new Creator<NavSection>() {
        @Override
        public NavSection createFromParcel(Parcel in) {
            return new NavSection(in);
        }

        @Override
        public NavSection[] newArray(int size) {
            return new NavSection[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public ArrayList<NavItem> getItems() {
        return items;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(items);
        // The flag goes last because the Parcel constructor reads it after the list.
        dest.writeByte((byte) (expanded ? 1 : 0));
    }
}
