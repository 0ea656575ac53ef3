/*
 * Gives a new UserCenterModule for the key "usercenter" and null for any other key, making a fresh
 * instance on each matching call.
 */
package com.lansavik.module.usercenter.provider;

import android.content.Context;

import com.lansavik.inject.core.ModuleProvider;
import com.lansavik.module.usercenter.UserCenterModule;

/** The user centre: answers "usercenter" with {@link UserCenterModule}. */
public class UserCenterModuleProvider implements ModuleProvider {

    @Override
    public Object provide(Context context, String key) {
        return "usercenter".equals(key) ? new UserCenterModule() : null;
    }
}
