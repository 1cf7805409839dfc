/*
 * Holds one pupil's absence or attendance entry as mutable state: audit fields, the school and
 * class with the class name, the pupil's two ids and name, a time span with a full-day flag,
 * notes, the last editor's name and a deleted flag. Unlike the entities with Date fields, its
 * timestamps and time span are kept as strings and passed through without parsing. Every accessor
 * stores or returns a field as given.
 */
package com.renvirix.data.entities.attendance.responce;

/**
 * An absence or attendance record of a pupil: a row of the ClassRegisterAttendances table.
 */
public class ClassRegisterAttendancesResponse {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    /**
     * Defaults to true; isActive() and getActive() both return it.
     */
    private boolean isActive = true;
    /**
     * createdAt, updatedAt, startDateTime and endDateTime are strings; this class does not parse
     * them, check their format or check that the start comes before the end, so any date handling
     * happens outside it.
     */
    private String createdAt;
    private String updatedAt;
    /**
     * Kept as text; no mapping to an enum happens here.
     */
    private String attendanceType;
    private String schoolId;
    private String classId;
    private String nameOfTheClass;
    /**
     * The two pupil ids are held side by side and set separately; neither is derived from the
     * other.
     */
    private String pupilId;
    private String pupilMasterDataId;
    private String pupilFirstName;
    private String pupilLastName;
    private String startDateTime;
    private String endDateTime;
    /**
     * A primitive flag, false by default; the start and end strings are stored whether or not it
     * is set.
     */
    private boolean isFullDay;
    private String notes;
    private String lastEditedByName;
    /**
     * Separate from isActive: setting one does not change the other. isDeleted() and getDeleted()
     * both read this field.
     */
    private boolean deleted;

    public ClassRegisterAttendancesResponse() {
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

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getAttendanceType() {
        return attendanceType;
    }

    public void setAttendanceType(String attendanceType) {
        this.attendanceType = attendanceType;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getNameOfTheClass() {
        return nameOfTheClass;
    }

    public void setNameOfTheClass(String nameOfTheClass) {
        this.nameOfTheClass = nameOfTheClass;
    }

    public String getPupilId() {
        return pupilId;
    }

    public void setPupilId(String pupilId) {
        this.pupilId = pupilId;
    }

    public String getPupilMasterDataId() {
        return pupilMasterDataId;
    }

    public void setPupilMasterDataId(String pupilMasterDataId) {
        this.pupilMasterDataId = pupilMasterDataId;
    }

    public String getPupilFirstName() {
        return pupilFirstName;
    }

    public void setPupilFirstName(String pupilFirstName) {
        this.pupilFirstName = pupilFirstName;
    }

    public String getPupilLastName() {
        return pupilLastName;
    }

    public void setPupilLastName(String pupilLastName) {
        this.pupilLastName = pupilLastName;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public boolean isFullDay() {
        return isFullDay;
    }

    public void setFullDay(boolean isFullDay) {
        this.isFullDay = isFullDay;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getLastEditedByName() {
        return lastEditedByName;
    }

    public void setLastEditedByName(String lastEditedByName) {
        this.lastEditedByName = lastEditedByName;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * The get-prefixed twin of isActive(), returning the same field.
     */
    public boolean getActive() {
        return isActive;
    }

}
