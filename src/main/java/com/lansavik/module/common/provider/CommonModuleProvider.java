package com.lansavik.module.common.provider;

import android.content.Context;

import com.lansavik.inject.core.ModuleProvider;
import com.lansavik.module.common.api.ApiServiceImpl;
import com.lansavik.modules.eventnotify.EventNotifyModule;

/** Answers "eventNotify" with the event notifier and "api" with the server API. */
public class CommonModuleProvider implements ModuleProvider {

    @Override
    public Object provide(Context context, String key) {
        if ("api".equals(key)) {
            return new ApiServiceImpl(context);
        }
        return "eventNotify".equals(key) ? new EventNotifyModule() : null;
    }
}
