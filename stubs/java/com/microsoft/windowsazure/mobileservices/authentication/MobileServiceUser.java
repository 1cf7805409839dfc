/*
 * Small replacement of the Azure Mobile Services Android client, written from the project's
 * callers (no registry serves the original).
 */
package com.microsoft.windowsazure.mobileservices.authentication;

/** A signed-in user: its id and the token every request of its client carries. */
public class MobileServiceUser {

    private final String userId;
    private String authenticationToken;

    public MobileServiceUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getAuthenticationToken() {
        return authenticationToken;
    }

    public void setAuthenticationToken(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }
}
