/*
 * Builds plain-text share messages from PlacesModel fields and app resources, and stores nothing.
 * address joins the non-empty address parts and mapLink turns the coordinates into a directions
 * link; both hospital texts reuse these helpers.
 */
package share;

import android.content.Context;

import com.torroto.R;
import com.torroto.jetpack.entities.PlacesModel;

/**
 * Writes the texts the app shares: the invitation to the app and a hospital's details or
 * directions.
 */
public class ShareMessageBuilder {

    /** The invitation to install the app, with its store link. */
    public String build(Context context) {
        return "Join me on " + context.getString(R.string.app_name) + " and help save lives by donating blood. Download: "
                + storeLink(context);
    }

    public String getShareText(Context context) {
        return build(context);
    }

    public String directionText(PlacesModel place) {
        return place.getHospitalName() + "\n" + address(place) + "\nDirections: " + mapLink(place);
    }

    public String directionSubject(String hospitalName) {
        return "Directions to " + hospitalName;
    }

    public String shareText(PlacesModel place) {
        // The name and address are always included. Phone and website lines are added only when
        // they are non-empty, and the map line always comes last.
        StringBuilder text = new StringBuilder(place.getHospitalName()).append("\n").append(address(place));
        if (place.getMobileNumber() != null && !place.getMobileNumber().isEmpty()) {
            text.append("\nPhone: ").append(place.getMobileNumber());
        }
        if (place.getWebsite() != null && !place.getWebsite().isEmpty()) {
            text.append("\nWebsite: ").append(place.getWebsite());
        }
        return text.append("\nMap: ").append(mapLink(place)).toString();
    }

    public String shareSubject(String hospitalName) {
        return hospitalName;
    }

    private static String address(PlacesModel place) {
        StringBuilder address = new StringBuilder();
        // The order is street, city, state, country, pin code, and null or empty parts are
        // skipped. Example: "12 Main St", null, "KA", "India", "560001" gives "12 Main St, KA,
        // India, 560001".
        for (String part : new String[]{place.getAddressLine(), place.getCity(), place.getState(), place.getCountry(), place.getPinCode()}) {
            if (part != null && !part.isEmpty()) {
                address.append(address.length() > 0 ? ", " : "").append(part);
            }
        }
        return address.toString();
    }

    private static String mapLink(PlacesModel place) {
        // Coordinates use Java's default double formatting, e.g. 12.97 and 77.59 give
        // "daddr=12.97,77.59".
        return "https://maps.google.com/maps?daddr=" + place.getLatitude() + "," + place.getLongitude();
    }

    private static String storeLink(Context context) {
        // Uses the package name of the running app, so the link matches whichever build shares it.
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }
}
