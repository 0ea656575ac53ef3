package com.lansavik.modules.usercenter.model;

/** The answer of a login: status 1 with the user's id and profile, else an error code. */
public class LoginResponse {

    int status;
    String userId;
    int errorCode;
    UserProfile user;

    public int getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public UserProfile getUser() {
        return user;
    }
}
