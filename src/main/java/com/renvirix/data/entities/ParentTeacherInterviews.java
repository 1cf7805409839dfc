/*
 * Holds one interview day as plain fields. Setters store what they get and getters return it
 * unchanged, so the day's span and the classes it covers are whatever a caller last set.
 */
package com.renvirix.data.entities;

import java.util.Date;
import java.util.List;

/**
 * A parent-teacher interview day of a school: a row of the ParentTeacherInterviews table.
 */
public class ParentTeacherInterviews {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    /**
     * Defaults to true, so a new instance is active until setActive(false) is called. isActive()
     * and getActive() both read this field.
     */
    private boolean isActive = true;
    private Date createdAt;
    private Date updatedAt;
    /**
     * The creator's name is kept as two separate parts, and nothing here joins them into a display
     * name.
     */
    private String creatorFirstName;
    private String creatorLastName;
    /**
     * start and end are independent Dates, and no code here keeps start before end. The getters
     * hand back the stored objects, not copies.
     */
    private Date end;
    private Date start;
    private String schoolId;
    /**
     * Starts null, not empty, until setClassesIds runs. The list is kept by reference, so changing
     * the list that was passed in or returned also changes this record's classes.
     */
    private List<String> classesIds;

    public ParentTeacherInterviews() {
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

    public String getCreatorFirstName() {
        return creatorFirstName;
    }

    public void setCreatorFirstName(String creatorFirstName) {
        this.creatorFirstName = creatorFirstName;
    }

    public String getCreatorLastName() {
        return creatorLastName;
    }

    public void setCreatorLastName(String creatorLastName) {
        this.creatorLastName = creatorLastName;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public List<String> getClassesIds() {
        return classesIds;
    }

    public void setClassesIds(List<String> classesIds) {
        this.classesIds = classesIds;
    }

    public boolean getActive() {
        return isActive;
    }

}
