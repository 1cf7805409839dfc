/*
 * Holds a user account as mutable state and turns a few raw values into typed answers. Most fields
 * are profile data and settings stored as given, and most boolean settings can be read through
 * both is- and get-prefixed getters. The actor type is kept as text and read back as a UserType by
 * a case-insensitive match, which isParentOrTeacher builds on. The school's switched-on and
 * switched-off modules sit in a nested PropertiesSchool object that the two feature checks read.
 */
package com.renvirix.data.entities;

import com.renvirix.data.enums.SchoolPropertiesType;
import com.renvirix.data.enums.UserType;
import java.util.Date;
import java.util.Locale;

/**
 * A user account: a row of the Users table, and the user of the login answer.
 */
public class Users {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    /**
     * Defaults to true; isActive() and getActive() both read it.
     */
    private boolean isActive = true;
    private Date createdAt;
    private Date updatedAt;
    private String email;
    private String title;
    private String firstName;
    private String lastName;
    private boolean openForParentsDiscussions;
    private String phoneNumber1Country;
    private String phoneNumber1;
    private String phoneNumber2Country;
    private String phoneNumber2;
    /**
     * Raw actor type text with no getter of its own: getActorType returns an enum instead, and the
     * two setActorType overloads are the only ways to write it.
     */
    private String actorType;
    private String relatedActorId;
    private String appLanguageCode;
    private String languageCode;
    private boolean emailNotificationsEnabled;
    private boolean marketingEmailsAllowed;
    private boolean multipleRolesEnabled;
    private Date askForRatingOnDate;
    private String applicationRating;
    private String ratingComment;
    /**
     * The quiet hours and the weekend flag are stored as given; no method here parses the two time
     * strings or compares them.
     */
    private String quietHoursFromUtc;
    private String quietHoursToUtc;
    private boolean quietOnWeekends;
    private boolean isDemoAccount;

