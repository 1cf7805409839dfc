/*
 * Holds one saved template, a topic and a content text plus the shared id, version, audit and
 * active fields, and lets it travel in an Android Parcel. writeToParcel and the Parcel constructor
 * must stay in step, writing and reading the same nine values in the same order. CREATOR is the
 * entry point Android uses to rebuild the object through that constructor, so a new field has to
 * be added at the same position in both methods.
 */
package com.renvirix.data.entities;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.Date;

/**
 * A message template that a teacher saved: a row of the MessageTemplates table.
 */
public class MessageTemplates implements Parcelable {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    private boolean isActive = true;
    private Date createdAt;
    private Date updatedAt;
    private String topic;
    private String content;

    public MessageTemplates() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean getActive() {
        return isActive;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; dates travel as epoch
     * milliseconds, -1 standing for null.
     */
    protected MessageTemplates(Parcel in) {
        id = in.readString();
        version = in.readString();
        createdBy = in.readString();
        updatedBy = in.readString();
        // The flag travels as one byte: any non-zero byte reads back as true, matching the 1 or 0
        // that writeToParcel writes.
        isActive = in.readByte() != 0;
        createdAt = readDate(in);
        updatedAt = readDate(in);
        topic = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(version);
        dest.writeString(createdBy);
        dest.writeString(updatedBy);
        dest.writeByte((byte) (isActive ? 1 : 0));
        // Example: a createdAt of 1000 ms writes the long 1000 and readDate rebuilds new
        // Date(1000); the reader must call readDate once for each of these two longs, in this same
        // order.
        dest.writeLong(createdAt == null ? -1 : createdAt.getTime());
        dest.writeLong(updatedAt == null ? -1 : updatedAt.getTime());
        dest.writeString(topic);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings, a byte and longs, no file
        // descriptors.
        return 0;
    }

    /**
     * Consumes exactly one long from the parcel, so each call moves the read position past one
     * date.
     */
    private static Date readDate(Parcel in) {
        long time = in.readLong();
        return time == -1 ? null : new Date(time);
    }

    /**
     * Android looks up this public static field by name to unparcel the class; createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of the given size with
     * every slot null.
     */
    public static final Creator<MessageTemplates> CREATOR = new Creator<MessageTemplates>() {
        @Override
        public MessageTemplates createFromParcel(Parcel in) {
            return new MessageTemplates(in);
        }

        @Override
        public MessageTemplates[] newArray(int size) {
            return new MessageTemplates[size];
        }
    };

}
