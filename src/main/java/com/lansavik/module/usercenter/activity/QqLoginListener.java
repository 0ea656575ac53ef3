/*
 * Turns the three outcomes of a QQ SDK login into AuthEvents for LoginActivity.onSsoEvent:
 * SSO_COMPLETE with the openid and token, SSO_FAILURE with the error text, and SSO_CANCEL.
 */
package com.lansavik.module.usercenter.activity;

import com.lansavik.module.usercenter.event.AuthEvent;
import com.lansavik.module.usercenter.models.LoginType;
import com.lansavik.module.usercenter.models.SsoInfo;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

/** The end of a QQ login, passed to the login screen. */
class QqLoginListener implements IUiListener {

    private final LoginActivity activity;

    QqLoginListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object response) {
        // A response that is not a JSONObject becomes an empty one, so optString returns empty
        // strings for openid and access_token instead of failing.
        JSONObject json = response instanceof JSONObject ? (JSONObject) response : new JSONObject();
        activity.onSsoEvent(new AuthEvent(AuthEvent.Type.SSO_COMPLETE, new SsoInfo(LoginType.QQ,
                json.optString("openid"), json.optString("access_token"), null), null));
    }

    @Override
    public void onError(Object error) {
        // String.valueOf turns the error into text and gives "null" for a null error.
        activity.onSsoEvent(new AuthEvent(AuthEvent.Type.SSO_FAILURE, null, String.valueOf(error)));
    }

    @Override
    public void onCancel() {
        activity.onSsoEvent(new AuthEvent(AuthEvent.Type.SSO_CANCEL, null, "QQ login cancelled"));
    }
}
