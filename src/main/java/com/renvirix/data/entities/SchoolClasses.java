/*
 * Holds a class's fields with plain getters and setters and derives a few values from them.
 * getPurchasedFeatureType weighs the stored plan against purchasedUntil and the current clock, and
 * isBasic, isPlus, isMax and isPlusDemo each call it afresh, so their answers can change as time
 * passes with no field being set. The two organization type strings have setters only and are read
 * back as enums through their getters. getLogoUrl is static and builds a picture URL from the
 * configured base URL and a picture id passed in by the caller.
 */
package com.renvirix.data.entities;

import android.text.TextUtils;
import com.renvirix.data.enums.OrganizationEmployeesType;
import com.renvirix.data.enums.OrganizationParticipantsType;
import com.renvirix.data.enums.PurchasedFeatureType;
import com.renvirix.settings.SettingsFacade;
import java.util.Date;
import java.util.List;

/**
 * A class of a school: a row of the SchoolClasses table.
 */
public class SchoolClasses {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    /**
     * Starts true, so a new class is active until setActive(false) is called.
     */
    private boolean isActive = true;
    private Date createdAt;
    private Date updatedAt;
    private String name;
    private int schoolYearStart;
    private String schoolId;
    private String schoolName;
    /**
     * The setter keeps the caller's list itself and the getter hands that same list back, so
     * changes made through either reference show in this object.
     */
    private List<String> teachersUserIds;
    private String adminTeacherEmail;
    private String schoolPostCode;
    /**
     * getPurchasedFeature returns this stored text even after purchasedUntil has passed; only
     * getPurchasedFeatureType applies the expiry.
     */
    private String purchasedFeature;
    private Date purchasedUntil;
    private int teachersCount;
    private int pupilsCount;
    private int parentsCount;
    /**
     * Both organization type fields hold raw text and have no raw getter; reads go through the
     * enum getters below.
     */
    private String organizationEmployeesType;
    private String organizationParticipantsType;
    private String pictureId;
    private boolean isConnectedToPrincipal;
    /**
     * Stored as given; nothing here compares the used size with the maximum.
     */
    private double foxDriveMaxSize;
    private double foxDriveUsedSize;
    private String applicationType;
    private String colorCode;
    private boolean isTeamClass;
    private boolean schoolAppsIntegrationsEnabled;
    private boolean areTranslationsAllowed;
    private boolean areSchoolTranslationsAllowed;
    private String region;
    private String teacherId;

