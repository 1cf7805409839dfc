/*
 * Holds the short form of a class, its id, audit fields, name, timetable flag and school id, with
 * plain getters and setters and no derived values.
 */
package com.renvirix.data.entities;

import java.util.Date;

/**
 * The name of a class and whether it has a timetable: a row of the AllRolesSchoolClassesShort table.
 */
public class SchoolClassesShort {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    /**
     * Starts true, so a new record is active until setActive(false) is called.
     */
    private boolean isActive = true;
    private Date createdAt;
    private Date updatedAt;
    private String name;
    /**
     * Defaults to false; isHasTimeTable() and getHasTimeTable() both return it.
     */
    private boolean hasTimeTable;
    /**
     * Stored as given; nothing here checks that it names a known school.
     */
    private String schoolId;

    public SchoolClassesShort() {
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

    public boolean isHasTimeTable() {
        return hasTimeTable;
    }

    public boolean getHasTimeTable() {
        return hasTimeTable;
    }

    public void setHasTimeTable(boolean hasTimeTable) {
        this.hasTimeTable = hasTimeTable;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    /**
     * Reads the same field as isActive().
     */
    public boolean getActive() {
        return isActive;
    }

}
