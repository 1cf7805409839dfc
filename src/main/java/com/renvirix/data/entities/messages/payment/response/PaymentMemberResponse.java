/*
 * Holds one member's share of a payment request in a mutable bean: a no-argument constructor plus
 * a getter and a setter per field, with values stored and returned unchanged. The due amount and
 * the paid amount sit side by side as two independent doubles, and nothing here computes or limits
 * the open balance. For example, dueAmount 40.0 and paidAmount 25.0 leave 15.0 open only if a
 * caller subtracts them.
 */
package com.renvirix.data.entities.messages.payment.response;

import java.util.Date;

/**
 * The amount due and paid by one member (pupil) of a payment request: a row of the PaymentRequestMembers table.
 */
public class PaymentMemberResponse {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    /**
     * Starts true. deleted starts false, both amounts start at 0.0 and every object field starts
     * null.
     */
    private boolean isActive = true;
    /**
     * The timestamps are Date values here, and their getters hand back the stored object itself,
     * not a copy.
     */
    private Date createdAt;
    private Date updatedAt;
    /**
     * Ties the member to its payment request by id only; no request object is held.
     */
    private String paymentRequestId;
    private String text1;
    private String text2;
    private String externalKey;
    private String organizationId;
    /**
     * Neither amount is checked against the other, so paidAmount can exceed dueAmount, and a
     * negative value is also stored as given.
     */
    private double dueAmount;
    private double paidAmount;
    /**
     * A single currency string serves both dueAmount and paidAmount.
     */
    private String currency;
    private String referenceNumber;
    /**
     * status is a free string, and nothing here derives it from the amounts or updates it when
     * they change.
     */
    private String status;
    private boolean deleted;

    public PaymentMemberResponse() {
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

    public String getPaymentRequestId() {
        return paymentRequestId;
    }

    public void setPaymentRequestId(String paymentRequestId) {
        this.paymentRequestId = paymentRequestId;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getExternalKey() {
        return externalKey;
    }

    public void setExternalKey(String externalKey) {
        this.externalKey = externalKey;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public double getDueAmount() {
        return dueAmount;
    }

    public void setDueAmount(double dueAmount) {
        this.dueAmount = dueAmount;
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    /**
     * Reads the same field as isActive(), so setActive changes both.
     */
    public boolean getActive() {
        return isActive;
    }

}
