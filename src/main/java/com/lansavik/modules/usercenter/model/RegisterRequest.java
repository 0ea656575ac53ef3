/*
 * Collects the four values a new account is registered with; each is filled through its own
 * setter, with no checks, and none of them has a getter.
 */
package com.lansavik.modules.usercenter.model;

/** What a new account is registered with. */
public class RegisterRequest {

    String nickname;
    String phone;
    String password;
    String verifyCode;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
