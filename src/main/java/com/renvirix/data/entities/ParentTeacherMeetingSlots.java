/*
 * Holds one slot of a meeting and formats its times for display. Besides plain getters and
 * setters, it has alias getters (getStartTime, getStartDate, getEndTime,
 * getParentTeacherMeetingId) that read the same fields. The string getters all pass start or end
 * through the private format helper, which gives null for an unset Date.
 */
package com.renvirix.data.entities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A bookable time slot of a parent-teacher meeting: a row of the ParentTeacherMeetingSlots table.
 */
public class ParentTeacherMeetingSlots {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    private boolean isActive = true;
    private Date createdAt;
    private Date updatedAt;
    private String meetingId;
    /**
     * Plain false until set. isBooked() and getBooked() both return it.
     */
    private boolean booked;
    private Date start;
    private Date end;
    /**
     * Pupil and teacher are each kept as an id plus a separate name string. Setting one does not
     * update the other.
     */
    private String pupilId;
    private String pupilName;
    private String teacherId;
    private String teacherName;
    private String classId;
    // title and bulletinMessage are not local columns: only a server answer fills them.
    private String title;
    private String bulletinMessage;

    public ParentTeacherMeetingSlots() {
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

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public boolean isBooked() {
        return booked;
    }

    public boolean getBooked() {
        return booked;
    }

    public void setBooked(boolean booked) {
        this.booked = booked;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public String getPupilId() {
        return pupilId;
    }

    public void setPupilId(String pupilId) {
        this.pupilId = pupilId;
    }

    public String getPupilName() {
        return pupilName;
    }

    public void setPupilName(String pupilName) {
        this.pupilName = pupilName;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBulletinMessage() {
        return bulletinMessage;
    }

    public void setBulletinMessage(String bulletinMessage) {
        this.bulletinMessage = bulletinMessage;
    }

    /**
     * Gives the same value as isActive(). isActive defaults to true, so a new slot is active until
     * setActive(false) is called.
     */
    public boolean getActive() {
        return isActive;
    }

    /**
     * The meeting (of a parent-teacher interview day) this slot belongs to.
     */
    public String getParentTeacherMeetingId() {
        return meetingId;
    }

    /**
     * Returns the same Date as getStart() and getStartDate(), so all three change together when
     * setStart runs.
     */
    public Date getStartTime() {
        return start;
    }

    public Date getEndTime() {
        return end;
    }

    public Date getStartDate() {
        return start;
    }

    /**
     * The slot's day, as dd.MM.yyyy in the device's time zone; null without a start.
     */
    public String getStartFullDate() {
        return format("dd.MM.yyyy", start);
    }

    /**
     * The slot's start time, as HH:mm in the device's time zone; null without a start.
     */
    public String getStartTimeStr() {
        return format("HH:mm", start);
    }

    /**
     * Formats end rather than start, with the same 24-hour pattern. A slot ending at half past two
     * in the afternoon gives "14:30", and an unset end gives null.
     */
    public String getEndTimeStr() {
        return format("HH:mm", end);
    }

    /**
     * Builds a new SimpleDateFormat on every call because that class is not thread-safe, so no
     * instance is shared between callers. It uses the default time zone and the device's default
     * locale, so the same Date can print differently on devices set to other zones.
     */
    private static String format(String pattern, Date date) {
        return date == null ? null : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

}
