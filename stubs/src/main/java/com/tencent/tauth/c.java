// Stand-in for the Tencent QQ Connect SDK's Tencent class (vendor jar, not served; the app calls it under
// its obfuscated name c). Sign-in is not rebuilt: every login is refused.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** QQ login: createInstance is a(appId, context), login is a(activity, scope, listener). */
public class c {

    private c() {
    }

    public static c a(String appId, Context context) {
        return new c();
    }

    /** Refuses: the listener hears an error at once. */
    public int a(Activity activity, String scope, IUiListener listener) {
        listener.onError("QQ sign-in is not available");
        return -1;
    }

    /** onActivityResult: no QQ screen was opened, nothing to read. */
    public void a(int requestCode, int resultCode, Intent data) {
    }
}
