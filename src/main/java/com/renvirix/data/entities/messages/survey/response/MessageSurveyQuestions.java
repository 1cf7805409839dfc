/*
 * Holds one survey question together with the current pupil's answer in a single mutable bean: a
 * no-argument constructor plus a getter and a setter per field, with no validation. The question
 * fields (type, text, order, options, the multi-select and mandatory flags), the tally fields
 * (votesPerOption and totalVotes) and the answer fields (answerId, pupilId, selectedOptions and
 * userComment) are all set independently. An instance can therefore carry a question with no
 * answer, in which case the answer fields stay null.
 */
package com.renvirix.data.entities.messages.survey.response;

import java.util.Date;
import java.util.List;

/**
 * A question of a survey message, with the answer of the current pupil in the same row: a row of
 * the MessageSurveyQuestions table.
 */
public class MessageSurveyQuestions {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    /**
     * Starts true. allowMultiSelect, isMandatory and deleted start false, and questionOrder and
     * totalVotes start at 0.
     */
    private boolean isActive = true;
    private Date createdAt;
    private Date updatedAt;
    private boolean deleted;
    private String messageId;
    private String questionType;
    /**
     * Readable through both isAllowMultiSelect() and getAllowMultiSelect(), which return the same
     * field. When it is false, this class still does not limit selectedOptions to one entry.
     */
    private boolean allowMultiSelect;
    /**
     * Read with isMandatory() and written with setMandatory(); it has no get-form getter.
     */
    private boolean isMandatory;
    private String questionText;
    /**
     * A plain int: nothing here sorts questions by it or rejects duplicates, so two questions can
     * share the same order.
     */
    private int questionOrder;
    private List<String> options;
    /**
     * The tallies are held as strings, not numbers, while totalVotes is a separate int. Nothing
     * here keeps the two consistent with each other or with options.
     */
    private List<String> votesPerOption;
    private int totalVotes;
    /**
     * Stays null until its setter is called, like every other answer field; this class never fills
     * the answer fields from the question fields.
     */
    private String answerId;
    private String pupilId;
    /**
     * The getter and the setter share the same list instance, and no copy is made.
     */
    private List<String> selectedOptions;
    private String userComment;

    public MessageSurveyQuestions() {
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

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public boolean isAllowMultiSelect() {
        return allowMultiSelect;
    }

    public boolean getAllowMultiSelect() {
        return allowMultiSelect;
    }

    public void setAllowMultiSelect(boolean allowMultiSelect) {
        this.allowMultiSelect = allowMultiSelect;
    }

    public boolean isMandatory() {
        return isMandatory;
    }

    public void setMandatory(boolean isMandatory) {
        this.isMandatory = isMandatory;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public int getQuestionOrder() {
        return questionOrder;
    }

    public void setQuestionOrder(int questionOrder) {
        this.questionOrder = questionOrder;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public List<String> getVotesPerOption() {
        return votesPerOption;
    }

    public void setVotesPerOption(List<String> votesPerOption) {
        this.votesPerOption = votesPerOption;
    }

    public int getTotalVotes() {
        return totalVotes;
    }

    public void setTotalVotes(int totalVotes) {
        this.totalVotes = totalVotes;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getPupilId() {
        return pupilId;
    }

    public void setPupilId(String pupilId) {
        this.pupilId = pupilId;
    }

    public List<String> getSelectedOptions() {
        return selectedOptions;
    }

    public void setSelectedOptions(List<String> selectedOptions) {
        this.selectedOptions = selectedOptions;
    }

    public String getUserComment() {
        return userComment;
    }

    public void setUserComment(String userComment) {
        this.userComment = userComment;
    }

    /**
     * Reads the same field as isActive(), so setActive changes both.
     */
    public boolean getActive() {
        return isActive;
    }

}
