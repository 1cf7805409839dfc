/*
 * Holds one message of a conversation as a mutable bean, with an accessor pair for each field and
 * no checks between them. Unlike Conversation, its times are Date objects. conversationId ties the
 * message to its conversation. The inReplyTo fields carry a copy of the replied-to message's
 * author, preview and times, not a reference to that message. The active and deleted flags each
 * have two readers over the same field.
 */
package com.renvirix.data.entities;

import java.util.Date;
import java.util.List;

/**
 * A message of a conversation: a row of the ConversationMessages table.
 */
public class ConversationMessages {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    /**
     * Starts true on a newly constructed message; only setActive changes it.
     */
    private boolean isActive = true;
    /**
     * A Date object rather than text. getCreatedAt returns the same object the field holds, so
     * changing it through the caller also changes this message.
     */
    private Date createdAt;
    private Date updatedAt;
    private String conversationId;
    private String messageType;
    private String content;
    private String creatorFirstName;
    private String creatorLastName;
    private boolean isCreatorPowerUser;
    /**
     * setParams keeps the list it is given, not a copy. Changes made later to that list by the
     * caller show up through getParams.
     */
    private List<String> params;
    /**
     * The id of the replied-to message; null when nothing was set.
     */
    private String inReplyToId;
    /**
     * This and the following reply fields are values stored on this message. Nothing here
     * refreshes them when the replied-to message is edited or deleted.
     */
    private String inReplyToPreview;
    private String inReplyToCreatorFirstName;
    private String inReplyToCreatorLastName;
    private Date inReplyToUpdatedAt;
    private Date inReplyToDeletedAt;
    /**
     * Null unless setEditedAt was called; nothing here sets it automatically.
     */
    private Date editedAt;
    /**
     * Separate from the deleted flag below; neither setter changes the other.
     */
    private Date deletedAt;
    private boolean deleted;

    /**
     * Leaves all fields at their defaults, with isActive true.
     */
    public ConversationMessages() {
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

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatorFirstName() {
        return creatorFirstName;
    }

    public void setCreatorFirstName(String creatorFirstName) {
        this.creatorFirstName = creatorFirstName;
    }

    public String getCreatorLastName() {
        return creatorLastName;
    }

    public void setCreatorLastName(String creatorLastName) {
        this.creatorLastName = creatorLastName;
    }

    public boolean isCreatorPowerUser() {
        return isCreatorPowerUser;
    }

    public void setCreatorPowerUser(boolean isCreatorPowerUser) {
        this.isCreatorPowerUser = isCreatorPowerUser;
    }

    /**
     * Returns the stored list itself, which may be null.
     */
    public List<String> getParams() {
        return params;
    }

    public void setParams(List<String> params) {
        this.params = params;
    }

    public String getInReplyToId() {
        return inReplyToId;
    }

    public void setInReplyToId(String inReplyToId) {
        this.inReplyToId = inReplyToId;
    }

    public String getInReplyToPreview() {
        return inReplyToPreview;
    }

    public void setInReplyToPreview(String inReplyToPreview) {
        this.inReplyToPreview = inReplyToPreview;
    }

    public String getInReplyToCreatorFirstName() {
        return inReplyToCreatorFirstName;
    }

    public void setInReplyToCreatorFirstName(String inReplyToCreatorFirstName) {
        this.inReplyToCreatorFirstName = inReplyToCreatorFirstName;
    }

    public String getInReplyToCreatorLastName() {
        return inReplyToCreatorLastName;
    }

    public void setInReplyToCreatorLastName(String inReplyToCreatorLastName) {
        this.inReplyToCreatorLastName = inReplyToCreatorLastName;
    }

    public Date getInReplyToUpdatedAt() {
        return inReplyToUpdatedAt;
    }

    public void setInReplyToUpdatedAt(Date inReplyToUpdatedAt) {
        this.inReplyToUpdatedAt = inReplyToUpdatedAt;
    }

    public Date getInReplyToDeletedAt() {
        return inReplyToDeletedAt;
    }

    public void setInReplyToDeletedAt(Date inReplyToDeletedAt) {
        this.inReplyToDeletedAt = inReplyToDeletedAt;
    }

    public Date getEditedAt() {
        return editedAt;
    }

    public void setEditedAt(Date editedAt) {
        this.editedAt = editedAt;
    }

    public Date getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(Date deletedAt) {
        this.deletedAt = deletedAt;
    }

    /**
     * isDeleted and getDeleted read the same field.
     */
    public boolean isDeleted() {
        return deleted;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * The get-form reader of the active flag, returning the same field as isActive.
     */
    public boolean getActive() {
        return isActive;
    }

}
