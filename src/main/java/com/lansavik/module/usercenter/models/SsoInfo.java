package com.lansavik.module.usercenter.models;

/** What a QQ, Weibo or WeChat login gave: the account's id and token there, and its name. */
public class SsoInfo {

    public LoginType type;
    public String openId;
    public String token;
    public String nickname;

    public SsoInfo(LoginType type, String openId, String token, String nickname) {
        this.type = type;
        this.openId = openId;
        this.token = token;
        this.nickname = nickname;
    }
}
