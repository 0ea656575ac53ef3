package com.lansavik.inject.core;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The module registry. Providers are asked in the order they were registered; the first module
 * one makes for a key is kept, so each key has one instance. Lookups need the application context
 * from {@link #init(Context)}, or from the first Context or View that is injected.
 */
public class Injector {

    private static final String TAG = "Injector";
    private static final Injector INSTANCE = new Injector();

    private final List<ModuleProvider> providers = new ArrayList<ModuleProvider>();
    private final Map<String, Object> modules = new HashMap<String, Object>();
    private Context context;

    public static Injector getInstance() {
        return INSTANCE;
    }

    public static void register(ModuleProvider provider) {
        synchronized (INSTANCE) {
            if (!INSTANCE.providers.contains(provider)) {
                INSTANCE.providers.add(provider);
            }
        }
    }

    public synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // modules made for another application's context are made again for this one
        if (this.context != app) {
            modules.clear();
        }
        this.context = app;
    }

    /** Returns the module of the key, or null when no provider has one or it is not of the type. */
    public static Object getModule(String key, Class<?> type) {
        synchronized (INSTANCE) {
            Object module = INSTANCE.modules.get(key);
            if (module == null) {
                if (INSTANCE.context == null) {
                    Log.w(TAG, "not initialized, no module for " + key);
                    return null;
                }
                for (ModuleProvider provider : INSTANCE.providers) {
                    module = provider.provide(INSTANCE.context, key);
                    if (module != null) {
                        INSTANCE.modules.put(key, module);
                        break;
                    }
                }
            }
            if (module != null && type != null && !type.isInstance(module)) {
                Log.w(TAG, key + " is " + module.getClass().getName() + ", not " + type.getName());
                return null;
            }
            return module;
        }
    }

    /** Fills the {@link Inject} fields of the target's class and its superclasses. */
    public static void inject(Object target) {
        inject(target, target.getClass());
    }

    /** Fills the {@link Inject} fields declared by the given class and its superclasses. */
    public static void inject(Object target, Class<?> type) {
        synchronized (INSTANCE) {
            if (INSTANCE.context == null) {
                if (target instanceof Context) {
                    INSTANCE.init((Context) target);
                } else if (target instanceof View) {
                    INSTANCE.init(((View) target).getContext());
                }
            }
        }
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Inject inject = field.getAnnotation(Inject.class);
                if (inject == null) {
                    continue;
                }
                String key = inject.value().length() > 0 ? inject.value()
                        : inject.name().length() > 0 ? inject.name() : field.getName();
                Object module = getModule(key, field.getType());
                if (module == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, module);
                } catch (IllegalAccessException e) {
                    Log.w(TAG, "cannot set " + field, e);
                }
            }
        }
    }

    /** Same as {@link #inject(Object, Class)}. */
    public static void injectAs(Object target, Class<?> type) {
        inject(target, type);
    }
}
