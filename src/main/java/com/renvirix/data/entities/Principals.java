/*
 * Holds one principal as plain fields, each with a getter and a setter. The name stays in two
 * parts and nothing here joins them, unlike Pupils, which builds a full name.
 */
package com.renvirix.data.entities;

import java.util.Date;

/**
 * A principal of a school: a row of the Principals table.
 */
public class Principals {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    /**
     * Defaults to true, so a new instance is active until setActive(false) is called. isActive()
     * and getActive() read this one field.
     */
    private boolean isActive = true;
    /**
     * Both timestamps are Date values held by reference: the getters return the stored objects,
     * not copies. They stay null until set.
     */
    private Date createdAt;
    private Date updatedAt;
    private String firstName;
    private String lastName;
    /**
     * A plain id string. This class does not check that a school with this id exists.
     */
    private String schoolId;

    public Principals() {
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

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public boolean getActive() {
        return isActive;
    }

}
