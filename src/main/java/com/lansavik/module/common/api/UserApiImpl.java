/*
 * Sends the account requests: login, verify code, register, profile, coins, share data and single
 * sign-on binding. Login and profile fetch are wrapped in StoreUser, which binds the returned user
 * to the user centre before the caller's handler sees the answer. The other calls pass the
 * caller's handler straight through. Map bodies are built from name, value string pairs.
 */
package com.lansavik.module.common.api;

import com.lansavik.general.base.http.line.HttpResponse;
import com.lansavik.general.base.http.line.ResponseHandler;
import com.lansavik.inject.core.Injector;
import com.lansavik.modules.api.UserApi;
import com.lansavik.modules.usercenter.UserCenter;
import com.lansavik.modules.usercenter.model.LoginResponse;
import com.lansavik.modules.usercenter.model.RegisterRequest;
import com.lansavik.modules.usercenter.model.UserProfile;
import com.lansavik.modules.usercenter.model.UserShareInfo;

import org.apache.http.Header;

import java.util.LinkedHashMap;
import java.util.Map;

/** The user accounts over the paths "user/...". A user the server signs in is stored as the app's user. */
class UserApiImpl implements UserApi {

    private final ApiServiceImpl api;

    UserApiImpl(ApiServiceImpl api) {
        this.api = api;
    }

    @Override
    public void login(String phone, String password, ResponseHandler handler) {
        // A login answer carries the user inside a LoginResponse, which StoreUser unwraps.
        api.post(1, LoginResponse.class, new StoreUser(handler), "user/login", body("phone", phone, "password", password));
    }

    @Override
    public void requestVerifyCode(String phone, ResponseHandler handler) {
        api.post(24, Integer.class, handler, "user/code", body("phone", phone));
    }

    @Override
    public void register(RegisterRequest request, ResponseHandler handler) {
        // The RegisterRequest object itself is posted as the body, not a map, and the user it
        // returns is not stored.
        api.post(25, UserProfile.class, handler, "user/register", request);
    }

    @Override
    public void fetchUserInfo(String userId, ResponseHandler handler) {
        api.get(16, UserProfile.class, new StoreUser(handler), "user/info", "uid", userId);
    }

    @Override
    public void fetchAccountInfo(String userId, int type, ResponseHandler handler) {
        // Sends the same request as requestCoins, id 18 on "user/coins"; only the method name
        // differs.
        requestCoins(userId, type, handler);
    }

    @Override
    public void bindSsoAccount(String ssoInfo, ResponseHandler handler) {
        // SSO binding is answered with a UserProfile but is not wrapped, so that user is not
        // stored here.
        api.post(26, UserProfile.class, handler, "user/sso", body("info", ssoInfo));
    }

    @Override
    public void requestCoins(String userId, int type, ResponseHandler handler) {
        api.get(18, Integer.class, handler, "user/coins", "uid", userId, "type", type);
    }

    @Override
    public void requestShareUrl(String userId, ResponseHandler handler) {
        api.get(19, String.class, handler, "user/share_url", "uid", userId);
    }

    @Override
    public void requestShareInfo(String userId, ResponseHandler handler) {
        api.get(17, UserShareInfo.class, handler, "user/share_info", "uid", userId);
    }

    /**
     * Arguments pair up as name, value; an odd last argument has no value and is dropped, so
     * ("phone", "123", "x") gives {phone=123}.
     */
    private static Map<String, String> body(String... kv) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * Stores the signed-in user a login or profile answer carries (with the user centre), then
     * passes every callback on; it outlives a screen that closes meanwhile.
     */
    private class StoreUser extends ResponseHandler {

        /**
         * The caller's handler; every callback is passed on to it whether or not a user was
         * stored.
         */
        private final ResponseHandler target;

        StoreUser(ResponseHandler target) {
            this.target = target;
        }

        @Override
        public void onRequestStart(int taskId) {
            target.onRequestStart(taskId);
        }

        @Override
        public void onRequestFinish(int taskId) {
            target.onRequestFinish(taskId);
        }

        @Override
        public void onRequestSuccess(int taskId, int statusCode, Header[] headers, HttpResponse response) {
            Object data = response.getData();
            // Either answer shape is accepted; any other data, or null, leaves user null and
            // nothing is stored.
            UserProfile user = data instanceof LoginResponse ? ((LoginResponse) data).getUser()
                    : data instanceof UserProfile ? (UserProfile) data : null;
            // The user centre is looked up on each answer; if it is not available, the answer is
            // still passed on.
            UserCenter userCenter = (UserCenter) Injector.getModule("usercenter", UserCenter.class);
            // Only a user with status 1 is bound; a user with any other status is passed on
            // without being stored.
            if (user != null && user.status == 1 && userCenter != null) {
                userCenter.bindUser(api.getContext(), user);
            }
            // Forwarded after binding, so the caller's handler sees the user already stored.
            target.onRequestSuccess(taskId, statusCode, headers, response);
        }

        @Override
        public void onRequestFailure(int taskId, int statusCode, Header[] headers, HttpResponse response,
                Throwable error) {
            target.onRequestFailure(taskId, statusCode, headers, response, error);
        }

        @Override
        public void onRequestCancel(int taskId) {
            target.onRequestCancel(taskId);
        }
    }
}
