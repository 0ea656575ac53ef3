package com.lansavik.module.usercenter.activity;

import com.lansavik.module.usercenter.event.AuthEvent;
import com.lansavik.module.usercenter.sso.SsoLogin;

/** The end of binding an SSO login, passed to the login screen. */
class SsoLoginListener implements SsoLogin.Listener {

    private final LoginActivity activity;

    SsoLoginListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindEvent(AuthEvent event) {
        activity.cancelLineRequest();
        activity.onBindEvent(event);
    }
}
