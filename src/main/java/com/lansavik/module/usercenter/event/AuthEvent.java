package com.lansavik.module.usercenter.event;

import com.lansavik.module.usercenter.models.SsoInfo;

/** The end of an SSO login or of binding its account: the SSO user, or a message (the user as JSON when bound). */
public class AuthEvent {

    public enum Type {
        SSO_COMPLETE, SSO_FAILURE, SSO_CANCEL, BIND_USER_COMPLETE, BIND_USER_FAILURE
    }

    private final Type type;
    private final SsoInfo user;
    private final String message;

    public AuthEvent(Type type, SsoInfo user, String message) {
        this.type = type;
        this.user = user;
        this.message = message;
    }

    public Type getType() {
        return type;
    }

    public SsoInfo getUser() {
        return user;
    }

    public String getMessage() {
        return message;
    }
}
