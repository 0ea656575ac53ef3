package com.lansavik.module.usercenter.wxapi;

import android.app.Activity;

import com.lansavik.module.usercenter.api.WxLoginApi;
import com.lansavik.module.usercenter.event.AuthEvent;

/** Passes the end of a WeChat login to the listening screens and closes the WeChat entry screen. */
class WxLoginCallback implements WxLoginApi.Callback {

    private final Activity activity;

    WxLoginCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(AuthEvent event) {
        WechatApi.getInstance().notify(event);
        activity.finish();
    }
}
