package com.lansavik.module.lockscreen;

import android.content.Context;
import android.content.Intent;

import com.lansavik.modules.lockscreen.LockscreenService;

/** The lock screen module. */
public class LockscreenModule implements LockscreenService {

    /** Starts {@code LockService}, named, not linked, so the module does not depend on its class. */
    @Override
    public void start(Context context) {
        context.startService(new Intent().setClassName(context,
                "com.lansavik.module.lockscreen.service.LockService"));
    }
}
