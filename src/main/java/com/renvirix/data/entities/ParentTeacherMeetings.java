/*
 * Holds one meeting of an interview day as plain fields: each setter stores its argument and each
 * getter returns it unchanged. No value is derived from another, so start, end, durationMinutes
 * and deadline agree with each other only if callers set them that way.
 */
package com.renvirix.data.entities;

import java.util.Date;

/**
 * A teacher's meeting of a parent-teacher interview day: a row of the ParentTeacherMeetings table.
 */
public class ParentTeacherMeetings {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    /**
     * Defaults to true, so a new instance is active until setActive(false) is called. isActive()
     * and getActive() read the same field.
     */
    private boolean isActive = true;
    private Date createdAt;
    private Date updatedAt;
    /**
     * interviewId and meetingId are two separate ids held side by side. Neither is derived from id
     * or from the other here.
     */
    private String interviewId;
    private String meetingId;
    private String teacherId;
    /**
     * A single full-name string, unlike the separate first and last name kept on
     * ParentTeacherInterviews.
     */
    private String teacherFullName;
    /**
     * A primitive int, so an unset duration reads as 0 rather than null.
     */
    private int durationMinutes;
    private Date start;
    private Date end;
    /**
     * subject and classId are plain strings. Nothing here looks up the class or checks the
     * subject.
     */
    private String subject;
    private String classId;
    /**
     * Like start and end, this is a Date kept by reference. It stays null until set, and changing
     * a returned Date changes this record.
     */
    private Date deadline;

    public ParentTeacherMeetings() {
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

    public String getInterviewId() {
        return interviewId;
    }

    public void setInterviewId(String interviewId) {
        this.interviewId = interviewId;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherFullName() {
        return teacherFullName;
    }

    public void setTeacherFullName(String teacherFullName) {
        this.teacherFullName = teacherFullName;
    }

    public int getDurationMinutes() {
        return durationMinutes;
    }

    public void setDurationMinutes(int durationMinutes) {
        this.durationMinutes = durationMinutes;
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

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public Date getDeadline() {
        return deadline;
    }

    public void setDeadline(Date deadline) {
        this.deadline = deadline;
    }

    public boolean getActive() {
        return isActive;
    }

}
