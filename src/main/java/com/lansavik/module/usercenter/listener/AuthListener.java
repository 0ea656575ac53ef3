package com.lansavik.module.usercenter.listener;

import com.lansavik.module.usercenter.event.AuthEvent;

/** Told how a QQ, Weibo or WeChat login ended (null: no answer). */
public interface AuthListener {

    void onSsoEvent(AuthEvent event);
}
