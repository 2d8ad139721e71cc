/*
 * Describes one entry of the image picker sheet: what it shows and how its screen is started.
 * Every value is fixed at construction. A null mime type marks the camera entry, and the request
 * code lets the result be matched back to the entry.
 */
package options;

/**
 * One choice of the image picker sheet: its id, label, icon and icon background, the mime type
 * it picks (null for the camera) and the request code its screen is started with.
 */
public class ImageOption {

    private final int id;
    private final String label;
    private final int icon;
    private final int background;
    private final String mimeType;
    private final int requestCode;

    /**
     * Leaves out the mime type, so it is null; this is the form for the camera entry.
     */
    public ImageOption(int id, String label, int icon, int background, int requestCode) {
        this(id, label, icon, background, null, requestCode);
    }

    public ImageOption(int id, String label, int icon, int background, String mimeType, int requestCode) {
        this.id = id;
        this.label = label;
        this.icon = icon;
        this.background = background;
        this.mimeType = mimeType;
        this.requestCode = requestCode;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public int getIcon() {
        return icon;
    }

    public int getBackground() {
        return background;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