    public SchoolClasses() {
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSchoolYearStart() {
        return schoolYearStart;
    }

    public void setSchoolYearStart(int schoolYearStart) {
        this.schoolYearStart = schoolYearStart;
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

    public List<String> getTeachersUserIds() {
        return teachersUserIds;
    }

    public void setTeachersUserIds(List<String> teachersUserIds) {
        this.teachersUserIds = teachersUserIds;
    }

    public String getAdminTeacherEmail() {
        return adminTeacherEmail;
    }

    public void setAdminTeacherEmail(String adminTeacherEmail) {
        this.adminTeacherEmail = adminTeacherEmail;
    }

    public String getSchoolPostCode() {
        return schoolPostCode;
    }

    public void setSchoolPostCode(String schoolPostCode) {
        this.schoolPostCode = schoolPostCode;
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

    public int getTeachersCount() {
        return teachersCount;
    }

    public void setTeachersCount(int teachersCount) {
        this.teachersCount = teachersCount;
    }

    public int getPupilsCount() {
        return pupilsCount;
    }

    public void setPupilsCount(int pupilsCount) {
        this.pupilsCount = pupilsCount;
    }

    public int getParentsCount() {
        return parentsCount;
    }

    public void setParentsCount(int parentsCount) {
        this.parentsCount = parentsCount;
    }

    /**
     * Accepts any text; it is converted only when getOrganizationEmployeesType is called.
     */
    public void setOrganizationEmployeesType(String organizationEmployeesType) {
        this.organizationEmployeesType = organizationEmployeesType;
    }

    /**
     * Accepts any text; it is converted only when getOrganizationParticipantsType is called.
     */
    public void setOrganizationParticipantsType(String organizationParticipantsType) {
        this.organizationParticipantsType = organizationParticipantsType;
    }

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public boolean isConnectedToPrincipal() {
        return isConnectedToPrincipal;
    }

    public void setConnectedToPrincipal(boolean isConnectedToPrincipal) {
        this.isConnectedToPrincipal = isConnectedToPrincipal;
    }

    public double getFoxDriveMaxSize() {
        return foxDriveMaxSize;
    }

    public void setFoxDriveMaxSize(double foxDriveMaxSize) {
        this.foxDriveMaxSize = foxDriveMaxSize;
    }

    public double getFoxDriveUsedSize() {
        return foxDriveUsedSize;
    }

    public void setFoxDriveUsedSize(double foxDriveUsedSize) {
        this.foxDriveUsedSize = foxDriveUsedSize;
    }

    public String getApplicationType() {
        return applicationType;
    }

    public void setApplicationType(String applicationType) {
        this.applicationType = applicationType;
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

    public boolean isSchoolAppsIntegrationsEnabled() {
        return schoolAppsIntegrationsEnabled;
    }

    public boolean getSchoolAppsIntegrationsEnabled() {
        return schoolAppsIntegrationsEnabled;
    }

    public void setSchoolAppsIntegrationsEnabled(boolean schoolAppsIntegrationsEnabled) {
        this.schoolAppsIntegrationsEnabled = schoolAppsIntegrationsEnabled;
    }

    public boolean isAreTranslationsAllowed() {
        return areTranslationsAllowed;
    }

    /**
     * Returns the same field as isAreTranslationsAllowed() and isTranslationAllowed().
     */
    public boolean getAreTranslationsAllowed() {
        return areTranslationsAllowed;
    }

    public void setAreTranslationsAllowed(boolean areTranslationsAllowed) {
        this.areTranslationsAllowed = areTranslationsAllowed;
    }

    public boolean isAreSchoolTranslationsAllowed() {
        return areSchoolTranslationsAllowed;
    }

    /**
     * Returns the same field as isAreSchoolTranslationsAllowed() and
     * isSchoolTranslationsAllowed().
     */
    public boolean getAreSchoolTranslationsAllowed() {
        return areSchoolTranslationsAllowed;
    }

    public void setAreSchoolTranslationsAllowed(boolean areSchoolTranslationsAllowed) {
        this.areSchoolTranslationsAllowed = areSchoolTranslationsAllowed;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    /**
     * Reads the same field as isActive().
     */
    public boolean getActive() {
        return isActive;
    }


    /**
     * The plan in force: the stored plan, or BASIC once purchasedUntil has passed. An unknown or
     * missing plan is BASIC.
     */
    public PurchasedFeatureType getPurchasedFeatureType() {
        // Date.before is true only for a moment strictly earlier than now, so an expiry one second
        // in the past turns a stored MAX plan into BASIC, while a null purchasedUntil skips the
        // check and the stored plan stands.
        if (purchasedUntil != null && purchasedUntil.before(new Date())) {
            return PurchasedFeatureType.BASIC;
        }
        return PurchasedFeatureType.get(purchasedFeature);
    }

    /**
     * Each plan check makes its own getPurchasedFeatureType call, so two checks made on either
     * side of the expiry moment can disagree.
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

    /**
     * The URL of a class picture, or null when the class has none. The picture is served under the
     * backend's file API.
     */
    public static String getLogoUrl(String pictureId) {
        // TextUtils.isEmpty is true for both null and "", so either one gives a null URL.
        if (TextUtils.isEmpty(pictureId)) {
            return null;
        }
        // Appends the path to baseUrl() with no separator added, so for pictureId "p1" the result
        // is baseUrl() followed directly by "api/Files/SchoolClasses/Pictures/p1".
        return SettingsFacade.baseUrl() + "api/Files/SchoolClasses/Pictures/" + pictureId;
    }

    /**
     * Who the organization's staff are (teachers, employees ...); unknown values map as
     * OrganizationEmployeesType.get does.
     */
    public OrganizationEmployeesType getOrganizationEmployeesType() {
        // Converts the stored text on every call; nothing is cached.
        return OrganizationEmployeesType.get(organizationEmployeesType);
    }

    /**
     * Who the organization's participants are (pupils, parents, members); unknown values give
     * PUPILS.
     */
    public OrganizationParticipantsType getOrganizationParticipantsType() {
        return OrganizationParticipantsType.get(organizationParticipantsType);
    }


    /**
     * A third name for areTranslationsAllowed, the same value that isAreTranslationsAllowed()
     * returns.
     */
    public boolean isTranslationAllowed() {
        return areTranslationsAllowed;
    }

    /**
     * A third name for areSchoolTranslationsAllowed, the same value that
     * isAreSchoolTranslationsAllowed() returns.
     */
    public boolean isSchoolTranslationsAllowed() {
        return areSchoolTranslationsAllowed;
    }
}
