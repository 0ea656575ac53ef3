package com.lansavik.module.lockscreen.task;

import android.content.Context;

/** Loads the installed style's elements (the built-in ones when none is installed). */
public class DefaultElementsTask extends ElementFileTask {

    public DefaultElementsTask(Context context) {
        super(context, null);
        setSilent(true);
    }
}
