/*
 * Holds the per-pupil state of one message as plain fields with getters and setters. It covers
 * reading, signing, attendance, answer threads and payment, with the acting user and the date
 * where the row records them. Nothing here derives one field from another. For example, setting
 * hasSignature does not fill signingDate or signedByUserId, and the counts are not checked against
 * the attendance flags. A new object starts active, with every other flag false, every count zero
 * and every string, date and list null.
 */
package com.renvirix.data.entities;

import java.util.Date;
import java.util.List;

/**
 * The state of a message for one pupil (read, signed, attending, paid ...): a row of the MessageRelatedPupils table.
 * The misspelt attendace* names are the column names.
 */
public class MessageRelatedPupils {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    private boolean isActive = true;
    private Date createdAt;
    private Date updatedAt;
    private String messageId;
    /**
     * These three type strings are kept as they were set; nothing here maps them to enums or
     * checks their values.
     */
    private String membershipType;
    private String createdAsActorType;
    private String applicationType;
    private String schoolId;
    /**
     * The class name is a copy stored next to its id, as pupilName is next to pupilId, so a rename
     * made elsewhere reaches this row only when the setter is called again.
     */
    private String schoolClassId;
    private String schoolClassName;
    private String pupilId;
    private String pupilName;
    /**
     * isAttending, isPupilAttending and areParentsAttending are three separate flags; no method
     * here combines them or keeps them consistent.
     */
    private boolean isAttending;
    private boolean isRead;
    private String signedByUserId;
    private String signedByUserName;
    /**
     * hasSignature is independent of signedByUserId, signedByUserName and signingDate; a caller
     * has to set them together to keep the row coherent.
     */
    private boolean hasSignature;
    /**
     * The two attendaceChangedBy fields and attendanceChangeDate describe the same change, but
     * they are separate fields; setting the user does not set the date.
     */
    private String attendaceChangedByUserId;
    private String attendaceChangedByUserName;
    /**
     * Both dates are null until set; a null value only tells that no date was set on this object.
     */
    private Date attendanceChangeDate;
    private Date signingDate;
    private boolean isPupilAttending;
    private boolean areParentsAttending;
    /**
     * Plain int counts, zero by default; nothing prevents a negative value or a count that
     * disagrees with the attendance flags.
     */
    private int numberAttendingPupils;
    private int numberAttendingParents;
    /**
     * instantMessagesCount and the two instant message flags are stored values, not counted here
     * from any InstantMessages or InstantMessageGroups rows.
     */
    private int instantMessagesCount;
    private boolean hasMultipleInstantMessagesGroups;
    private boolean hasUnreadInstantMessages;
    /**
     * A free string kept as it was set; this class neither builds nor checks it.
     */
    private String paymentReference;
    /**
     * hasPayment stands apart from paymentDate, paymentType and the payer and acceptor fields and
     * is not derived from them, so a row can have hasPayment true while paymentDate is null.
     */
    private boolean hasPayment;
    private Date paymentDate;
    private String paymentType;
    /**
     * Payer and acceptor are each kept as an id and name pair, with the name a stored copy beside
     * its id.
     */
    private String payedByUserId;
    private String payedByUserName;
    private String paymentAcceptedByUserId;
    private String paymentAcceptedByUserName;
    /**
     * userRecipientsIds and userRecipientsNames are two separate lists; nothing here checks that
     * they have the same length or order.
     */
    private List<String> userRecipientsIds;
    private List<String> userRecipientsNames;

