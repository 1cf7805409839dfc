/*
 * Holds one participant record of a conversation as plain fields with a getter and setter each,
 * with no checks or derived values. A new object starts active. Its unread, power-user and mute
 * flags start false, and every string and date is null until set. Several boolean fields have two
 * getters that return the same value, so callers may use either naming form.
 */
package com.renvirix.data.entities;

import java.util.Date;

/**
 * A participant of a conversation: a row of the ConversationUsers table.
 */
public class ConversationUsers {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    /**
     * Starts true, so a participant built with the empty constructor counts as active until
     * setActive(false) is called.
     */
    private boolean isActive = true;
    private Date createdAt;
    private Date updatedAt;
    private String firstName;
    private String lastName;
    private String conversationId;
    private String organizationId;
    private boolean hasUnreadMessages;
    private boolean isOrganizationPowerUser;
    private boolean muteConversation;
    /**
     * A plain string; nothing in this class checks it against the spellings in
     * ConversationUserRole, so an unknown role is kept exactly as it was set.
     */
    private String role;
    private String userId;

    public ConversationUsers() {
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
     * Returns the stored Date object itself, so changing it changes this participant as well;
     * getUpdatedAt behaves the same way.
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

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    /**
     * Returns the same field as getHasUnreadMessages; isMuteConversation and getMuteConversation
     * are paired the same way, so a change to either field must reach both of its getters.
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

    public boolean isOrganizationPowerUser() {
        return isOrganizationPowerUser;
    }

    public void setOrganizationPowerUser(boolean isOrganizationPowerUser) {
        this.isOrganizationPowerUser = isOrganizationPowerUser;
    }

    public boolean isMuteConversation() {
        return muteConversation;
    }

    public boolean getMuteConversation() {
        return muteConversation;
    }

    public void setMuteConversation(boolean muteConversation) {
        this.muteConversation = muteConversation;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Reads the same field as isActive, so a change to how activity is stored has to be made in
     * both getters.
     */
    public boolean getActive() {
        return isActive;
    }

}
