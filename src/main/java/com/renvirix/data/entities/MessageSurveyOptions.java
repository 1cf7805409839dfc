/*
 * Holds one survey option of a message: its text, its position, a chosen count and a selected
 * flag, beside the shared id, version, audit and active fields. Setters store values unchecked.
 * toSurveyOptions is the only method that builds something, turning the option into a
 * SurveyOptions value made from id, text and order.
 */
package com.renvirix.data.entities;

import com.renvirix.domain.model.SurveyOptions;
import java.util.Date;

/**
 * An option of a survey message: a row of the MessageSurveyOptions table.
 */
public class MessageSurveyOptions {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    private boolean isActive = true;
    private Date createdAt;
    private Date updatedAt;
    private String messageId;
    /**
     * A plain int with no bounds kept here; nothing in this class increments it, so the count is
     * whatever a setter last stored.
     */
    private int selectedCount;
    private String optionText;
    private int optionOrder;
    /**
     * Defaults to false, unlike isActive, which defaults to true.
     */
    private boolean isSelected;

    public MessageSurveyOptions() {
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

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public String getOptionText() {
        return optionText;
    }

    public void setOptionText(String optionText) {
        this.optionText = optionText;
    }

    public int getOptionOrder() {
        return optionOrder;
    }

    public void setOptionOrder(int optionOrder) {
        this.optionOrder = optionOrder;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Reads the same isActive field as isActive(); both accessors return one value.
     */
    public boolean getActive() {
        return isActive;
    }

    /**
     * The option as it is sent to the server; a missing text is sent as "".
     */
    public SurveyOptions toSurveyOptions() {
        // Only id, text and order are passed on; messageId, selectedCount and the selected flag
        // are left out. Example: id "a1", optionText null and optionOrder 2 give new
        // SurveyOptions("a1", "", 2).
        return new SurveyOptions(id, optionText == null ? "" : optionText, optionOrder);
    }

}
