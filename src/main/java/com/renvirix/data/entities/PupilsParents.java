/*
 * Holds one link between a parent user and a pupil within a class, with plain getters and setters
 * and no derived values. It keeps the parent's id and names next to the pupil's id and names, a
 * flag for parent discussions and a deleted flag. No parsing or formatting happens anywhere in it.
 */
package com.renvirix.data.entities;

/**
 * A parent of a pupil in a class: a row of the PupilsParents table (audit dates are text here).
 */
public class PupilsParents {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    /**
     * Starts true, so a new record is active until setActive(false) is called.
     */
    private boolean isActive = true;
    /**
     * Both audit dates are kept as the exact text a caller sets and returned unchanged; comparing
     * them as times needs parsing first.
     */
    private String createdAt;
    private String updatedAt;
    /**
     * classId, userId and pupilId are independent strings; nothing here checks that they exist or
     * belong together.
     */
    private String classId;
    private String userId;
    private String userFirstName;
    private String userLastName;
    private String pupilId;
    private String pupilFirstName;
    private String pupilLastName;
    /**
     * Defaults to false until set.
     */
    private boolean openForParentsDiscussions;
    private boolean deleted;

    public PupilsParents() {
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

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public void setUserLastName(String userLastName) {
        this.userLastName = userLastName;
    }

    public String getPupilId() {
        return pupilId;
    }

    public void setPupilId(String pupilId) {
        this.pupilId = pupilId;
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

    public boolean isOpenForParentsDiscussions() {
        return openForParentsDiscussions;
    }

    /**
     * Returns the same field as isOpenForParentsDiscussions().
     */
    public boolean getOpenForParentsDiscussions() {
        return openForParentsDiscussions;
    }

    public void setOpenForParentsDiscussions(boolean openForParentsDiscussions) {
        this.openForParentsDiscussions = openForParentsDiscussions;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Returns the same field as isDeleted().
     */
    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Reads the same field as isActive().
     */
    public boolean getActive() {
        return isActive;
    }

}
