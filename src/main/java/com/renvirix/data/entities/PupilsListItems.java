/*
 * Holds one pupil's entry on a check list as plain mutable fields, read and written through direct
 * getters and setters, with no derived values. The entry carries the ids of its pupil and its
 * list, a selected flag, the pupil's names and a free comment. equals and hashCode compare all
 * fourteen fields, so two entries match only when every column agrees.
 */
package com.renvirix.data.entities;

import java.util.Date;
import java.util.Objects;

/**
 * One pupil on a check list: a row of the PupilsListItems table.
 */
public class PupilsListItems {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    /**
     * Starts true, so a new entry counts as active until setActive(false) is called.
     */
    private boolean isActive = true;
    private Date createdAt;
    private Date updatedAt;
    private String pupilId;
    private String pupilsListId;
    /**
     * Defaults to false, so a freshly built entry is unselected.
     */
    private boolean isSelected;
    /**
     * Full, first and last name are three separate fields; nothing here builds pupilFullName from
     * the other two or keeps them in step.
     */
    private String pupilFullName;
    private String pupilFirstName;
    private String pupilLastName;
    private String comment;

    public PupilsListItems() {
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

    public String getPupilId() {
        return pupilId;
    }

    public void setPupilId(String pupilId) {
        this.pupilId = pupilId;
    }

    public String getPupilsListId() {
        return pupilsListId;
    }

    public void setPupilsListId(String pupilsListId) {
        this.pupilsListId = pupilsListId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getPupilFullName() {
        return pupilFullName;
    }

    public void setPupilFullName(String pupilFullName) {
        this.pupilFullName = pupilFullName;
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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Reads the same field as isActive(); both getter names return one value.
     */
    public boolean getActive() {
        return isActive;
    }

    /**
     * Value equality over every column, so an unchanged row equals its stored copy.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() instead of using instanceof means an instance of a subclass never
        // equals a PupilsListItems, even when every field matches.
        if (o == null || getClass() != o.getClass()) return false;
        PupilsListItems other = (PupilsListItems) o;
        // Objects.equals counts two nulls as equal, so fields unset on both sides match; the Date
        // fields compare by their millisecond time.
        return Objects.equals(id, other.id)
                && Objects.equals(version, other.version)
                && Objects.equals(createdBy, other.createdBy)
                && Objects.equals(updatedBy, other.updatedBy)
                && isActive == other.isActive
                && Objects.equals(createdAt, other.createdAt)
                && Objects.equals(updatedAt, other.updatedAt)
                && Objects.equals(pupilId, other.pupilId)
                && Objects.equals(pupilsListId, other.pupilsListId)
                && isSelected == other.isSelected
                && Objects.equals(pupilFullName, other.pupilFullName)
                && Objects.equals(pupilFirstName, other.pupilFirstName)
                && Objects.equals(pupilLastName, other.pupilLastName)
                && Objects.equals(comment, other.comment);
    }

    /**
     * Hashes the same fourteen fields that equals compares, so equal entries give equal hashes; a
     * new field must be added to both methods or the two disagree.
     */
    @Override
    public int hashCode() {
        // Because every mutable field feeds the hash, changing any of them while the entry sits in
        // a HashSet or is a HashMap key leaves it under its old hash, where lookups no longer find
        // it.
        return Objects.hash(id, version, createdBy, updatedBy, isActive, createdAt, updatedAt, pupilId, pupilsListId, isSelected, pupilFullName, pupilFirstName, pupilLastName, comment);
    }

}
