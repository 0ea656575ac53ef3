// Stand-in for the Umeng Feedback SDK's Reply (obfuscated com.umeng.fb.d.m, vendor jar, not served).
package com.umeng.fb.d;

/** One message of a conversation. */
public class m {

    /** The text. */
    public String a;
    /** "user_reply" or "dev_reply". */
    public String c;
    /** When it was written, in milliseconds. */
    public long f;
}
