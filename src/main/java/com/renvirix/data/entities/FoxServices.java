/*
 * Holds one entry of the services page as plain fields with getters and setters, and does no
 * parsing or checking of its own. The localized titles, descriptions and button labels are kept as
 * raw JSON strings beside a single default title and description, so any choice by language
 * happens outside this class. A new object starts active, with every other flag false, order zero
 * and every string and date null.
 */
package com.renvirix.data.entities;

import java.util.Date;

/**
 * A service of the services page: a row of the FoxServices table. titles, descriptions and
 * actionButtonLabels are JSON texts keyed by language.
 */
public class FoxServices {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    private boolean isActive = true;
    private Date createdAt;
    private Date updatedAt;
    private String defaultTitle;
    private String defaultDescription;
    /**
     * Raw JSON text kept as it was set; this class never parses it, so malformed text is stored
     * unchanged here.
     */
    private String titles;
    private String descriptions;
    /**
     * Two URLs are kept side by side; this class does not choose between serviceUrl and
     * serviceUrlNoConsent, nor tie either of them to requestConsent.
     */
    private String serviceUrl;
    private String categoryId;
    private String country;
    private String serviceUrlNoConsent;
    private boolean inquiryForm;
    private boolean requestConsent;
    private String actionButtonLabels;
    /**
     * Defaults to zero, so services whose order was never set all share the same position.
     */
    private int order;

    public FoxServices() {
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

    /**
     * Stores the given Date object itself, not a copy, so later changes made by the caller show
     * here too.
     */
    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getDefaultTitle() {
        return defaultTitle;
    }

    public void setDefaultTitle(String defaultTitle) {
        this.defaultTitle = defaultTitle;
    }

    public String getDefaultDescription() {
        return defaultDescription;
    }

    public void setDefaultDescription(String defaultDescription) {
        this.defaultDescription = defaultDescription;
    }

    public String getTitles() {
        return titles;
    }

    public void setTitles(String titles) {
        this.titles = titles;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getServiceUrlNoConsent() {
        return serviceUrlNoConsent;
    }

    public void setServiceUrlNoConsent(String serviceUrlNoConsent) {
        this.serviceUrlNoConsent = serviceUrlNoConsent;
    }

    /**
     * isInquiryForm and getInquiryForm return the same field; requestConsent has the same pair of
     * getters.
     */
    public boolean isInquiryForm() {
        return inquiryForm;
    }

    public boolean getInquiryForm() {
        return inquiryForm;
    }

    public void setInquiryForm(boolean inquiryForm) {
        this.inquiryForm = inquiryForm;
    }

    public boolean isRequestConsent() {
        return requestConsent;
    }

    public boolean getRequestConsent() {
        return requestConsent;
    }

    public void setRequestConsent(boolean requestConsent) {
        this.requestConsent = requestConsent;
    }

    public String getActionButtonLabels() {
        return actionButtonLabels;
    }

    public void setActionButtonLabels(String actionButtonLabels) {
        this.actionButtonLabels = actionButtonLabels;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Returns the same field as isActive, which starts true.
     */
    public boolean getActive() {
        return isActive;
    }

}
