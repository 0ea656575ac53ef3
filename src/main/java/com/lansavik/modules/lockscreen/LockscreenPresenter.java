package com.lansavik.modules.lockscreen;

/** Drives a lock screen style page while it is shown. */
public interface LockscreenPresenter {

    void attach();

    void detach();
}