    public Users() {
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public boolean isOpenForParentsDiscussions() {
        return openForParentsDiscussions;
    }

    public boolean getOpenForParentsDiscussions() {
        return openForParentsDiscussions;
    }

    public void setOpenForParentsDiscussions(boolean openForParentsDiscussions) {
        this.openForParentsDiscussions = openForParentsDiscussions;
    }

    public String getPhoneNumber1Country() {
        return phoneNumber1Country;
    }

    public void setPhoneNumber1Country(String phoneNumber1Country) {
        this.phoneNumber1Country = phoneNumber1Country;
    }

    public String getPhoneNumber1() {
        return phoneNumber1;
    }

    public void setPhoneNumber1(String phoneNumber1) {
        this.phoneNumber1 = phoneNumber1;
    }

    public String getPhoneNumber2Country() {
        return phoneNumber2Country;
    }

    public void setPhoneNumber2Country(String phoneNumber2Country) {
        this.phoneNumber2Country = phoneNumber2Country;
    }

    public String getPhoneNumber2() {
        return phoneNumber2;
    }

    public void setPhoneNumber2(String phoneNumber2) {
        this.phoneNumber2 = phoneNumber2;
    }

    /**
     * Stores the text unchanged, including its casing and spacing; getActorType later trims it and
     * ignores case. Because an overload taking UserType also exists, a call with a bare null
     * literal is ambiguous and needs a cast to pick one.
     */
    public void setActorType(String actorType) {
        this.actorType = actorType;
    }

    public String getRelatedActorId() {
        return relatedActorId;
    }

    public void setRelatedActorId(String relatedActorId) {
        this.relatedActorId = relatedActorId;
    }

    public String getAppLanguageCode() {
        return appLanguageCode;
    }

    public void setAppLanguageCode(String appLanguageCode) {
        this.appLanguageCode = appLanguageCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public boolean isEmailNotificationsEnabled() {
        return emailNotificationsEnabled;
    }

    public boolean getEmailNotificationsEnabled() {
        return emailNotificationsEnabled;
    }

    public void setEmailNotificationsEnabled(boolean emailNotificationsEnabled) {
        this.emailNotificationsEnabled = emailNotificationsEnabled;
    }

    public boolean isMarketingEmailsAllowed() {
        return marketingEmailsAllowed;
    }

    public boolean getMarketingEmailsAllowed() {
        return marketingEmailsAllowed;
    }

    public void setMarketingEmailsAllowed(boolean marketingEmailsAllowed) {
        this.marketingEmailsAllowed = marketingEmailsAllowed;
    }

    public boolean isMultipleRolesEnabled() {
        return multipleRolesEnabled;
    }

    public boolean getMultipleRolesEnabled() {
        return multipleRolesEnabled;
    }

    public void setMultipleRolesEnabled(boolean multipleRolesEnabled) {
        this.multipleRolesEnabled = multipleRolesEnabled;
    }

    public Date getAskForRatingOnDate() {
        return askForRatingOnDate;
    }

    public void setAskForRatingOnDate(Date askForRatingOnDate) {
        this.askForRatingOnDate = askForRatingOnDate;
    }

    public String getApplicationRating() {
        return applicationRating;
    }

    public void setApplicationRating(String applicationRating) {
        this.applicationRating = applicationRating;
    }

    public String getRatingComment() {
        return ratingComment;
    }

    public void setRatingComment(String ratingComment) {
        this.ratingComment = ratingComment;
    }

    public String getQuietHoursFromUtc() {
        return quietHoursFromUtc;
    }

    public void setQuietHoursFromUtc(String quietHoursFromUtc) {
        this.quietHoursFromUtc = quietHoursFromUtc;
    }

    public String getQuietHoursToUtc() {
        return quietHoursToUtc;
    }

    public void setQuietHoursToUtc(String quietHoursToUtc) {
        this.quietHoursToUtc = quietHoursToUtc;
    }

    public boolean isQuietOnWeekends() {
        return quietOnWeekends;
    }

    public boolean getQuietOnWeekends() {
        return quietOnWeekends;
    }

    public void setQuietOnWeekends(boolean quietOnWeekends) {
        this.quietOnWeekends = quietOnWeekends;
    }

    public boolean isDemoAccount() {
        return isDemoAccount;
    }

    public void setDemoAccount(boolean isDemoAccount) {
        this.isDemoAccount = isDemoAccount;
    }

    public boolean getActive() {
        return isActive;
    }

    /**
     * The actor type as an enum: the server writes it capitalised ("Teacher"), the match ignores
     * case, and a missing or unknown type gives UNKNOWN.
     */
    public UserType getActorType() {
        // A null actorType skips the loop and falls through to UNKNOWN.
        if (actorType != null) {
            for (UserType type : UserType.values()) {
                // Trims and compares ignoring case, so " teacher " and "TEACHER" both give
                // TEACHER; the first matching constant in declaration order is returned.
                if (type.name().equalsIgnoreCase(actorType.trim())) {
                    return type;
                }
            }
        }
        return UserType.UNKNOWN;
    }

    public void setActorType(UserType type) {
        // Turns the enum name into its first letter plus the lower-cased rest, so TEACHER is
        // stored as "Teacher" and PARENT as "Parent", and getActorType maps that text back to the
        // same constant. Locale.ROOT keeps the lower-casing independent of the device language. A
        // null type stores null, which reads back as UNKNOWN.
        this.actorType = type == null ? null : type.name().charAt(0) + type.name().substring(1).toLowerCase(Locale.ROOT);
    }

    /**
     * First and last name separated by a space; a missing part is left out.
     */
    public String getFullName() {
        return PersonNames.join(firstName, lastName);
    }


    /** The school's module switches as the server sends them with the user (not a local column). */
    private PropertiesSchool propertiesSchool;

    /**
     * Returns the stored object, which is null until filled; Users has no setter for it.
     */
    public PropertiesSchool getPropertiesSchool() {
        return propertiesSchool;
    }

    public boolean isParentOrTeacher() {
        // Goes through getActorType, so the raw text's case and spacing do not matter; UNKNOWN and
        // every other type give false.
        UserType type = getActorType();
        return type == UserType.PARENT || type == UserType.TEACHER;
    }

    public boolean isSchoolFeatureActivated(SchoolPropertiesType type) {
        // False when the user has no PropertiesSchool or its list is missing; otherwise
        // List.contains compares with equals, so a listed value must match type.getValue()
        // exactly. The activated and deactivated checks are independent: a module in neither list
        // makes both return false, and one in both lists makes both return true.
        return propertiesSchool != null && propertiesSchool.activatedFeatures != null
                && propertiesSchool.activatedFeatures.contains(type.getValue());
    }

    public boolean isSchoolFeatureDeactivated(SchoolPropertiesType type) {
        // The same null handling as isSchoolFeatureActivated, reading deactivatedFeatures instead.
        return propertiesSchool != null && propertiesSchool.deactivatedFeatures != null
                && propertiesSchool.deactivatedFeatures.contains(type.getValue());
    }

    /** The user's school: its holder organisation and the modules switched on and off for it. */
    public static class PropertiesSchool {
        /**
         * Only holderId has a getter and there are no setters; Users reads the two feature lists
         * through the private fields, which Java allows from the enclosing class.
         */
        private String holderId;
        private java.util.List<String> activatedFeatures;
        private java.util.List<String> deactivatedFeatures;

        public String getHolderId() {
            return holderId;
        }
    }
}
