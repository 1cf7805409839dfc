/*
 * Holds one entry of the class picker and works out, from its fields, which paid plan is in force
 * and whether the entry is a holder organization or a holder class. The plan checks all go through
 * getPurchasedFeatureType, which compares purchasedUntil with the current time on each call. So
 * isBasic, isPlus, isMax and isPlusDemo can change their answer as time passes without any field
 * changing. The holder checks compare itemType with the values of InventoryItemType exactly, case
 * included. Everything else is a plain field with a getter and setter; completed and isParent have
 * getters only.
 */
package com.renvirix.data.entities;

import android.text.TextUtils;
import com.renvirix.data.enums.PurchasedFeatureType;
import java.util.Date;

/**
 * An entry of the class picker (a school, class, pupil or holder organization): a row of the table
 * that is pulled as "Common".
 */
public class Inventory {

    private String id;
    private String name;
    private String organizationParticipantsType;
    /**
     * Compared with exact equals in isHolderOrganization and isHolderClass. A value that differs
     * only in case matches neither check, although InventoryItemType.get would accept it.
     */
    private String itemType;
    private String schoolClassId;
    private String schoolClassName;
    private String schoolId;
    private String schoolName;
    private String schoolClassPictureId;
    /**
     * The stored plan name, read only through PurchasedFeatureType.get; an expired purchasedUntil
     * overrides it.
     */
    private String purchasedFeature;
    /**
     * Null means no end date, so the stored plan is taken as it is; a past date turns any plan
     * into BASIC.
     */
    private Date purchasedUntil;
    private boolean hasUnreadMessages;
    private boolean hasUnreadDiscussions;
    private String applicationType;
    private boolean isFoxAdmin;
    private String teacherRole;
    private boolean canCreateClasses;
    private boolean isActive = true;
    private boolean hasUnreadNews;
    private boolean isSchoolValid;
    private boolean isSchoolTerminated;
    private boolean isConnectedToPrincipal;
    private String colorCode;
    private boolean isTeamClass;
    /**
     * Identifier compared with schoolId in isHolderClass; a null or empty value makes that check
     * false.
     */
    private String schoolHolder;
    private boolean migrationPending;
    private boolean isTestOrganization;
    private String schoolOrganizationType;

    public Inventory() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrganizationParticipantsType() {
        return organizationParticipantsType;
    }

