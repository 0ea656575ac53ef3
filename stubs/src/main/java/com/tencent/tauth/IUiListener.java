// Stand-in for the Tencent QQ Connect SDK's IUiListener (vendor jar, not served): the answer of a QQ login.
package com.tencent.tauth;

/** Told how a QQ login ended. */
public interface IUiListener {

    void onComplete(Object response);

    void onError(Object error);

    void onCancel();
}
