package com.lansavik.general.push;

import com.umeng.message.UmengNotificationClickHandler;

/** Clicks on push notifications: the push service's default, which opens the app. */
public class PushNotificationClickHandler extends UmengNotificationClickHandler {
}
