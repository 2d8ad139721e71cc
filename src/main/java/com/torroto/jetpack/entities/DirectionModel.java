/*
 * A Parcelable route holder. It carries map polyline options, an encoded polyline string, nullable
 * start and destination coordinates, distance and duration as text plus int values, a list of
 * DirectionStep entries, and a bitmap. writeToParcel puts a presence byte before each coordinate
 * so a null survives the trip. The Parcel constructor reads every field back in the same order and
 * rebuilds the steps through DirectionStep.CREATOR.
 */
package com.torroto.jetpack.entities;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import directions.DirectionStep;

import com.google.android.gms.maps.model.PolylineOptions;

public class DirectionModel implements Parcelable {

    /**
     * Android uses this to rebuild instances and arrays when it reads this type from a Parcel.
     */
    public static final Creator<DirectionModel> CREATOR = new Creator<DirectionModel>() {
        @Override
        public DirectionModel createFromParcel(Parcel in) {
            return new DirectionModel(in);
        }

        @Override
        public DirectionModel[] newArray(int size) {
            return new DirectionModel[size];
        }
    };

    private PolylineOptions polylineOptions;
    private String polyline;
    /**
     * Boxed Doubles so a coordinate can be unset. The parcel code writes a flag byte for each one
     * instead of a bare double.
     */
    private Double latitudeCurrent;
    private Double longitudeCurrent;
    private Double latitudeDestination;
    private Double longitudeDestination;
    /**
     * The text and the int value of distance are stored and parceled separately, and nothing here
     * derives one from the other. The same holds for duration and durationValue.
     */
    private String distance;
    private int distanceValue;
    private String duration;
    private int durationValue;
    /**
     * Parceled with writeTypedList and rebuilt with DirectionStep.CREATOR, so its elements must be
     * DirectionStep instances.
     */
    private ArrayList<DirectionStep> stepsArrayList;
    private Bitmap bitmap;

    public DirectionModel() {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getDistance() {
        return distance;
    }

    public int getDistanceValue() {
        return distanceValue;
    }

    public String getDuration() {
        return duration;
    }

    public int getDurationValue() {
        return durationValue;
    }

    public Double getLatitudeCurrent() {
        return latitudeCurrent;
    }

    public Double getLatitudeDestination() {
        return latitudeDestination;
    }

    public Double getLongitudeCurrent() {
        return longitudeCurrent;
    }

    public Double getLongitudeDestination() {
        return longitudeDestination;
    }

    public String getPolyline() {
        return polyline;
    }

    public PolylineOptions getPolylineOptions() {
        return polylineOptions;
    }

    public ArrayList<DirectionStep> getStepsArrayList() {
        return stepsArrayList;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDistanceValue(int distanceValue) {
        this.distanceValue = distanceValue;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDurationValue(int durationValue) {
        this.durationValue = durationValue;
    }

    public void setLatitudeCurrent(Double latitudeCurrent) {
        this.latitudeCurrent = latitudeCurrent;
    }

    public void setLatitudeDestination(Double latitudeDestination) {
        this.latitudeDestination = latitudeDestination;
    }

    public void setLongitudeCurrent(Double longitudeCurrent) {
        this.longitudeCurrent = longitudeCurrent;
    }

    public void setLongitudeDestination(Double longitudeDestination) {
        this.longitudeDestination = longitudeDestination;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    public void setPolylineOptions(PolylineOptions polylineOptions) {
        this.polylineOptions = polylineOptions;
    }

    public void setStepsArrayList(ArrayList<DirectionStep> stepsArrayList) {
        this.stepsArrayList = stepsArrayList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeParcelable records the object's class as well as its data. A null polylineOptions
        // is written as null and reads back as null.
        parcel.writeParcelable(polylineOptions, i);
        parcel.writeString(polyline);
        // Each coordinate is written as a flag byte followed by the double only when present. For
        // example, latitudeCurrent = 12.5 writes 1 then 12.5, while null writes only 0.
        if (latitudeCurrent == null) {
            parcel.writeByte((byte) (0));
        } else {
            parcel.writeByte((byte) (1));
            parcel.writeDouble(latitudeCurrent);
        }
        if (longitudeCurrent == null) {
            parcel.writeByte((byte) (0));
        } else {
            parcel.writeByte((byte) (1));
            parcel.writeDouble(longitudeCurrent);
        }
        if (latitudeDestination == null) {
            parcel.writeByte((byte) (0));
        } else {
            parcel.writeByte((byte) (1));
            parcel.writeDouble(latitudeDestination);
        }
        if (longitudeDestination == null) {
            parcel.writeByte((byte) (0));
        } else {
            parcel.writeByte((byte) (1));
            parcel.writeDouble(longitudeDestination);
        }
        parcel.writeString(distance);
        parcel.writeInt(distanceValue);
        parcel.writeString(duration);
        parcel.writeInt(durationValue);
        // writeTypedList writes a null list as length -1, and createTypedArrayList turns that back
        // into null.
        parcel.writeTypedList(stepsArrayList);
        // The bitmap is written last and must be read last.
        parcel.writeParcelable(bitmap, i);
    }

    /**
     * Reads in the same order writeToParcel writes. Each flag byte decides whether a double
     * follows, so dropping a flag check would misalign every later read.
     */
    protected DirectionModel(Parcel in) {
        // PolylineOptions' class loader lets readParcelable find that class and its CREATOR.
        polylineOptions = (PolylineOptions) in.readParcelable(PolylineOptions.class.getClassLoader());
        polyline = in.readString();
        // A 0 flag means nothing follows for this coordinate. Any other byte means a double comes
        // next.
        if (in.readByte() == 0) {
            latitudeCurrent = null;
        } else {
            latitudeCurrent = in.readDouble();
        }
        if (in.readByte() == 0) {
            longitudeCurrent = null;
        } else {
            longitudeCurrent = in.readDouble();
        }
        if (in.readByte() == 0) {
            latitudeDestination = null;
        } else {
            latitudeDestination = in.readDouble();
        }
        if (in.readByte() == 0) {
            longitudeDestination = null;
        } else {
            longitudeDestination = in.readDouble();
        }
        distance = in.readString();
        distanceValue = in.readInt();
        duration = in.readString();
        durationValue = in.readInt();
        // Rebuilds the steps with DirectionStep.CREATOR to match the writeTypedList call.
        stepsArrayList = in.createTypedArrayList(DirectionStep.CREATOR);
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }
}
