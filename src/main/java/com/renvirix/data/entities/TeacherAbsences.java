/*
 * Holds one teacher absence as plain mutable state: audit fields (id, version, creator, editor,
 * timestamps, active flag), the school and teacher it belongs to, the teacher's name, the
 * absence's start and end, and a replacement type kept as free text. Every field has a getter and
 * a setter that store and return values as given, with no checks or conversions.
 */
package com.renvirix.data.entities;

import java.util.Date;

/**
 * An absence of a teacher: a row of the TeacherAbsences table.
 */
public class TeacherAbsences {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    /**
     * Starts true, so a newly constructed absence counts as active until setActive(false) is
     * called; isActive() and getActive() both read this one field.
     */
    private boolean isActive = true;
    private Date createdAt;
    private Date updatedAt;
    private String schoolId;
    private String teacherId;
    private String teacherName;
    /**
     * absentFrom and absentTo are stored independently, and nothing here keeps absentFrom before
     * absentTo. The getters return the stored Date objects themselves, so changing a returned Date
     * changes this absence.
     */
    private Date absentFrom;
    private Date absentTo;
    /**
     * A plain string rather than an enum, so any value passes through unchanged.
     */
    private String replacementType;

    public TeacherAbsences() {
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

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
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

    public Date getAbsentFrom() {
        return absentFrom;
    }

    public void setAbsentFrom(Date absentFrom) {
        this.absentFrom = absentFrom;
    }

    public Date getAbsentTo() {
        return absentTo;
    }

    public void setAbsentTo(Date absentTo) {
        this.absentTo = absentTo;
    }

    public String getReplacementType() {
        return replacementType;
    }

    public void setReplacementType(String replacementType) {
        this.replacementType = replacementType;
    }

    /**
     * A second getter for the active flag under the get prefix; it returns the same field as
     * isActive(), so either accessor style sees one value.
     */
    public boolean getActive() {
        return isActive;
    }

}
