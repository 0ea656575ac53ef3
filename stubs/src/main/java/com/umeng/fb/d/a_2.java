// Stand-in for the Umeng Feedback SDK's Conversation (obfuscated com.umeng.fb.d.a_2, vendor jar, not
// served): replies are kept in memory; a sync reports the replies added since the last one as sent.
package com.umeng.fb.d;

import com.umeng.fb.d_2;

import java.util.ArrayList;
import java.util.List;

/** A feedback conversation. */
public class a_2 {

    private final List<m> replies = new ArrayList<m>();
    private final List<m> unsent = new ArrayList<m>();

    /** All replies, oldest first. */
    public synchronized List<m> a() {
        return new ArrayList<m>(replies);
    }

    /** Adds a reply of the user. */
    public synchronized void a(String content) {
        m reply = new m();
        reply.a = content;
        reply.c = "user_reply";
        reply.f = System.currentTimeMillis();
        replies.add(reply);
        unsent.add(reply);
    }

    /** Sends the new replies and tells the listener (if any). */
    public void a(d_2 listener) {
        List<m> sent;
        synchronized (this) {
            sent = new ArrayList<m>(unsent);
            unsent.clear();
        }
        if (listener != null) {
            listener.a(new ArrayList<m>());
            listener.b(sent);
        }
    }
}
