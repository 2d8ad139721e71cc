/*
 * Pairs a section title with its languages for the language screen and carries both through a
 * Parcel. The list goes first and the title second, and the reader keeps that order.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A titled group of languages, one section of the language screen's list.
 */
public class LanguageGroup implements Parcelable {
    private final ArrayList<Language> languages;
    private final String title;

    public LanguageGroup(ArrayList<Language> languages, String title) {
        this.languages = languages;
        this.title = title;
    }

    public ArrayList<Language> getLanguages() {
        return languages;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each language is flattened with its own writeToParcel, so the selected flags are not
        // carried along.
        dest.writeTypedList(languages);
        dest.writeString(title);
    }

    public static final Creator<LanguageGroup> CREATOR = new Creator<LanguageGroup>() {
        @Override
        public LanguageGroup createFromParcel(Parcel in) {
            // The list is read into a local before readString on purpose: it was written first, so
            // it must be taken off the parcel first.
            ArrayList<Language> languages = in.createTypedArrayList(Language.CREATOR);
            return new LanguageGroup(languages, in.readString());
        }

        @Override
        public LanguageGroup[] newArray(int size) {
            return new LanguageGroup[size];
        }
    };
}
