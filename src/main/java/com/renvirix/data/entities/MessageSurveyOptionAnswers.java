/*
 * Carries one survey answer record: the ids of a message, a survey option and a pupil, the pupil's
 * and creator's display names, and the usual id, version, audit and active fields. Each field has
 * a plain getter and setter with no checks, so any value, null included, is stored as given. No
 * method depends on another having been called first.
 */
package com.renvirix.data.entities;

import java.util.Date;

/**
 * Who chose a survey option: a row of the MessageSurveyOptionAnswers table.
 */
public class MessageSurveyOptionAnswers {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    /**
     * Starts true, so a newly built record reads as active until setActive(false) is called.
     */
    private boolean isActive = true;
    private Date createdAt;
    private Date updatedAt;
    private String messageId;
    private String surveyOptionId;
    private String pupilId;
    /**
     * A stored string of its own, not looked up from pupilId, so it holds whatever name was last
     * set and does not follow later changes elsewhere.
     */
    private String pupilName;
    private String creatorFullName;

    public MessageSurveyOptionAnswers() {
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

    public String getSurveyOptionId() {
        return surveyOptionId;
    }

    public void setSurveyOptionId(String surveyOptionId) {
        this.surveyOptionId = surveyOptionId;
    }

    public String getPupilId() {
        return pupilId;
    }

    public void setPupilId(String pupilId) {
        this.pupilId = pupilId;
    }

    public String getPupilName() {
        return pupilName;
    }

    public void setPupilName(String pupilName) {
        this.pupilName = pupilName;
    }

    public String getCreatorFullName() {
        return creatorFullName;
    }

    public void setCreatorFullName(String creatorFullName) {
        this.creatorFullName = creatorFullName;
    }

    /**
     * Second accessor for the same isActive field as isActive(); both must keep reading that one
     * field, or callers using different names would get different answers.
     */
    public boolean getActive() {
        return isActive;
    }

}
