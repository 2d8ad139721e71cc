/*
 * Describes one language by id, English name and native name, plus a selected flag for the list
 * UI. Identity rests on the id alone, so equals and hashCode ignore the names and the selection.
 * The id and the two names travel through a Parcel in a fixed order.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A language with its English and native names. Two languages are equal when their ids are.
 */
public class Language implements Parcelable {
    private final int id;
    private final String name;
    private final String nativeName;
    /**
     * Only this field can change after construction, and it is not written to the parcel, so a
     * copy read back always starts unselected.
     */
    private boolean selected;

    public Language(int id, String name, String nativeName) {
        this.id = id;
        this.name = name;
        this.nativeName = nativeName;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNativeName() {
        return nativeName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        // Two languages with the same id are equal even if their names or selected flags differ,
        // which lets list lookups find an entry from a fresh copy.
        return o instanceof Language && id == ((Language) o).id;
    }

    @Override
    public int hashCode() {
        // Uses the id so that equal languages hash the same, as equals requires.
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(nativeName);
    }

    public static final Creator<Language> CREATOR = new Creator<Language>() {
        @Override
        public Language createFromParcel(Parcel in) {
            // The arguments run left to right in Java, so the int and the two strings are read in
            // the order writeToParcel wrote them.
            return new Language(in.readInt(), in.readString(), in.readString());
        }

        @Override
        public Language[] newArray(int size) {
            return new Language[size];
        }
    };
}
