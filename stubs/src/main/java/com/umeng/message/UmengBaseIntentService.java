// Stand-in for the Umeng push SDK's UmengBaseIntentService (vendor jar, not served): push delivers
// nothing, so a(...) is reached only by an intent started at this service.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/** The service a push message is handed to; subclasses read it in a(Context, Intent). */
public abstract class UmengBaseIntentService extends IntentService {

    public UmengBaseIntentService() {
        super("UmengBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        a(this, intent);
    }

    /** One push message. */
    protected void a(Context context, Intent intent) {
    }
}
