/*
 * Holds one conversation as a plain mutable bean: a no-argument constructor and a getter and
 * setter for each field, with no checks, derived values or links between fields. Audit times and
 * the last message date are kept as strings, while ConversationMessages keeps its times as Date.
 * Several boolean flags have two readers, an is-form and a get-form, over the same field. isActive
 * starts true, and every other field starts at its Java default of null, false or 0.
 */
package com.renvirix.data.entities;

/**
 * A conversation (chat): a row of the Conversations table (audit dates are text here).
 */
public class Conversation {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    /**
     * Starts true, so a conversation built with the no-argument constructor counts as active until
     * setActive(false) is called.
     */
    private boolean isActive = true;
    private String createdAt;
    private String updatedAt;
    private String topic;
    private String notes;
    private String lastMessagePreview;
    /**
     * Kept as text like createdAt and updatedAt. Nothing here parses it, so sorting by this value
     * compares strings, not times.
     */
    private String lastMessageDate;
    private String creatorFirstName;
    private String creatorLastName;
    /**
     * The property name is closed, read by isClosed and written by setClosed. The field name's
     * is-prefix does not appear in either accessor.
     */
    private boolean isClosed;
    private String organizationId;
    private String lastReadMessageId;
    /**
     * Stored independently of lastReadMessageId; neither setter updates the other.
     */
    private boolean hasUnreadMessages;
    private boolean hasUserGroups;
    /**
     * Not derived from hasUserGroups. A count above zero with hasUserGroups false is possible if
     * the two setters are fed inconsistent values.
     */
    private int numberOfUserGroups;
    private boolean isReadOnlyForMembers;
    private boolean muteConversation;
    private int numberOfParticipants;
    private int numberOfAttachments;
    private String conversationUserRole;
    private boolean isOrganizationPowerUser;
    private boolean pinned;
    /**
     * Independent of isActive: a conversation can be deleted and still active, or inactive and not
     * deleted, depending only on what was set.
     */
    private boolean deleted;

    /**
     * Leaves every field at its default, so each getter returns null, false or 0, except isActive,
     * which returns true.
     */
    public Conversation() {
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

    /**
     * Writes the same field that isActive and getActive read.
     */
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

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getLastMessagePreview() {
        return lastMessagePreview;
    }

    public void setLastMessagePreview(String lastMessagePreview) {
        this.lastMessagePreview = lastMessagePreview;
    }

    public String getLastMessageDate() {
        return lastMessageDate;
    }

    public void setLastMessageDate(String lastMessageDate) {
        this.lastMessageDate = lastMessageDate;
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

    public boolean isClosed() {
        return isClosed;
    }

    public void setClosed(boolean isClosed) {
        this.isClosed = isClosed;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getLastReadMessageId() {
        return lastReadMessageId;
    }

    public void setLastReadMessageId(String lastReadMessageId) {
        this.lastReadMessageId = lastReadMessageId;
    }

    /**
     * This and getHasUnreadMessages return the same field. Any change to how the flag is read must
     * be made in both, or callers using different names get different answers.
     */
    public boolean isHasUnreadMessages() {
        return hasUnreadMessages;
    }

    public boolean getHasUnreadMessages() {
        return hasUnreadMessages;
    }

    public void setHasUnreadMessages(boolean hasUnreadMessages) {
        this.hasUnreadMessages = hasUnreadMessages;
    }

    /**
     * Same pairing as the unread flag: isHasUserGroups and getHasUserGroups both return
     * hasUserGroups.
     */
    public boolean isHasUserGroups() {
        return hasUserGroups;
    }

    public boolean getHasUserGroups() {
        return hasUserGroups;
    }

    public void setHasUserGroups(boolean hasUserGroups) {
        this.hasUserGroups = hasUserGroups;
    }

    public int getNumberOfUserGroups() {
        return numberOfUserGroups;
    }

    public void setNumberOfUserGroups(int numberOfUserGroups) {
        this.numberOfUserGroups = numberOfUserGroups;
    }

    public boolean isReadOnlyForMembers() {
        return isReadOnlyForMembers;
    }

    public void setReadOnlyForMembers(boolean isReadOnlyForMembers) {
        this.isReadOnlyForMembers = isReadOnlyForMembers;
    }

    /**
     * Paired with getMuteConversation; both read muteConversation.
     */
    public boolean isMuteConversation() {
        return muteConversation;
    }

    public boolean getMuteConversation() {
        return muteConversation;
    }

    public void setMuteConversation(boolean muteConversation) {
        this.muteConversation = muteConversation;
    }

    public int getNumberOfParticipants() {
        return numberOfParticipants;
    }

    public void setNumberOfParticipants(int numberOfParticipants) {
        this.numberOfParticipants = numberOfParticipants;
    }

    public int getNumberOfAttachments() {
        return numberOfAttachments;
    }

    public void setNumberOfAttachments(int numberOfAttachments) {
        this.numberOfAttachments = numberOfAttachments;
    }

    public String getConversationUserRole() {
        return conversationUserRole;
    }

    public void setConversationUserRole(String conversationUserRole) {
        this.conversationUserRole = conversationUserRole;
    }

    public boolean isOrganizationPowerUser() {
        return isOrganizationPowerUser;
    }

    public void setOrganizationPowerUser(boolean isOrganizationPowerUser) {
        this.isOrganizationPowerUser = isOrganizationPowerUser;
    }

    /**
     * isPinned and getPinned read one field; setPinned is the only writer.
     */
    public boolean isPinned() {
        return pinned;
    }

    public boolean getPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    /**
     * isDeleted and getDeleted read one field; setDeleted is the only writer.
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
