package com.lansavik.inject.core;

import android.content.Context;

/** Makes the modules of one part of the app; registered with {@link Injector#register}. */
public interface ModuleProvider {

    /** Returns this provider's module for the key, or null when it has none for it. */
    Object provide(Context context, String key);
}
