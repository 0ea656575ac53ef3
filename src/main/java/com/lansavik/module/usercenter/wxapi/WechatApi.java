package com.lansavik.module.usercenter.wxapi;

import android.content.Context;

import com.lansavik.module.usercenter.event.AuthEvent;
import com.lansavik.module.usercenter.listener.AuthListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * WeChat login: the screens that listen hear its end. No WeChat SDK is in this build, so WeChat
 * counts as not installed and a login ends in SSO_FAILURE.
 */
public class WechatApi {

    private static WechatApi instance;

    private final Map<AuthListener, Context> listeners = new LinkedHashMap<AuthListener, Context>();

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new WechatApi();
        }
    }

    public static synchronized WechatApi getInstance() {
        if (instance == null) {
            instance = new WechatApi();
        }
        return instance;
    }

    public void addListener(Context context, AuthListener listener) {
        listeners.put(listener, context);
    }

    public void removeListener(AuthListener listener) {
        listeners.remove(listener);
    }

    public boolean isInstalled() {
        return false;
    }

    public void login() {
        notify(new AuthEvent(AuthEvent.Type.SSO_FAILURE, null, "WeChat is not installed"));
    }

    /** Tells the listeners how a WeChat login ended. */
    public void notify(AuthEvent event) {
        for (AuthListener listener : listeners.keySet().toArray(new AuthListener[0])) {
            listener.onSsoEvent(event);
        }
    }
}
