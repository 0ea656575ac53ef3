// Stand-in for the Umeng push SDK's UmengMessageHandler (vendor jar, not served): the stand-in
// PushAgent delivers no messages, so this hook is never called by it.
package com.umeng.message;

import android.content.Context;

/** Base of the app's handler of custom push messages. */
public class UmengMessageHandler {

    /** A custom message of the given type arrived. */
    public void dealWithCustomMessage(Context context, String type, String message) {
    }
}