    public MessageRelatedPupils() {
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
     * Returns the stored Date itself; every Date getter here does the same, so changing a returned
     * date changes the row.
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

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMembershipType() {
        return membershipType;
    }

    public void setMembershipType(String membershipType) {
        this.membershipType = membershipType;
    }

    public String getCreatedAsActorType() {
        return createdAsActorType;
    }

    public void setCreatedAsActorType(String createdAsActorType) {
        this.createdAsActorType = createdAsActorType;
    }

    public String getApplicationType() {
        return applicationType;
    }

    public void setApplicationType(String applicationType) {
        this.applicationType = applicationType;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolClassId() {
        return schoolClassId;
    }

    public void setSchoolClassId(String schoolClassId) {
        this.schoolClassId = schoolClassId;
    }

    public String getSchoolClassName() {
        return schoolClassName;
    }

    public void setSchoolClassName(String schoolClassName) {
        this.schoolClassName = schoolClassName;
    }

    public String getPupilId() {
        return pupilId;
    }

    public void setPupilId(String pupilId) {
        this.pupilId = pupilId;
    }

    public String getPupilName() {
        return pupilName;
    }

    public void setPupilName(String pupilName) {
        this.pupilName = pupilName;
    }

    public boolean isAttending() {
        return isAttending;
    }

    public void setAttending(boolean isAttending) {
        this.isAttending = isAttending;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public String getSignedByUserId() {
        return signedByUserId;
    }

    public void setSignedByUserId(String signedByUserId) {
        this.signedByUserId = signedByUserId;
    }

    public String getSignedByUserName() {
        return signedByUserName;
    }

    public void setSignedByUserName(String signedByUserName) {
        this.signedByUserName = signedByUserName;
    }

    /**
     * Each boolean with both an is and a get getter returns the same field from both.
     * hasSignature, areParentsAttending, the two instant message flags and hasPayment all follow
     * this pattern.
     */
    public boolean isHasSignature() {
        return hasSignature;
    }

    public boolean getHasSignature() {
        return hasSignature;
    }

    public void setHasSignature(boolean hasSignature) {
        this.hasSignature = hasSignature;
    }

    public String getAttendaceChangedByUserId() {
        return attendaceChangedByUserId;
    }

    public void setAttendaceChangedByUserId(String attendaceChangedByUserId) {
        this.attendaceChangedByUserId = attendaceChangedByUserId;
    }

    public String getAttendaceChangedByUserName() {
        return attendaceChangedByUserName;
    }

    public void setAttendaceChangedByUserName(String attendaceChangedByUserName) {
        this.attendaceChangedByUserName = attendaceChangedByUserName;
    }

    public Date getAttendanceChangeDate() {
        return attendanceChangeDate;
    }

    public void setAttendanceChangeDate(Date attendanceChangeDate) {
        this.attendanceChangeDate = attendanceChangeDate;
    }

    public Date getSigningDate() {
        return signingDate;
    }

    public void setSigningDate(Date signingDate) {
        this.signingDate = signingDate;
    }

    public boolean isPupilAttending() {
        return isPupilAttending;
    }

    public void setPupilAttending(boolean isPupilAttending) {
        this.isPupilAttending = isPupilAttending;
    }

    public boolean isAreParentsAttending() {
        return areParentsAttending;
    }

    public boolean getAreParentsAttending() {
        return areParentsAttending;
    }

    public void setAreParentsAttending(boolean areParentsAttending) {
        this.areParentsAttending = areParentsAttending;
    }

    public int getNumberAttendingPupils() {
        return numberAttendingPupils;
    }

    public void setNumberAttendingPupils(int numberAttendingPupils) {
        this.numberAttendingPupils = numberAttendingPupils;
    }

    public int getNumberAttendingParents() {
        return numberAttendingParents;
    }

    public void setNumberAttendingParents(int numberAttendingParents) {
        this.numberAttendingParents = numberAttendingParents;
    }

    public int getInstantMessagesCount() {
        return instantMessagesCount;
    }

    public void setInstantMessagesCount(int instantMessagesCount) {
        this.instantMessagesCount = instantMessagesCount;
    }

    public boolean isHasMultipleInstantMessagesGroups() {
        return hasMultipleInstantMessagesGroups;
    }

    public boolean getHasMultipleInstantMessagesGroups() {
        return hasMultipleInstantMessagesGroups;
    }

    public void setHasMultipleInstantMessagesGroups(boolean hasMultipleInstantMessagesGroups) {
        this.hasMultipleInstantMessagesGroups = hasMultipleInstantMessagesGroups;
    }

    public boolean isHasUnreadInstantMessages() {
        return hasUnreadInstantMessages;
    }

    public boolean getHasUnreadInstantMessages() {
        return hasUnreadInstantMessages;
    }

    public void setHasUnreadInstantMessages(boolean hasUnreadInstantMessages) {
        this.hasUnreadInstantMessages = hasUnreadInstantMessages;
    }

    public String getPaymentReference() {
        return paymentReference;
    }

    public void setPaymentReference(String paymentReference) {
        this.paymentReference = paymentReference;
    }

    public boolean isHasPayment() {
        return hasPayment;
    }

    public boolean getHasPayment() {
        return hasPayment;
    }

    public void setHasPayment(boolean hasPayment) {
        this.hasPayment = hasPayment;
    }

    public Date getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(Date paymentDate) {
        this.paymentDate = paymentDate;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getPayedByUserId() {
        return payedByUserId;
    }

    public void setPayedByUserId(String payedByUserId) {
        this.payedByUserId = payedByUserId;
    }

    public String getPayedByUserName() {
        return payedByUserName;
    }

    public void setPayedByUserName(String payedByUserName) {
        this.payedByUserName = payedByUserName;
    }

    public String getPaymentAcceptedByUserId() {
        return paymentAcceptedByUserId;
    }

    public void setPaymentAcceptedByUserId(String paymentAcceptedByUserId) {
        this.paymentAcceptedByUserId = paymentAcceptedByUserId;
    }

    public String getPaymentAcceptedByUserName() {
        return paymentAcceptedByUserName;
    }

    public void setPaymentAcceptedByUserName(String paymentAcceptedByUserName) {
        this.paymentAcceptedByUserName = paymentAcceptedByUserName;
    }

    public List<String> getUserRecipientsIds() {
        return userRecipientsIds;
    }

    /**
     * Stores the caller's list itself, not a copy, so adding to that list later also changes this
     * row. The getters likewise hand out the stored list, which may be null.
     */
    public void setUserRecipientsIds(List<String> userRecipientsIds) {
        this.userRecipientsIds = userRecipientsIds;
    }

    public List<String> getUserRecipientsNames() {
        return userRecipientsNames;
    }

    public void setUserRecipientsNames(List<String> userRecipientsNames) {
        this.userRecipientsNames = userRecipientsNames;
    }

    /**
     * Same value as isActive, which starts true for a new row.
     */
    public boolean getActive() {
        return isActive;
    }

}
