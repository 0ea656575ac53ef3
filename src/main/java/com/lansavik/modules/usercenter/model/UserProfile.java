package com.lansavik.modules.usercenter.model;

import java.io.Serializable;

/** A user account as the server sends it: status 1 and a token when signed in. */
public class UserProfile implements Serializable {

    private static final long serialVersionUID = 1L;

    public String uid;
    public String token;
    public int status;
    public String nickname;
    public String headUrl;
    public int coins;
    /** 0 QQ, 1 Weibo, 2 WeChat, otherwise the app's own account. */
    public int loginType = 3;
    public String shareUrl;
    public String message;

    public String getUserId() {
        return uid;
    }

    public void setUserId(String uid) {
        this.uid = uid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getMessage() {
        return message;
    }
}
