/*
 * Holds one answer thread of a message for one pupil as plain fields with getters and setters. It
 * is linked to the message by messageId and to the class and pupil by their ids. The pupil's and
 * creator's names and a preview of the latest answer are stored on the object itself. It
 * implements Serializable, and its fields are strings, Dates and booleans, which serialize as
 * well.
 */
package com.renvirix.data.entities;

import java.io.Serializable;
import java.util.Date;

/**
 * The answers of one pupil's family to a message: a row of the InstantMessageGroups table.
 */
public class InstantMessageGroups implements Serializable {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    private boolean isActive = true;
    private Date createdAt;
    private Date updatedAt;
    private String messageId;
    private String schoolClassId;
    private String pupilId;
    private String pupilFullName;
    /**
     * A stored copy of text; this class does not recompute it from any InstantMessages rows, so it
     * changes only when the setter is called.
     */
    private String lastInstantMessagePreview;
    private String creatorFullName;
    /**
     * False until set; isHasUnread and getHasUnread both return it.
     */
    private boolean hasUnread;

    public InstantMessageGroups() {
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

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getSchoolClassId() {
        return schoolClassId;
    }

    public void setSchoolClassId(String schoolClassId) {
        this.schoolClassId = schoolClassId;
    }

    public String getPupilId() {
        return pupilId;
    }

    public void setPupilId(String pupilId) {
        this.pupilId = pupilId;
    }

    public String getPupilFullName() {
        return pupilFullName;
    }

    public void setPupilFullName(String pupilFullName) {
        this.pupilFullName = pupilFullName;
    }

    public String getLastInstantMessagePreview() {
        return lastInstantMessagePreview;
    }

    public void setLastInstantMessagePreview(String lastInstantMessagePreview) {
        this.lastInstantMessagePreview = lastInstantMessagePreview;
    }

    public String getCreatorFullName() {
        return creatorFullName;
    }

    public void setCreatorFullName(String creatorFullName) {
        this.creatorFullName = creatorFullName;
    }

    public boolean isHasUnread() {
        return hasUnread;
    }

    public boolean getHasUnread() {
        return hasUnread;
    }

    public void setHasUnread(boolean hasUnread) {
        this.hasUnread = hasUnread;
    }

    /**
     * Same value as isActive, which starts true.
     */
    public boolean getActive() {
        return isActive;
    }

}
