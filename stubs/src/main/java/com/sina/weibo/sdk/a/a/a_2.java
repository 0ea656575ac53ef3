// Stand-in for the Weibo SDK's SsoHandler (vendor jar, not served; obfuscated name a_2). Sign-in is not
// rebuilt: every login is refused.
package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.a.WeiboAuthListener;

/** Weibo login: authorize is a(listener), authorizeCallBack is a(requestCode, resultCode, data). */
public class a_2 {

    public a_2(Activity activity, com.sina.weibo.sdk.a.a_2 authInfo) {
    }

    /** Refuses: the listener hears an error at once. */
    public void a(WeiboAuthListener listener) {
        listener.onWeiboException(new IllegalStateException("Weibo sign-in is not available"));
    }

    /** No Weibo screen was opened, nothing to read. */
    public void a(int requestCode, int resultCode, Intent data) {
    }
}
