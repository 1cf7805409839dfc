/*
 * Holds one school info item with plain getters and setters and does no parsing or checking. The
 * attached files are kept as raw text beside a separate count, and the item's position is a stored
 * int. Reading the attachments as a list takes parsing outside this class.
 */
package com.renvirix.data.entities;

import java.util.Date;

/**
 * An item of the school info page: a row of the SchoolInfoItems table. attachments is the JSON text of
 * the attached files.
 */
public class SchoolInfoItems {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    /**
     * Starts true, so a new item is active until setActive(false) is called.
     */
    private boolean isActive = true;
    private Date createdAt;
    private Date updatedAt;
    private String schoolId;
    /**
     * Free text; no set of allowed types is enforced here.
     */
    private String itemType;
    private String title;
    private String content;
    private String actionText;
    /**
     * Stored as given; nothing here sorts items by it or rejects two items with the same value.
     */
    private int order;
    /**
     * A field of its own, not derived from updatedAt; the two are set independently.
     */
    private Date lastEditedDate;
    /**
     * Kept as raw text and returned unchanged; null and "" are both accepted.
     */
    private String attachments;
    /**
     * Set separately from attachments, so nothing here keeps the count equal to the number of
     * files the text lists.
     */
    private int attachmentsCount;

    public SchoolInfoItems() {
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

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getActionText() {
        return actionText;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Date getLastEditedDate() {
        return lastEditedDate;
    }

    public void setLastEditedDate(Date lastEditedDate) {
        this.lastEditedDate = lastEditedDate;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public int getAttachmentsCount() {
        return attachmentsCount;
    }

    public void setAttachmentsCount(int attachmentsCount) {
        this.attachmentsCount = attachmentsCount;
    }

    /**
     * Reads the same field as isActive().
     */
    public boolean getActive() {
        return isActive;
    }

}
