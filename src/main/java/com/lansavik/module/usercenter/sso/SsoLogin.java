package com.lansavik.module.usercenter.sso;

import com.lansavik.module.usercenter.event.AuthEvent;
import com.lansavik.module.usercenter.models.SsoInfo;

/**
 * Binds an SSO login to an account of the app. The app's server binds none (sign-in through QQ,
 * Weibo and WeChat is not available), so the listener hears BIND_USER_FAILURE.
 */
public class SsoLogin {

    public interface Listener {
        void onBindEvent(AuthEvent event);
    }

    public static void login(SsoInfo info, Listener listener) {
        listener.onBindEvent(new AuthEvent(AuthEvent.Type.BIND_USER_FAILURE, info,
                "No account is bound to this " + (info != null ? info.type : "SSO") + " login"));
    }
}
