// Stand-in for the Umeng Feedback SDK's UserInfo (obfuscated com.umeng.fb.d.o, vendor jar, not
// served).
package com.umeng.fb.d;

import java.util.HashMap;
import java.util.Map;

/** The user's contact information. */
public class o {

    private Map<String, String> contact = new HashMap<String, String>();

    public Map<String, String> c() {
        return contact;
    }

    public void a(Map<String, String> contact) {
        this.contact = contact;
    }
}
