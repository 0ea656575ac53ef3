/*
 * Turns each end of a Weibo authorization into an AuthEvent for the login screen: completion
 * carries a Sina SsoInfo read from the bundle, failure the exception's message, cancel a fixed
 * text.
 */
package com.lansavik.module.usercenter.activity;

import android.os.Bundle;

import com.lansavik.module.usercenter.event.AuthEvent;
import com.lansavik.module.usercenter.models.LoginType;
import com.lansavik.module.usercenter.models.SsoInfo;
import com.sina.weibo.sdk.a.WeiboAuthListener;

/** The end of a Weibo login, passed to the login screen. */
class SinaAuthListener implements WeiboAuthListener {

    private final LoginActivity activity;

    SinaAuthListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Bundle values) {
        // The nickname stays null, and a uid or token key missing from the bundle gives a null
        // field.
        activity.onSsoEvent(new AuthEvent(AuthEvent.Type.SSO_COMPLETE, new SsoInfo(LoginType.Sina,
                values.getString("uid"), values.getString("access_token"), null), null));
    }

    @Override
    public void onWeiboException(Exception e) {
        // String.valueOf makes a null exception message the text "null".
        activity.onSsoEvent(new AuthEvent(AuthEvent.Type.SSO_FAILURE, null, String.valueOf(e.getMessage())));
    }

    @Override
    public void onCancel() {
        activity.onSsoEvent(new AuthEvent(AuthEvent.Type.SSO_CANCEL, null, "Weibo login cancelled"));
    }
}
