// Stand-in for the Umeng Feedback SDK's sync listener (obfuscated com.umeng.fb.d_2, vendor jar, not
// served).
package com.umeng.fb;

import com.umeng.fb.d.m;

import java.util.List;

/** Told what a conversation's sync brought: a(...) replies from the developer, b(...) replies sent. */
public interface d_2 {

    void a(List<m> devReplies);

    void b(List<m> sentReplies);
}