    public void setOrganizationParticipantsType(String organizationParticipantsType) {
        this.organizationParticipantsType = organizationParticipantsType;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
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

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolClassPictureId() {
        return schoolClassPictureId;
    }

    public void setSchoolClassPictureId(String schoolClassPictureId) {
        this.schoolClassPictureId = schoolClassPictureId;
    }

    public String getPurchasedFeature() {
        return purchasedFeature;
    }

    public void setPurchasedFeature(String purchasedFeature) {
        this.purchasedFeature = purchasedFeature;
    }

    public Date getPurchasedUntil() {
        return purchasedUntil;
    }

    public void setPurchasedUntil(Date purchasedUntil) {
        this.purchasedUntil = purchasedUntil;
    }

    /**
     * isHasUnreadMessages and getHasUnreadMessages return the same field; the unread discussion,
     * unread news, can-create-classes and migration flags follow the same pairing.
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

    public boolean isHasUnreadDiscussions() {
        return hasUnreadDiscussions;
    }

    public boolean getHasUnreadDiscussions() {
        return hasUnreadDiscussions;
    }

    public void setHasUnreadDiscussions(boolean hasUnreadDiscussions) {
        this.hasUnreadDiscussions = hasUnreadDiscussions;
    }

    public String getApplicationType() {
        return applicationType;
    }

    public void setApplicationType(String applicationType) {
        this.applicationType = applicationType;
    }

    public boolean isFoxAdmin() {
        return isFoxAdmin;
    }

    public void setFoxAdmin(boolean isFoxAdmin) {
        this.isFoxAdmin = isFoxAdmin;
    }

    public String getTeacherRole() {
        return teacherRole;
    }

    public void setTeacherRole(String teacherRole) {
        this.teacherRole = teacherRole;
    }

    public boolean isCanCreateClasses() {
        return canCreateClasses;
    }

    public boolean getCanCreateClasses() {
        return canCreateClasses;
    }

    public void setCanCreateClasses(boolean canCreateClasses) {
        this.canCreateClasses = canCreateClasses;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean isHasUnreadNews() {
        return hasUnreadNews;
    }

    public boolean getHasUnreadNews() {
        return hasUnreadNews;
    }

    public void setHasUnreadNews(boolean hasUnreadNews) {
        this.hasUnreadNews = hasUnreadNews;
    }

    public boolean isSchoolValid() {
        return isSchoolValid;
    }

    public void setSchoolValid(boolean isSchoolValid) {
        this.isSchoolValid = isSchoolValid;
    }

    public boolean isSchoolTerminated() {
        return isSchoolTerminated;
    }

    public void setSchoolTerminated(boolean isSchoolTerminated) {
        this.isSchoolTerminated = isSchoolTerminated;
    }

    public boolean isConnectedToPrincipal() {
        return isConnectedToPrincipal;
    }

    public void setConnectedToPrincipal(boolean isConnectedToPrincipal) {
        this.isConnectedToPrincipal = isConnectedToPrincipal;
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public boolean isTeamClass() {
        return isTeamClass;
    }

    public void setTeamClass(boolean isTeamClass) {
        this.isTeamClass = isTeamClass;
    }

    public String getSchoolHolder() {
        return schoolHolder;
    }

    public void setSchoolHolder(String schoolHolder) {
        this.schoolHolder = schoolHolder;
    }

    public boolean isMigrationPending() {
        return migrationPending;
    }

    public boolean getMigrationPending() {
        return migrationPending;
    }

    public void setMigrationPending(boolean migrationPending) {
        this.migrationPending = migrationPending;
    }

    public boolean isTestOrganization() {
        return isTestOrganization;
    }

    public void setTestOrganization(boolean isTestOrganization) {
        this.isTestOrganization = isTestOrganization;
    }

    public String getSchoolOrganizationType() {
        return schoolOrganizationType;
    }

    public void setSchoolOrganizationType(String schoolOrganizationType) {
        this.schoolOrganizationType = schoolOrganizationType;
    }

    /**
     * Reads the same field as isActive, which starts true.
     */
    public boolean getActive() {
        return isActive;
    }


    /**
     * The plan in force: the stored plan, or BASIC once purchasedUntil has passed. An unknown or
     * missing plan is BASIC.
     */
    public PurchasedFeatureType getPurchasedFeatureType() {
        // The expiry check runs first. With purchasedUntil set to yesterday and a stored MAX plan,
        // before(now) is true, so the result is BASIC and isMax is false. A date equal to now is
        // not before it, so the plan still holds at that instant. A new Date is made on each call,
        // so two calls a moment apart may differ.
        if (purchasedUntil != null && purchasedUntil.before(new Date())) {
            return PurchasedFeatureType.BASIC;
        }
        // Reached when purchasedUntil is null or not yet passed; the stored text alone decides the
        // plan.
        return PurchasedFeatureType.get(purchasedFeature);
    }

    /**
     * Each of these four checks calls getPurchasedFeatureType once, so for a single moment at most
     * one of them is true, and each of them reads the clock.
     */
    public boolean isBasic() {
        return getPurchasedFeatureType() == PurchasedFeatureType.BASIC;
    }

    public boolean isPlus() {
        return getPurchasedFeatureType() == PurchasedFeatureType.PLUS;
    }

    public boolean isMax() {
        return getPurchasedFeatureType() == PurchasedFeatureType.MAX;
    }

    /**
     * The demo (trial) of the paid plan, while it runs.
     */
    public boolean isPlusDemo() {
        return getPurchasedFeatureType() == PurchasedFeatureType.DEMO;
    }

    public boolean isHolderOrganization() {
        // Calls equals on the constant's value, so a null itemType gives false rather than an
        // exception.
        return InventoryItemType.HOLDER_ORGANIZATION.getValue().equals(itemType);
    }

    /**
     * A class that belongs to the holder organization itself (its school is the holder).
     */
    public boolean isHolderClass() {
        // The isEmpty test comes before schoolHolder.equals, which keeps a null schoolHolder from
        // reaching that call. Example: itemType equals CLASS's value and schoolHolder and schoolId
        // hold the same id, so the result is true; if schoolId is null, equals gives false.
        return InventoryItemType.CLASS.getValue().equals(itemType)
                && !TextUtils.isEmpty(schoolHolder) && schoolHolder.equals(schoolId);
    }


    /** Sent by the server for a class whose school year has ended (not a local column). */
    private boolean completed;
    /** Sent by the server for an entry of the user's own child (not a local column). */
    private boolean isParent;

    /**
     * Neither completed nor isParent has a setter, so no method of this class changes them; they
     * stay false unless filled in from outside these methods.
     */
    public boolean getCompleted() {
        return completed;
    }

    public boolean isParent() {
        return isParent;
    }
}
