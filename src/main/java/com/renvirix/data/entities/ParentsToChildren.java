/*
 * Holds one parent-to-child link as plain fields with matching getters and setters. The link has a
 * direction: parentUserId names the parent and childId names the child.
 */
package com.renvirix.data.entities;

import java.util.Date;

/**
 * The link of a parent user to a child: a row of the ParentsToChildren table (isLegalGuardian is text).
 */
public class ParentsToChildren {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    /**
     * Defaults to true, so a new link is active until setActive(false) is called. isActive() and
     * getActive() return the same field.
     */
    private boolean isActive = true;
    private Date createdAt;
    private Date updatedAt;
    private String childId;
    /**
     * relationType is kept as stored text. This class does not check it against any set of values.
     */
    private String relationType;
    /**
     * Because this is a String rather than a boolean, callers must compare its text themselves. An
     * unset value reads as null, which is neither yes nor no.
     */
    private String isLegalGuardian;
    /**
     * Only an id is kept here; the parent's user record is not loaded.
     */
    private String parentUserId;

    public ParentsToChildren() {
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

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getRelationType() {
        return relationType;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }

    public String getIsLegalGuardian() {
        return isLegalGuardian;
    }

    public void setIsLegalGuardian(String isLegalGuardian) {
        this.isLegalGuardian = isLegalGuardian;
    }

    public String getParentUserId() {
        return parentUserId;
    }

    public void setParentUserId(String parentUserId) {
        this.parentUserId = parentUserId;
    }

    public boolean getActive() {
        return isActive;
    }

}
