// Stand-in for the Weibo SDK's WeiboAuthListener (vendor jar, not served): the answer of a Weibo login.
package com.sina.weibo.sdk.a;

import android.os.Bundle;

/** Told how a Weibo login ended. */
public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onWeiboException(Exception e);

    void onCancel();
}
