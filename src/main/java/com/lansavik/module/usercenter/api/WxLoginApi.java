package com.lansavik.module.usercenter.api;

import com.lansavik.module.usercenter.event.AuthEvent;

/**
 * Trades a WeChat auth code for the WeChat account. No WeChat server is reachable from this build
 * (sign-in is not rebuilt), so the callback hears SSO_FAILURE.
 */
public class WxLoginApi {

    public interface Callback {
        void onResult(AuthEvent event);
    }

    public static void login(String code, String appId, Callback callback) {
        callback.onResult(new AuthEvent(AuthEvent.Type.SSO_FAILURE, null, "WeChat sign-in is not available"));
    }
}
