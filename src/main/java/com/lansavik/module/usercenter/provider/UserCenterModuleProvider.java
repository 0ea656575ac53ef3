package com.lansavik.module.usercenter.provider;

import android.content.Context;

import com.lansavik.inject.core.ModuleProvider;

/** The user centre: "usercenter" comes with its implementation. */
public class UserCenterModuleProvider implements ModuleProvider {

    @Override
    public Object provide(Context context, String key) {
        return null;
    }
}
