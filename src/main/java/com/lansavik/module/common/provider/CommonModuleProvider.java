package com.lansavik.module.common.provider;

import android.content.Context;

import com.lansavik.inject.core.ModuleProvider;
import com.lansavik.modules.eventnotify.EventNotifyModule;

/** Answers "eventNotify" with the event notifier. The "api" key (the server API) comes with its implementation. */
public class CommonModuleProvider implements ModuleProvider {

    @Override
    public Object provide(Context context, String key) {
        return "eventNotify".equals(key) ? new EventNotifyModule() : null;
    }
}
