/*
 * A Parcelable chat message. Gson maps the JSON keys id, userUID, message, status, timeStamp,
 * messageBy, deliveredTimeStamp and seenTimeStamp to fields. databaseId, timeStampSet and
 * timeStampDisplay are @LocalField values. Every field is parceled in declaration order, and the
 * Parcel constructor reads them back in that same order.
 */
package com.torroto.jetpack.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import annotation.LocalField;

public class MessageModel implements Parcelable {

  /**
   * Android uses this to rebuild instances and arrays when it reads this type from a Parcel.
   */
  public static final Creator<MessageModel> CREATOR = new Creator<MessageModel>() {
    @Override
    public MessageModel createFromParcel(Parcel in) {
      return new MessageModel(in);
    }

    @Override
    public MessageModel[] newArray(int size) {
      return new MessageModel[size];
    }
  };

  /**
   * A long key, separate from the String messageId. It is parceled with writeLong and readLong.
   */
  @LocalField
  private long databaseId;

  /**
   * The JSON key id fills messageId as a String. It is unrelated to the numeric databaseId.
   */
  @SerializedName("id")
  private String messageId;

  @SerializedName("userUID")
  private String userId;

  @SerializedName("message")
  private String message;

  @SerializedName("status")
  private int status;

  /**
   * The sent, delivered and seen times are all kept as Strings. Nothing in this class parses or
   * compares them.
   */
  @SerializedName("timeStamp")
  private String timeStamp;

  @SerializedName("messageBy")
  private int messageBy;

  @SerializedName("deliveredTimeStamp")
  private String deliveredTimeStamp;

  @SerializedName("seenTimeStamp")
  private String seenTimeStamp;

  @LocalField
  private int timeStampSet;

  @LocalField
  private String timeStampDisplay;

  /**
   * Leaves strings null and numbers zero until setters or a JSON mapper fill them in.
   */
  public MessageModel() {
  }

  /**
   * Reads in exactly writeToParcel's order, starting with the long databaseId. Swapping any two
   * reads puts values into the wrong fields.
   */
  protected MessageModel(Parcel in) {
    databaseId = in.readLong();
    messageId = in.readString();
    userId = in.readString();
    message = in.readString();
    status = in.readInt();
    timeStamp = in.readString();
    messageBy = in.readInt();
    deliveredTimeStamp = in.readString();
    seenTimeStamp = in.readString();
    timeStampSet = in.readInt();
    timeStampDisplay = in.readString();
  }

  public long getDatabaseId() {
    return databaseId;
  }

  public String getDeliveredTimeStamp() {
    return deliveredTimeStamp;
  }

  public String getMessage() {
    return message;
  }

  public int getMessageBy() {
    return messageBy;
  }

  public String getMessageId() {
    return messageId;
  }

  public String getSeenTimeStamp() {
    return seenTimeStamp;
  }

  public int getStatus() {
    return status;
  }

  public String getTimeStamp() {
    return timeStamp;
  }

  public String getTimeStampDisplay() {
    return timeStampDisplay;
  }

  public int getTimeStampSet() {
    return timeStampSet;
  }

  public String getUserId() {
    return userId;
  }

  public void setDatabaseId(long databaseId) {
    this.databaseId = databaseId;
  }

  public void setDeliveredTimeStamp(String deliveredTimeStamp) {
    this.deliveredTimeStamp = deliveredTimeStamp;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setMessageBy(int messageBy) {
    this.messageBy = messageBy;
  }

  public void setMessageId(String messageId) {
    this.messageId = messageId;
  }

  public void setSeenTimeStamp(String seenTimeStamp) {
    this.seenTimeStamp = seenTimeStamp;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public void setTimeStamp(String timeStamp) {
    this.timeStamp = timeStamp;
  }

  public void setTimeStampDisplay(String timeStampDisplay) {
    this.timeStampDisplay = timeStampDisplay;
  }

  public void setTimeStampSet(int timeStampSet) {
    this.timeStampSet = timeStampSet;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    // databaseId goes first as a long, so the Parcel constructor must consume it first with
    // readLong before any string.
    parcel.writeLong(databaseId);
    parcel.writeString(messageId);
    parcel.writeString(userId);
    parcel.writeString(message);
    parcel.writeInt(status);
    parcel.writeString(timeStamp);
    parcel.writeInt(messageBy);
    parcel.writeString(deliveredTimeStamp);
    parcel.writeString(seenTimeStamp);
    parcel.writeInt(timeStampSet);
    // The last value written, so it must also be the last one read.
    parcel.writeString(timeStampDisplay);
  }
}
