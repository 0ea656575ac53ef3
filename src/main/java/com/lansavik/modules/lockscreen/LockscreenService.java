package com.lansavik.modules.lockscreen;

import android.content.Context;

/** The app's lock screen (module key "lockscreen"). */
public interface LockscreenService {

    /** Starts the lock screen service, which locks at each screen-off while the lock is on. */
    void start(Context context);
}
