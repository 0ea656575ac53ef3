// Stand-in for the Umeng Feedback SDK's resource helper (obfuscated com.umeng.fb.h.b, vendor jar,
// not served).
package com.umeng.fb.h;

/** Where the SDK looks up its resources. */
public class b {

    /** Sets the package whose resources the SDK uses; the stand-in has none. */
    public static void a(String packageName) {
    }
}
