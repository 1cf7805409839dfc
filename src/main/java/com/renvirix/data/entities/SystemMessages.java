/*
 * Models one system message as a Parcelable record and holds the filters that decide whether a
 * message passes. writeToParcel and the Parcel constructor copy the fields in one fixed order,
 * sending each Date as epoch milliseconds or as -1 for null. Each Validator checks one message.
 * The version check parses the JSON in messageProperties through Gson, while the class and pupil
 * checks apply only to parent-teacher-interview messages and let every other type through.
 * getClasses and getPupils turn the single class or pupil id into a list, which is empty when the
 * id is missing.
 */
package com.renvirix.data.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.renvirix.data.enums.SystemMessageType;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SystemMessages implements Parcelable {

    private String id;
    private String version;
    /**
     * These defaults hold only for objects built with the no-arg constructor; the Parcel
     * constructor overwrites them with whatever was written, including null.
     */
    private String createdBy = "00000000-0000-0000-0000-000000000000";
    private String updatedBy = "00000000-0000-0000-0000-000000000000";
    private boolean isActive = true;
    private Date createdAt;
    private Date updatedAt;
    /**
     * Raw type string; each validator except NonReadValidator resolves it with
     * SystemMessageType.get and compares the result against CRITICAL_UPDATE or
     * PARENT_TEACHER_INTERVIEW.
     */
    private String systemMessageType;
    /**
     * JSON text; VersionValidator reads its value2 field as a dotted version string.
     */
    private String messageProperties;
    private String topic;
    private String content;
    private String link;
    private String senderName;
    /**
     * Null means unread, and NonReadValidator passes only such messages.
     */
    private Date wasReadOn;

    // For PARENT_TEACHER_INTERVIEW:
    private String pupilId;
    private String pupilName;
    private String schoolClassId;
    private String schoolClassName;
    private String schoolId;
    private String schoolName;
    private String recipientId;
    private String recipientName;

    private String purchasedFeature;
    private Date purchasedUntil;
    private String applicationType;
    // When the message is taken down; null while it stays.
    private Date removeDate;

    /**
     * Leaves every field null except the defaults declared above.
     */
    public SystemMessages() {
    }

    /**
     * Must read in exactly the order writeToParcel writes, because any added, removed or reordered
     * field shifts every later read. A stored long of -1 comes back as a null Date.
     */
    protected SystemMessages(Parcel in) {
        id = in.readString();
        version = in.readString();
        createdBy = in.readString();
        updatedBy = in.readString();
        isActive = in.readByte() != 0;
        long tmpCreatedAt = in.readLong();
        createdAt = tmpCreatedAt == -1 ? null : new Date(tmpCreatedAt);
        long tmpUpdatedAt = in.readLong();
        updatedAt = tmpUpdatedAt == -1 ? null : new Date(tmpUpdatedAt);
        systemMessageType = in.readString();
        messageProperties = in.readString();
        topic = in.readString();
        content = in.readString();
        link = in.readString();
        senderName = in.readString();
        long tmpWasReadOn = in.readLong();
        wasReadOn = tmpWasReadOn == -1 ? null : new Date(tmpWasReadOn);
        pupilId = in.readString();
        pupilName = in.readString();
        schoolClassId = in.readString();
        schoolClassName = in.readString();
        schoolId = in.readString();
        schoolName = in.readString();
        recipientId = in.readString();
        recipientName = in.readString();

        purchasedFeature = in.readString();
        long tmpPurchasedUntil = in.readLong();
        purchasedUntil = tmpPurchasedUntil == -1 ? null : new Date(tmpPurchasedUntil);

        applicationType = in.readString();
        long tmpRemoveDate = in.readLong();
        removeDate = tmpRemoveDate == -1 ? null : new Date(tmpRemoveDate);
    }

    /**
     * Parcelable needs this to rebuild instances; newArray returns a typed array whose slots are
     * all null.
     */
    public static final Creator<SystemMessages> CREATOR = new Creator<SystemMessages>() {
        @Override
        public SystemMessages createFromParcel(Parcel in) {
            return new SystemMessages(in);
        }

        @Override
        public SystemMessages[] newArray(int size) {
            return new SystemMessages[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public boolean isActive() {
        return isActive;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public String getSystemMessageType() {
        return systemMessageType;
    }

    public String getMessageProperties() {
        return messageProperties;
    }

    public String getTopic() {
        return topic;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public Date getWasReadOn() {
        return wasReadOn;
    }

    public String getPupilId() {
        return pupilId;
    }

    public String getSchoolClassId() {
        return schoolClassId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getPurchasedFeature() {
        return purchasedFeature;
    }

    public Date getPurchasedUntil() {
        return purchasedUntil;
    }

    public String getApplicationType() {
        return applicationType;
    }

    public String getPupilName() {
        return pupilName;
    }

    public String getSchoolClassName() {
        return schoolClassName;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    /**
     * When the message is taken down, in epoch milliseconds; null while it stays.
     */
    public Long getRemoveDate() {
        // Returns a boxed Long so that absence stays null; assigning a null result to a primitive
        // long throws NullPointerException.
        return removeDate != null ? removeDate.getTime() : null;
    }

    /**
     * The classes the message is for: the class it names, or none (meaning every class).
     */
    public List<String> getClasses() {
        // TextUtils.isEmpty treats null and "" alike, and both returned lists are immutable, so
        // callers cannot add to them; for example, schoolClassId "c1" gives ["c1"].
        return TextUtils.isEmpty(schoolClassId) ? Collections.<String>emptyList() : Collections.singletonList(schoolClassId);
    }

    /**
     * The pupils the message is for: the pupil it names, or none (meaning every pupil).
     */
    public List<String> getPupils() {
        // Same rule as getClasses, applied to pupilId.
        return TextUtils.isEmpty(pupilId) ? Collections.<String>emptyList() : Collections.singletonList(pupilId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format and must mirror the Parcel constructor exactly.
        dest.writeString(id);
        dest.writeString(version);
        dest.writeString(createdBy);
        dest.writeString(updatedBy);
        // The boolean goes as one byte, and the reader treats any nonzero byte as true.
        dest.writeByte((byte) (isActive ? 1 : 0));
        // A null date is written as -1 so that the reader can restore null.
        dest.writeLong(createdAt != null ? createdAt.getTime() : -1L);
        dest.writeLong(updatedAt != null ? updatedAt.getTime() : -1L);
        dest.writeString(systemMessageType);
        dest.writeString(messageProperties);
        dest.writeString(topic);
        dest.writeString(content);
        dest.writeString(link);
        dest.writeString(senderName);
        dest.writeLong(wasReadOn != null ? wasReadOn.getTime() : -1L);
        dest.writeString(pupilId);
        dest.writeString(pupilName);
        dest.writeString(schoolClassId);
        dest.writeString(schoolClassName);
        dest.writeString(schoolId);
        dest.writeString(schoolName);
        dest.writeString(recipientId);
        dest.writeString(recipientName);
        dest.writeString(purchasedFeature);
        dest.writeLong(purchasedUntil != null ? purchasedUntil.getTime() : -1L);
        dest.writeString(applicationType);
        dest.writeLong(removeDate != null ? removeDate.getTime() : -1L);
    }

    /**
     * Gson fills these fields from the JSON names LocalizationKey and Param1 to Param5, and any
     * field missing from the JSON stays null; there are no setters.
     */
    public static class LocalizationProperties {

        public static final String KEY_MISSED_PUSH_NOTIFICATIONS = "MISSED_PUSH_NOTIFICATIONS";
        public static final String KEY_MISSED_PUSH_NOTIFICATIONS_TOPIC = "MISSED_PUSH_NOTIFICATIONS_TOPIC";
        public static final String KEY_PUPILS_LIST_REMINDER = "PUPILS_LIST_REMINDER";

        @SerializedName("LocalizationKey")
        private String key;

        @SerializedName("Param1")
        private String param1;

        @SerializedName("Param2")
        private String param2;

        @SerializedName("Param3")
        private String param3;

        @SerializedName("Param4")
        private String param4;

        @SerializedName("Param5")
        private String param5;

        public String getKey() {
            return key;
        }

        public String getParam1() {
            return param1;
        }

        public String getParam2() {
            return param2;
        }

        public String getParam3() {
            return param3;
        }

        public String getParam4() {
            return param4;
        }

        public String getParam5() {
            return param5;
        }
    }

    /**
     * Gson target for the messageProperties JSON; VersionValidator reads value2 as the version
     * that the message requires.
     */
    private static class Properties {

        @SerializedName("value1")
        private String value1;

        @SerializedName("value2")
        private String value2;

        private String getValue1() {
            return value1;
        }

        private String getValue2() {
            return value2;
        }
    }



    /**
     * Each implementation returns true when the message passes its check.
     */
    public interface Validator {
        boolean process(SystemMessages message);
    }

    public static class VersionValidator implements Validator {

        @Override
        public boolean process(SystemMessages message) {
            // Every type other than CRITICAL_UPDATE passes without further checks, and a critical
            // update with empty properties fails.
            if (SystemMessageType.get(message.getSystemMessageType()) != SystemMessageType.CRITICAL_UPDATE) {
                return true;
            } else if (TextUtils.isEmpty(message.getMessageProperties())) {
                return false;
            }

            Properties properties;
            try {
                // Malformed JSON fails the message instead of letting the exception propagate.
                properties = new Gson().fromJson(message.getMessageProperties(), Properties.class);
            } catch (JsonSyntaxException e) {
                return false;
            }

            // A missing or empty value2 fails the message.
            if (TextUtils.isEmpty(properties.getValue2())) {
                return false;
            }

            // Compares the parts as integers, only up to the shorter length. "5.9" against "5.8.1"
            // gives 5=5, then 9>8, so it passes. "5.8.1" and "5.8" are equal as far as they go, so
            // they fail. "10.0" passes because 10>5 numerically. Each compared part must be a
            // decimal integer, or the message fails.
            String[] messageVersion = properties.getValue2().split("\\.");
            // Every part of this version is made of digits only, so parsing it below needs no try
            // block.
            String[] appVersion = "5.8.1".split("\\.");
            for (int i = 0, length = Math.min(messageVersion.length, appVersion.length); i < length; i++) {
                int messageVersionValue;
                try {
                    messageVersionValue = Integer.parseInt(messageVersion[i]);
                } catch (NumberFormatException e) {
                    return false;
                }
                int appVersionValue = Integer.parseInt(appVersion[i]);

                if (messageVersionValue == appVersionValue) {
                    continue;
                }
                return messageVersionValue > appVersionValue;
            }
            return false;
        }
    }

    public static class NonReadValidator implements Validator {

        @Override
        public boolean process(SystemMessages message) {
            // Any read timestamp, however recent, fails the message.
            return message.getWasReadOn() == null;
        }
    }

    public static class SchoolClassValidator implements Validator {

        /**
         * The class that messages are filtered for; it may be null or empty.
         */
        private final String classId;

        public SchoolClassValidator(String classId){
            this.classId = classId;
        }

        @Override
        public boolean process(SystemMessages message) {
            // Only parent-teacher-interview messages are filtered by class; every other type
            // passes.
            if (SystemMessageType.get(message.getSystemMessageType()) != SystemMessageType.PARENT_TEACHER_INTERVIEW) {
                return true;
            } else if (TextUtils.isEmpty(message.getSchoolClassId()) || TextUtils.isEmpty(classId)) {
                return false;
            }

            // Needs an exact, case-sensitive match, for example "c1" against "C1" fails.
            return message.getSchoolClassId().equals(classId);
        }
    }

    public static class PupilValidator implements Validator {

        private final String pupilId;

        public PupilValidator(String pupilId){
            this.pupilId = pupilId;
        }

        @Override
        public boolean process(SystemMessages message) {
            if (SystemMessageType.get(message.getSystemMessageType()) != SystemMessageType.PARENT_TEACHER_INTERVIEW) {
                return true;
            } else if (TextUtils.isEmpty(message.getPupilId()) && TextUtils.isEmpty(pupilId)) {
                return true;
            } else if (TextUtils.isEmpty(message.getPupilId())) {
                return false;
            }

            // Here the message id is non-empty, so a null or empty filter fails; otherwise the ids
            // must match exactly, case-sensitive.
            return message.getPupilId().equals(pupilId);
        }
    }
}
