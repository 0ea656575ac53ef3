// Stand-in for the Umeng push SDK's PushAgent (vendor jar, not served): push delivers nothing, so
// the handlers it is given are never called.
package com.umeng.message;

import android.content.Context;

/** The push service of the app. */
public class PushAgent {

    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void enable() {
    }

    public void setDebugMode(boolean debug) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }


    public void setPushIntentServiceClass(Class<? extends UmengBaseIntentService> service) {
    }
}
