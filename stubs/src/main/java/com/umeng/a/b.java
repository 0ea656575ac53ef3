// Stand-in for an obfuscated class of the Umeng SDK (com.umeng.a.b, vendor jar, not served), which
// the app calls once at start to set up the SDK's reporting; there is no reporting here.
package com.umeng.a;

import android.content.Context;

/** Umeng's start-up call. */
public class b {

    public static void c(Context context) {
    }
}
