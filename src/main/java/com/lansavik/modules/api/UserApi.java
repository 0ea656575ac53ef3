package com.lansavik.modules.api;

import com.lansavik.general.base.http.line.ResponseHandler;
import com.lansavik.modules.usercenter.model.RegisterRequest;

/**
 * The user accounts. Each answer reaches the handler under the request id named here. The account
 * calls answer only for a user signed in on the server.
 */
public interface UserApi {

    /** Id 1, LoginResponse; a signed-in user is stored as the app's user. */
    void login(String phone, String password, ResponseHandler handler);

    /** Id 24, Integer: 0 sent, 1..5 why not. */
    void requestVerifyCode(String phone, ResponseHandler handler);

    /** Id 25, UserProfile (status 0 and a message when refused). */
    void register(RegisterRequest request, ResponseHandler handler);

    /** Id 16, UserProfile; stored as the app's user. */
    void fetchUserInfo(String userId, ResponseHandler handler);

    /** Id 18, Integer: the user's coins of that kind. */
    void fetchAccountInfo(String userId, int type, ResponseHandler handler);

    /** Id 26, UserProfile of the account bound to the SSO login. */
    void bindSsoAccount(String ssoInfo, ResponseHandler handler);

    /** Id 18, Integer: the user's coins of that kind. */
    void requestCoins(String userId, int type, ResponseHandler handler);

    /** Id 19, String: the user's invitation link. */
    void requestShareUrl(String userId, ResponseHandler handler);

    /** Id 17, UserShareInfo: counts of the user's shared themes. */
    void requestShareInfo(String userId, ResponseHandler handler);
}
