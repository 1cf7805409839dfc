/*
 * Holds one stored answer to a survey question in a mutable bean, with a no-argument constructor
 * and a getter and a setter per field; every value passes through unchanged. The answer links to
 * its message and its question by id, and to the pupil it was given for by both id and name. A
 * choice answer is kept in selectedOptions and a written one in userComment. Both fields exist
 * side by side, and nothing here requires either one to be set.
 */
package com.renvirix.data.entities.messages.survey.response;

import java.util.Date;
import java.util.List;

/**
 * One answer to a survey question: a row of the MessageSurveyQuestionAnswers table.
 */
public class MessageSurveyQuestionAnswers {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    /**
     * Starts true, while deleted starts false. Every object field starts null, selectedOptions
     * included, so a never-set answer returns null rather than an empty list.
     */
    private boolean isActive = true;
    private Date createdAt;
    private Date updatedAt;
    private boolean deleted;
    private String messageId;
    private String surveyQuestionId;
    /**
     * pupilId and pupilName are separate strings, so setting one does not update the other.
     */
    private String pupilId;
    private String pupilName;
    private String creatorFullName;
    private String userComment;
    /**
     * The getter returns the same list instance that was passed to the setter, so later changes to
     * that list show up here.
     */
    private List<String> selectedOptions;

    public MessageSurveyQuestionAnswers() {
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

    public boolean isDeleted() {
        return deleted;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getSurveyQuestionId() {
        return surveyQuestionId;
    }

    public void setSurveyQuestionId(String surveyQuestionId) {
        this.surveyQuestionId = surveyQuestionId;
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

    public String getUserComment() {
        return userComment;
    }

    public void setUserComment(String userComment) {
        this.userComment = userComment;
    }

    public List<String> getSelectedOptions() {
        return selectedOptions;
    }

    public void setSelectedOptions(List<String> selectedOptions) {
        this.selectedOptions = selectedOptions;
    }

    /**
     * Duplicates isActive(), and setActive changes both.
     */
    public boolean getActive() {
        return isActive;
    }

}
