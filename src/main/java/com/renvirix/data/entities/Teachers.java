/*
 * Holds one teacher as mutable state: the usual audit fields and active flag, the id of the linked
 * user account, the first and last name and a list of class ids. It has plain getters and setters
 * plus a full name derived from the two name parts.
 */
package com.renvirix.data.entities;

import java.util.Date;
import java.util.List;

/**
 * A teacher and the ids of the classes the teacher teaches: a row of the Teachers table.
 */
public class Teachers {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    /**
     * Defaults to true; isActive() and getActive() both return it.
     */
    private boolean isActive = true;
    private Date createdAt;
    private Date updatedAt;
    private String userId;
    /**
     * Holds class ids, not class objects, and is null until set; getClasses returns the stored
     * list itself, so adding to it changes this teacher.
     */
    private List<String> classes;
    private String firstName;
    private String lastName;

    public Teachers() {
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<String> getClasses() {
        return classes;
    }

    public void setClasses(List<String> classes) {
        this.classes = classes;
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

    public boolean getActive() {
        return isActive;
    }

    /**
     * Builds the name through PersonNames.join with first name then last name, the same call
     * Users.getFullName makes, so a teacher and a user with equal names give equal text.
     */
    public String getFullName() {
        return PersonNames.join(firstName, lastName);
    }

}
