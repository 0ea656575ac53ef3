// Stand-in for the Umeng Feedback SDK's FeedbackAgent (obfuscated com.umeng.fb.a_2, vendor jar, not
// served): one conversation per process, kept in memory; there is no server, so no developer reply
// ever comes.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.d.o;

/** The feedback agent of the app. */
public class a_2 {

    private static final com.umeng.fb.d.a_2 CONVERSATION = new com.umeng.fb.d.a_2();
    private static o userInfo;

    public a_2(Context context) {
    }

    /** The default conversation. */
    public com.umeng.fb.d.a_2 b() {
        return CONVERSATION;
    }

    /** Syncs the default conversation. */
    public void c() {
        CONVERSATION.a((d_2) null);
    }

    /** Turns on the reply notice; nothing to turn on here. */
    public void e() {
    }

    /** Sets the user's contact information. */
    public void a(o info) {
        userInfo = info;
    }
}
