/*
 * Holds one consultation day's values in a mutable bean: a public no-argument constructor plus a
 * getter and a setter per field, with no checks, conversions or links between fields. Each setter
 * stores its argument as given, null included, and each getter returns the stored value without
 * computing anything. The three boolean fields can each be read through two getters, an is-form
 * and a get-form, and both return the same field.
 */
package com.renvirix.data.entities.consultations.response;

import java.util.Date;

/**
 * A consultation day of a school as the user sees it: a row of the Consultations table.
 */
public class ConsultationResponse {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    /**
     * Starts true, so a new instance reads as active until setActive(false) is called. The other
     * booleans start false and both counts start at 0.
     */
    private boolean isActive = true;
    /**
     * The creation and update stamps are kept as unparsed text, unlike start and end, which are
     * Date values.
     */
    private String createdAt;
    private String updatedAt;
    private String schoolId;
    private String consultationId;
    private String title;
    private String classNames;
    /**
     * start and end are independent: nothing here checks that end comes after start or that either
     * one is set.
     */
    private Date start;
    private Date end;
    private String actorType;
    /**
     * Both counts default to 0, so an instance whose counts were never set reads the same as one
     * with no availabilities or appointments.
     */
    private int availabilitiesCount;
    private int appointmentsCount;
    private boolean hasUpdates;
    private String createdByUserName;
    private boolean deleted;

    public ConsultationResponse() {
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

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getConsultationId() {
        return consultationId;
    }

    public void setConsultationId(String consultationId) {
        this.consultationId = consultationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClassNames() {
        return classNames;
    }

    public void setClassNames(String classNames) {
        this.classNames = classNames;
    }

    /**
     * Returns the stored Date object itself, not a copy, so a caller that changes it also changes
     * this instance.
     */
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

    public String getActorType() {
        return actorType;
    }

    public void setActorType(String actorType) {
        this.actorType = actorType;
    }

    public int getAvailabilitiesCount() {
        return availabilitiesCount;
    }

    public void setAvailabilitiesCount(int availabilitiesCount) {
        this.availabilitiesCount = availabilitiesCount;
    }

    public int getAppointmentsCount() {
        return appointmentsCount;
    }

    public void setAppointmentsCount(int appointmentsCount) {
        this.appointmentsCount = appointmentsCount;
    }

    /**
     * isHasUpdates and getHasUpdates read the same field, so setHasUpdates changes what both
     * return.
     */
    public boolean isHasUpdates() {
        return hasUpdates;
    }

    public boolean getHasUpdates() {
        return hasUpdates;
    }

    public void setHasUpdates(boolean hasUpdates) {
        this.hasUpdates = hasUpdates;
    }

    public String getCreatedByUserName() {
        return createdByUserName;
    }

    public void setCreatedByUserName(String createdByUserName) {
        this.createdByUserName = createdByUserName;
    }

    /**
     * Both isDeleted and getDeleted return deleted. It does not depend on isActive, so an instance
     * can report deleted and active at the same time.
     */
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
     * Returns the same value as isActive(); for example, after setActive(false) both return false.
     */
    public boolean getActive() {
        return isActive;
    }

}
