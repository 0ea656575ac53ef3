// Stand-in for the Weibo SDK's AuthInfo (vendor jar, not served; obfuscated name a_2): the app key,
// redirect URL and scope of a Weibo login.
package com.sina.weibo.sdk.a;

import android.content.Context;

/** What a Weibo login asks for. */
public class a_2 {

    final String appKey;
    final String redirectUrl;
    final String scope;

    public a_2(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
