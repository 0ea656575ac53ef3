// Stand-in for the Umeng Feedback SDK's FeedbackPush (obfuscated com.umeng.fb.f.b, vendor jar, not
// served): push delivers nothing here.
package com.umeng.fb.f;

import android.content.Context;

/** The reply push of the feedback SDK. */
public class b {

    private static final b INSTANCE = new b();

    public static b a(Context context) {
        return INSTANCE;
    }

    /** Turns the reply push on or off. */
    public void b(boolean enabled) {
    }
}
