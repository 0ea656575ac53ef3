package com.lansavik.modules.lockscreen;

/** What the system grants the lock screen. */
public class LockscreenInfo {

    private final boolean bindMessage;

    public LockscreenInfo(boolean bindMessage) {
        this.bindMessage = bindMessage;
    }

    /** True when the lock screen may read notifications (it is an enabled notification listener). */
    public boolean isBindMessage() {
        return bindMessage;
    }
}
