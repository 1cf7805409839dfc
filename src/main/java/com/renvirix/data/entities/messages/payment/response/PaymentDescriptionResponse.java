/*
 * Carries one payment's record as a mutable bean: a no-argument constructor plus a getter and a
 * setter per field, storing and returning values as given with no validation. The payment points
 * back to its request and to its request member through two id strings. It keeps the payer's bank
 * details, the amount, currency, method and status as plain values. The booleans isActive,
 * isManual and deleted each have their own setter, and isActive and deleted can also be read
 * through a second, get-form getter.
 */
package com.renvirix.data.entities.messages.payment.response;

/**
 * One payment made for a payment request member: a row of the Payments table.
 */
public class PaymentDescriptionResponse {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    /**
     * Starts true. Every other field starts at its Java default: null for the strings, false for
     * isManual and deleted, and 0.0 for amount.
     */
    private boolean isActive = true;
    /**
     * The timestamps are strings here, stored without parsing, unlike the Date stamps of the
     * member class.
     */
    private String createdAt;
    private String updatedAt;
    /**
     * Both ids are plain strings, and nothing here checks that the member id belongs to the
     * request id.
     */
    private String paymentRequestId;
    private String paymentRequestMemberId;
    /**
     * text1 and text2 are two free-text fields that are stored and returned unchanged; this class
     * gives them no fixed meaning.
     */
    private String text1;
    private String text2;
    private String reason;
    private String costCenterCode;
    private String costCenterName;
    /**
     * The payer's bank data is held exactly as given: this class makes no length, format or
     * checksum check on the IBAN or the BIC.
     */
    private String payerIban;
    private String payerBic;
    private String payerName;
    private String paymentReference;
    /**
     * A double with no currency of its own, so it is read together with currency; for example,
     * amount 12.5 with currency set to a code means 12.5 in that currency. An amount that was
     * never set reads 0.0.
     */
    private double amount;
    private String currency;
    /**
     * paymentMethod and status are free strings, not enums, so any value is accepted and stored
     * unchanged.
     */
    private String paymentMethod;
    /**
     * Read through isManual() and written through setManual(); unlike isActive and deleted, it has
     * no get-form getter.
     */
    private boolean isManual;
    private String status;
    private boolean deleted;

    public PaymentDescriptionResponse() {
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

    public String getPaymentRequestId() {
        return paymentRequestId;
    }

    public void setPaymentRequestId(String paymentRequestId) {
        this.paymentRequestId = paymentRequestId;
    }

    public String getPaymentRequestMemberId() {
        return paymentRequestMemberId;
    }

    public void setPaymentRequestMemberId(String paymentRequestMemberId) {
        this.paymentRequestMemberId = paymentRequestMemberId;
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

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getCostCenterCode() {
        return costCenterCode;
    }

    public void setCostCenterCode(String costCenterCode) {
        this.costCenterCode = costCenterCode;
    }

    public String getCostCenterName() {
        return costCenterName;
    }

    public void setCostCenterName(String costCenterName) {
        this.costCenterName = costCenterName;
    }

    public String getPayerIban() {
        return payerIban;
    }

    public void setPayerIban(String payerIban) {
        this.payerIban = payerIban;
    }

    public String getPayerBic() {
        return payerBic;
    }

    public void setPayerBic(String payerBic) {
        this.payerBic = payerBic;
    }

    public String getPayerName() {
        return payerName;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public String getPaymentReference() {
        return paymentReference;
    }

    public void setPaymentReference(String paymentReference) {
        this.paymentReference = paymentReference;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public boolean isManual() {
        return isManual;
    }

    public void setManual(boolean isManual) {
        this.isManual = isManual;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * isDeleted and getDeleted return the same field, and setDeleted changes what both report.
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
     * Duplicates isActive(); after setActive(false) both return false.
     */
    public boolean getActive() {
        return isActive;
    }

}
