/*
 * Holds one navigation drawer entry as a Parcelable. Icon, title and tint colour are fixed at
 * construction, while the subtitle flag and the selected state can change as the drawer updates.
 * All five values, the selected flag included, travel through the parcel in a fixed order.
 */
package n8;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One drawer entry: icon, title, an optional flag text (subtitle), the icon's tint colour and
 * whether it is the selected entry.
 */
public class NavItem implements Parcelable {

    private final int iconRes;
    private final String title;
    /**
     * Mutable so the drawer can clear or replace the flag text, for example once the entry has
     * been opened; null means no flag.
     */
    private String subtitle;
    private final int color;
    private boolean selected;

    public NavItem(int iconRes, String title, String subtitle, int color) {
        this.iconRes = iconRes;
        this.title = title;
        this.subtitle = subtitle;
        this.color = color;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side alone
     * corrupts every later field.
     */
    protected NavItem(Parcel in) {
        iconRes = in.readInt();
        title = in.readString();
        subtitle = in.readString();
        color = in.readInt();
        // Any non-zero byte reads as true, matching the 1 or 0 that writeToParcel stores.
        selected = in.readByte() != 0;
    }

    public static final Creator<NavItem> CREATOR = new Creator<NavItem>() {
        @Override
        public NavItem createFromParcel(Parcel in) {
            return new NavItem(in);
        }

        @Override
        public NavItem[] newArray(int size) {
            return new NavItem[size];
        }
    };

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getColor() {
        return color;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(iconRes);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeInt(color);
        // The boolean is stored as a single byte, 1 for selected and 0 otherwise.
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
