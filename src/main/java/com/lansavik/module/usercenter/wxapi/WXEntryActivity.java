/*
 * Handles the login callback intent, both at launch and when the running activity receives a new
 * intent. The extras are wrapped in f; its field a picks the branch and its field e supplies the
 * code. Only the value 0 with a non-empty code leads to WxLoginApi.login with the app id and a
 * WxLoginCallback. The values -4 and -2 and every other non-zero value are logged, and the
 * activity then finishes.
 */
package com.lansavik.module.usercenter.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lansavik.module.usercenter.api.WxLoginApi;
import com.tencent.mm.sdk.openapi.f;

public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate and onNewIntent both come here, so a callback delivered to an existing instance
        // is handled the same way.
        handleResponse(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleResponse(intent);
    }

    private void handleResponse(Intent intent) {

        Log.d("onNewIntent", "登录回调");
        f Response = new f(intent.getExtras());
        String code = Response.e;
        switch (Response.a) {

        case -4:
            Log.i("WXEntryActivity", "微信认证失败");
            finish();
            break;
        case -2:
            Log.i("WXEntryActivity", "微信认证被取消");
            finish();
            break;
        case 0:
            Log.d("WXEntryActivity", "Wx code received");
            // When a is 0 but the code is empty, the failure is only logged and the activity is
            // not finished.
            if (TextUtils.isEmpty(code)) {
                Log.i("WXEntryActivity", "微信认证失败");
            } else
                WxLoginApi.login(code, WxConstants.APP_ID, new WxLoginCallback(this));
            break;
        default:
            Log.i("WXEntryActivity", "微信认证失败");
            finish();
            break;
        }
    }
}
