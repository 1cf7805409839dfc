/*
 * Holds a school's fields with plain getters and setters and derives nothing from them. Several
 * flags can be read under more than one getter name, and the translation flag under three. The
 * address fields are ordinary fields that stay null until a caller sets them.
 */
package com.renvirix.data.entities;

import java.util.Date;

/**
 * A school (organization): a row of the Schools table. address, city, postCode and countryNativeName are
 * not local columns: only the invitation code check fills them.
 */
public class Schools {

    private String id;
    private String version;
    private String createdBy;
    private String updatedBy;
    /**
     * Starts true, so a new school is active until setActive(false) is called.
     */
    private boolean isActive = true;
    private Date createdAt;
    private Date updatedAt;
    private String name;
    private String applicationType;
    /**
     * Defaults to false; isAppsIntegrationsEnabled() and getAppsIntegrationsEnabled() both return
     * it.
     */
    private boolean appsIntegrationsEnabled;
    private String country;
    /**
     * Defaults to false; isAreTranslationsAllowed(), getAreTranslationsAllowed() and
     * isTranslationAllowed() all return it.
     */
    private boolean areTranslationsAllowed;
    /**
     * Unlike the other flags it has only a get-prefixed getter and no is-prefixed one.
     */
    private boolean freeTutoringEligible;
    /**
     * These four strings start null and keep whatever text is set, with no format checks.
     */
    private String address;
    private String city;
    private String postCode;
    private String countryNativeName;

    public Schools() {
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

    public String getApplicationType() {
        return applicationType;
    }

    public void setApplicationType(String applicationType) {
        this.applicationType = applicationType;
    }

    public boolean isAppsIntegrationsEnabled() {
        return appsIntegrationsEnabled;
    }

    public boolean getAppsIntegrationsEnabled() {
        return appsIntegrationsEnabled;
    }

    public void setAppsIntegrationsEnabled(boolean appsIntegrationsEnabled) {
        this.appsIntegrationsEnabled = appsIntegrationsEnabled;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean isAreTranslationsAllowed() {
        return areTranslationsAllowed;
    }

    public boolean getAreTranslationsAllowed() {
        return areTranslationsAllowed;
    }

    public void setAreTranslationsAllowed(boolean areTranslationsAllowed) {
        this.areTranslationsAllowed = areTranslationsAllowed;
    }

    public boolean getFreeTutoringEligible() {
        return freeTutoringEligible;
    }

    public void setFreeTutoringEligible(boolean freeTutoringEligible) {
        this.freeTutoringEligible = freeTutoringEligible;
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

    public String getCountryNativeName() {
        return countryNativeName;
    }

    public void setCountryNativeName(String countryNativeName) {
        this.countryNativeName = countryNativeName;
    }

    /**
     * Reads the same field as isActive().
     */
    public boolean getActive() {
        return isActive;
    }


    /**
     * A third name for areTranslationsAllowed, alongside isAreTranslationsAllowed() and
     * getAreTranslationsAllowed().
     */
    public boolean isTranslationAllowed() {
        return areTranslationsAllowed;
    }
}
