package com.renvirix.data.remote.beans;

import com.renvirix.data.entities.Users;
import com.renvirix.data.enums.RoleType;
import com.renvirix.data.enums.UserType;

import java.util.HashMap;
import java.util.Map;

/**
 * Answer of sign-in, SSO sign-in and token check: the user, one auth token per role the user holds
 * (JSON object keyed by RoleType name), the user's actor id per role, the highest role per
 * organization, and when the tutoring advertising may show next (may be absent).
 */
public class LoginResponse {

    private Users user;
    private Map<RoleType, String> tokens;
    private Map<RoleType, String> allActorTypeIds;
    private Map<String, UserType> organizationMaxRoles;
    private String goStudentAdvertisingTime;

    public Users getUser() {
        return user;
    }

    public void setUser(Users user) {
        this.user = user;
    }

    public Map<RoleType, String> getTokens() {
        return tokens != null ? tokens : new HashMap<RoleType, String>();
    }

    public void setTokens(Map<RoleType, String> tokens) {
        this.tokens = tokens;
    }

    public Map<RoleType, String> getAllActorTypeIds() {
        return allActorTypeIds != null ? allActorTypeIds : new HashMap<RoleType, String>();
    }

    public void setAllActorTypeIds(Map<RoleType, String> allActorTypeIds) {
        this.allActorTypeIds = allActorTypeIds;
    }

    public Map<String, UserType> getOrganizationMaxRoles() {
        return organizationMaxRoles != null ? organizationMaxRoles : new HashMap<String, UserType>();
    }

    public void setOrganizationMaxRoles(Map<String, UserType> organizationMaxRoles) {
        this.organizationMaxRoles = organizationMaxRoles;
    }

    public String getGoStudentAdvertisingTime() {
        return goStudentAdvertisingTime;
    }

    public void setGoStudentAdvertisingTime(String goStudentAdvertisingTime) {
        this.goStudentAdvertisingTime = goStudentAdvertisingTime;
    }
}
