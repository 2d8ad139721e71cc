/*
 * A Parcelable file record. Gson maps JSON keys to the id, URL, image, thumb, file name, display
 * size, byte size, file type and timestamp. The @LocalField fields track progress, current
 * position, progress text, speed, adapter position, action type and selection. writeToParcel and
 * the Parcel constructor move all sixteen fields in one order, which differs from the order the
 * fields are declared. Matching the two methods, not the declarations, is what keeps a round trip
 * intact.
 */
package com.torroto.jetpack.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import annotation.LocalField;

public class FileModel implements Parcelable {

    /**
     * Android uses this to rebuild instances and arrays when it reads this type from a Parcel.
     */
    public static final Creator<FileModel> CREATOR = new Creator<FileModel>() {
        @Override
        public FileModel createFromParcel(Parcel in) {
            return new FileModel(in);
        }

        @Override
        public FileModel[] newArray(int size) {
            return new FileModel[size];
        }
    };

    /**
     * A long, so sizes above 2,147,483,647 fit. It is parceled with writeLong and readLong to keep
     * all eight bytes.
     */
    @SerializedName("fileSize")
    private long fileSize;

    @SerializedName("fileUrl")
    private String fileUrl;

    @SerializedName("image")
    private String image;

    @SerializedName("thumb")
    private String thumb;

    /**
     * The JSON key is filename, all lowercase, and it maps to the field fileName.
     */
    @SerializedName("filename")
    private String fileName;

    /**
     * The text form of the size, kept apart from fileSize and never computed from it in this
     * class.
     */
    @SerializedName("displaySize")
    private String displaySize;

    @SerializedName("fileType")
    private String fileType;

    @SerializedName("timeStamp")
    private String timeStamp;

    @LocalField
    private String currentPosition;

    @LocalField
    private String progressData;

    @LocalField
    private String speed;

    @LocalField
    private boolean selected;

    @SerializedName("id")
    private int id;

    /**
     * progress, adapterPosition and actionType are plain ints with no range check here, and all
     * three are parceled.
     */
    @LocalField
    private int progress;

    @LocalField
    private int adapterPosition;

    @LocalField
    private int actionType;

    /**
     * Leaves strings null, numbers zero and selected false until setters or a JSON mapper fill
     * them in.
     */
    public FileModel() {
    }

    /**
     * Reads in writeToParcel's order: id, fileUrl, image, thumb, fileName, displaySize, fileSize,
     * fileType, timeStamp, progress, currentPosition, progressData, speed, adapterPosition,
     * actionType, selected.
     */
    protected FileModel(Parcel in) {
        id = in.readInt();
        fileUrl = in.readString();
        image = in.readString();
        thumb = in.readString();
        fileName = in.readString();
        displaySize = in.readString();
        // Must stay readLong to pair with writeLong. Reading it as an int would consume four bytes
        // too few and misalign every later field.
        fileSize = in.readLong();
        fileType = in.readString();
        timeStamp = in.readString();
        progress = in.readInt();
        currentPosition = in.readString();
        progressData = in.readString();
        speed = in.readString();
        adapterPosition = in.readInt();
        actionType = in.readInt();
        // Any non-zero byte reads as selected. The writer emits 1 or 0.
        selected = in.readByte() != 0;
    }

    public int getActionType() {
        return actionType;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public String getCurrentPosition() {
        return currentPosition;
    }

    public String getDisplaySize() {
        return displaySize;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getProgress() {
        return progress;
    }

    public String getProgressData() {
        return progressData;
    }

    public String getSpeed() {
        return speed;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    public void setCurrentPosition(String currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setDisplaySize(String displaySize) {
        this.displaySize = displaySize;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setProgressData(String progressData) {
        this.progressData = progressData;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Must mirror the Parcel constructor field for field. For example, fileSize is the seventh
        // value written, so it must be the seventh read.
        parcel.writeInt(id);
        parcel.writeString(fileUrl);
        parcel.writeString(image);
        parcel.writeString(thumb);
        parcel.writeString(fileName);
        parcel.writeString(displaySize);
        parcel.writeLong(fileSize);
        parcel.writeString(fileType);
        parcel.writeString(timeStamp);
        parcel.writeInt(progress);
        parcel.writeString(currentPosition);
        parcel.writeString(progressData);
        parcel.writeString(speed);
        parcel.writeInt(adapterPosition);
        parcel.writeInt(actionType);
        // Writes 1 for true and 0 for false, which pairs with the != 0 check on read.
        parcel.writeByte((byte) (selected ? 1 : 0));
    }
}
