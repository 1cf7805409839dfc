/*
 * Holds a check list's fields with plain getters and setters and converts its share mode between
 * text and the nested ShareMode enum. The shareMode field keeps text; setShareMode(ShareMode)
 * writes the enum's value string and getShareMode parses it back through ShareMode.get, which
 * falls back to NOT_SHARED. getUserId reports createdBy, and the pupil counts are stored as set
 * rather than computed from entries.
 */
package com.renvirix.data.entities;

import java.util.Date;

/**
 * A check list of the pupils of a class: a row of the PupilsLists table.
 */
public class PupilsLists {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    /**
     * Starts true, so a new list is active until setActive(false) is called.
     */
    private boolean isActive = true;
    private Date createdAt;
    private Date updatedAt;
    private String name;
    // Stored and sent as the ShareMode name the server uses (see ShareMode).
    private String shareMode;
    /**
     * Both counts are plain stored numbers: nothing here counts entries or checks that
     * checkedPupilsCount stays at or below pupilsCount.
     */
    private int pupilsCount;
    private int checkedPupilsCount;
    private String schoolClassId;
    private String creatorFullName;
    private boolean deleted;

    public PupilsLists() {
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores any text as given; an unknown string is kept here but reads back as NOT_SHARED
     * through getShareMode.
     */
    public void setShareMode(String shareMode) {
        this.shareMode = shareMode;
    }

    public int getPupilsCount() {
        return pupilsCount;
    }

    public void setPupilsCount(int pupilsCount) {
        this.pupilsCount = pupilsCount;
    }

    public int getCheckedPupilsCount() {
        return checkedPupilsCount;
    }

    public void setCheckedPupilsCount(int checkedPupilsCount) {
        this.checkedPupilsCount = checkedPupilsCount;
    }

    public String getSchoolClassId() {
        return schoolClassId;
    }

    public void setSchoolClassId(String schoolClassId) {
        this.schoolClassId = schoolClassId;
    }

    public String getCreatorFullName() {
        return creatorFullName;
    }

    public void setCreatorFullName(String creatorFullName) {
        this.creatorFullName = creatorFullName;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Returns the same field as isDeleted(); two getter names for one value.
     */
    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean getActive() {
        return isActive;
    }

    /**
     * Parses on each call. Stored "readonly" matches READ_ONLY by value, ignoring case; stored
     * "FULL_ACCESS" matches FULL_ACCESS by name.
     */
    public ShareMode getShareMode() {
        return ShareMode.get(shareMode);
    }

    /**
     * Writes mode.getValue(), e.g. READ_ONLY stores "ReadOnly"; a null mode clears the field,
     * which getShareMode then reads as NOT_SHARED.
     */
    public void setShareMode(ShareMode mode) {
        this.shareMode = mode == null ? null : mode.getValue();
    }

    /**
     * The user who made the list (its owner).
     */
    public String getUserId() {
        // Returns createdBy, so it is null until setCreatedBy has been called.
        return createdBy;
    }

    /**
     * Who else may see the list: nobody, colleagues read only, or colleagues with full access.
     */
    public enum ShareMode {
        NOT_SHARED("NotShared"),
        READ_ONLY("ReadOnly"),
        FULL_ACCESS("FullAccess");

        /**
         * The text form written into the list's shareMode field by setShareMode(ShareMode).
         */
        private final String value;

        ShareMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Case-insensitive lookup by value or name; null or unknown gives NOT_SHARED.
         */
        public static ShareMode get(String value) {
            if (value != null) {
                // Checks constants in declaration order and returns the first match, testing each
                // one's value and then its name: "notshared" matches NOT_SHARED by value and
                // "not_shared" matches it by name.
                for (ShareMode mode : values()) {
                    if (mode.value.equalsIgnoreCase(value) || mode.name().equalsIgnoreCase(value)) {
                        return mode;
                    }
                }
            }
            return NOT_SHARED;
        }
    }

}
