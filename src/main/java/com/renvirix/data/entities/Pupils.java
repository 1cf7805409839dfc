/*
 * Holds one pupil as plain fields and, as a Person, supplies the id and display name that pick
 * lists use. Most getters return fields unchanged. getFullName builds the name from first and last
 * name, and the two organization type strings are stored raw and mapped to enums only when read.
 * getParticipantsType then turns the participants enum back into its value.
 */
package com.renvirix.data.entities;

import com.renvirix.data.enums.OrganizationEmployeesType;
import com.renvirix.data.enums.OrganizationParticipantsType;
import java.util.Date;
import java.util.List;

/**
 * A pupil of a class: a row of the Pupils table.
 */
public class Pupils extends Person {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    /**
     * Defaults to true, so a new pupil is active until setActive(false) is called. isActive() and
     * getActive() read the same field.
     */
    private boolean isActive = true;
    private Date createdAt;
    private Date updatedAt;
    private String pupilMasterDataId;
    private String gender;
    private String firstName;
    private String lastName;
    /**
     * Kept as a String, not a Date, so it is stored exactly as given with no parsing or format
     * check.
     */
    private String birthday;
    private String address;
    private String city;
    private String postCode;
    private String country;
    private String pupilComments;
    private String emergencyComments;
    private String classId;
    /**
     * Null until set and held by reference. Changing the list that was passed in or returned also
     * changes this pupil's parent ids.
     */
    private List<String> pupilParentsUserIds;
    /**
     * genderString and gender are set separately, and neither is derived from the other in this
     * class.
     */
    private String genderString;
    private String className;
    private String schoolId;
    private String schoolName;
    /**
     * Raw text with setters but no plain getters. The getters of the same names at the end of the
     * class convert it to an enum on every call, so a new value takes effect at the next read.
     */
    private String organizationEmployeesType;
    private String organizationParticipantsType;

    public Pupils() {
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

    public String getPupilMasterDataId() {
        return pupilMasterDataId;
    }

    public void setPupilMasterDataId(String pupilMasterDataId) {
        this.pupilMasterDataId = pupilMasterDataId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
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

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPupilComments() {
        return pupilComments;
    }

    public void setPupilComments(String pupilComments) {
        this.pupilComments = pupilComments;
    }

    public String getEmergencyComments() {
        return emergencyComments;
    }

    public void setEmergencyComments(String emergencyComments) {
        this.emergencyComments = emergencyComments;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public List<String> getPupilParentsUserIds() {
        return pupilParentsUserIds;
    }

    public void setPupilParentsUserIds(List<String> pupilParentsUserIds) {
        this.pupilParentsUserIds = pupilParentsUserIds;
    }

    public String getGenderString() {
        return genderString;
    }

    public void setGenderString(String genderString) {
        this.genderString = genderString;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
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

    public void setOrganizationEmployeesType(String organizationEmployeesType) {
        this.organizationEmployeesType = organizationEmployeesType;
    }

    public void setOrganizationParticipantsType(String organizationParticipantsType) {
        this.organizationParticipantsType = organizationParticipantsType;
    }

    public boolean getActive() {
        return isActive;
    }

    /**
     * Overrides Person.getFullName, so lists that show Persons show this joined name for pupils.
     */
    @Override
    public String getFullName() {
        // Trims each part and skips null or blank ones. A first name with padding spaces and no
        // last name gives just the trimmed first name. Two blank parts give "", never null.
        return PersonNames.join(firstName, lastName);
    }

    /**
     * Who takes part for the pupil (the organization's participants type, e.g. "Parents").
     */
    public String getParticipantsType() {
        // Goes through getOrganizationParticipantsType, so the raw string is first mapped to the
        // enum. The text returned is that enum's value, not the stored string.
        return getOrganizationParticipantsType().getValue();
    }

    /**
     * Who the organization's staff are (teachers, employees ...); unknown values map as
     * OrganizationEmployeesType.get does.
     */
    public OrganizationEmployeesType getOrganizationEmployeesType() {
        return OrganizationEmployeesType.get(organizationEmployeesType);
    }

    /**
     * Who the organization's participants are (pupils, parents, members); unknown values give
     * PUPILS.
     */
    public OrganizationParticipantsType getOrganizationParticipantsType() {
        // Each call maps the stored string afresh and nothing is cached, so a call to
        // setOrganizationParticipantsType changes what the next call returns.
        return OrganizationParticipantsType.get(organizationParticipantsType);
    }

}
