package com.lansavik.module.usercenter.wxapi;

/** The app's WeChat ids. */
public class WxConstants {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
