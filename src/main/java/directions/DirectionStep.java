/*
 * Holds one route step's instruction and encoded path, and writes and reads both through a Parcel
 * so steps can travel in Intents and Bundles.
 */
package directions;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One step of a route: its instruction and the encoded polyline of its path.
 */
public class DirectionStep implements Parcelable {

    /**
     * Android finds this field by name to rebuild steps from a Parcel; createFromParcel reads in
     * the order writeToParcel wrote.
     */
    public static final Creator<DirectionStep> CREATOR = new Creator<DirectionStep>() {
        @Override
        public DirectionStep createFromParcel(Parcel in) {
            return new DirectionStep(in);
        }

        @Override
        public DirectionStep[] newArray(int size) {
            return new DirectionStep[size];
        }
    };

    private String instruction;
    private String polyline;

    public DirectionStep(String instruction, String polyline) {
        this.instruction = instruction;
        this.polyline = polyline;
    }

    /**
     * Reads must follow writeToParcel's order, instruction then polyline, or the two fields swap.
     */
    protected DirectionStep(Parcel in) {
        instruction = in.readString();
        polyline = in.readString();
    }

    public String getInstruction() {
        return instruction;
    }

    public String getPolyline() {
        return polyline;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(instruction);
        parcel.writeString(polyline);
    }
}
