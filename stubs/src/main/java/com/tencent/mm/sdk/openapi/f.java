// Stand-in for the old WeChat SDK's SendAuth.Resp (vendor jar, not served; obfuscated name f): the answer
// WeChat sends back to WXEntryActivity. Read from the intent's extras; without WeChat it is never sent.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

/** a is the error code (0 ok, -2 cancelled, -4 denied), e the auth code. */
public class f {

    public int a;
    public String e;

    public f(Bundle extras) {
        if (extras != null) {
            a = extras.getInt("_wxapi_baseresp_errcode", -4);
            e = extras.getString("_wxapi_sendauth_resp_token");
        } else {
            a = -4;
        }
    }
}
