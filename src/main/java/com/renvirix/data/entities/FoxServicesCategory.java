/*
 * Holds one category of the services page as plain fields with getters and setters: a key, a sort
 * position and the usual audit fields. A new object starts active, with order zero and every
 * string and date null. Nothing here links it to the services that carry its id in their
 * categoryId.
 */
package com.renvirix.data.entities;

import java.util.Date;

/**
 * A category of the services page: a row of the FoxServicesCategories table.
 */
public class FoxServicesCategory {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    private boolean isActive = true;
    private Date createdAt;
    private Date updatedAt;
    /**
     * A plain key string; this class resolves it to no label or text.
     */
    private String categoryKey;
    /**
     * Zero by default, so categories whose order was never set tie when sorted by this field.
     */
    private int order;

    public FoxServicesCategory() {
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

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Same value as isActive, which starts true.
     */
    public boolean getActive() {
        return isActive;
    }

}
