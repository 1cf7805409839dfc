/*
 * Holds one answer to a message as plain fields with getters and setters. It points to its message
 * by messageId and to its thread by instantMessageGroupId. It also repeats the class id, pupil id
 * and display names, so it carries what it needs to be shown on its own. The class sets no field
 * itself and checks nothing.
 */
package com.renvirix.data.entities;

import java.util.Date;

/**
 * An answer (instant message) to a message: a row of the InstantMessages table.
 */
public class InstantMessages {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    private boolean isActive = true;
    private Date createdAt;
    private Date updatedAt;
    private String messageId;
    /**
     * Kept as a bare id string; nothing here checks that this group and messageId refer to the
     * same message.
     */
    private String instantMessageGroupId;
    private String schoolClassId;
    private String pupilId;
    private String pupilFullName;
    private String creatorFullName;
    /**
     * The answer text as stored, null until set; no length or emptiness check is made here.
     */
    private String content;
    /**
     * False until set, so an object filled without this field reads as not incoming.
     */
    private boolean isIncoming;

    public InstantMessages() {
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

    /**
     * Returns the stored Date object itself, so a caller that changes it changes this answer; null
     * until set.
     */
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

    public String getInstantMessageGroupId() {
        return instantMessageGroupId;
    }

    public void setInstantMessageGroupId(String instantMessageGroupId) {
        this.instantMessageGroupId = instantMessageGroupId;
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

    public String getCreatorFullName() {
        return creatorFullName;
    }

    public void setCreatorFullName(String creatorFullName) {
        this.creatorFullName = creatorFullName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isIncoming() {
        return isIncoming;
    }

    public void setIncoming(boolean isIncoming) {
        this.isIncoming = isIncoming;
    }

    /**
     * Same value as isActive, which starts true.
     */
    public boolean getActive() {
        return isActive;
    }

}
