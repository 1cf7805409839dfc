package com.renvirix.data.remote.beans;

/** Body of the sign-in call (loginApi): the credentials and the app's fixed application type. */
public class LoginRequest {

    private String username;
    private String password;
    private String applicationType;

    public LoginRequest(String username, String password, String applicationType) {
        this.username = username;
        this.password = password;
        this.applicationType = applicationType;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getApplicationType() {
        return applicationType;
    }
}
