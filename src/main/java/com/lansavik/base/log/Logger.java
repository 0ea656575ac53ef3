package com.lansavik.base.log;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's logger. Each static accessor returns the logger of one part of the app, which writes
 * to android.util.Log under its own tag. Debug output ({@link #debug}, {@link #log},
 * {@link #trace}) is written only while {@link #isDebugEnabled()}; info, warnings and errors always.
 */
public class Logger {

    private static final String PREFIX = "Wp.";
    private static final Map<String, Logger> LOGGERS = new HashMap<String, Logger>();
    private static volatile boolean debugEnabled;

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    private static synchronized Logger named(String name) {
        Logger logger = LOGGERS.get(name);
        if (logger == null) {
            logger = new Logger(PREFIX + name);
            LOGGERS.put(name, logger);
        }
        return logger;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /** Set by BaseApplication from the app's debuggable flag. */
    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static Logger getInstance() {
        return named("main");
    }

    public static Logger getDefault() {
        return getInstance();
    }

    public static Logger defaultLogger() {
        return getInstance();
    }

    public static Logger get() {
        return getInstance();
    }

    public static Logger getLogger() {
        return getInstance();
    }

    public static Logger main() {
        return getInstance();
    }

    public static Logger getVerbose() {
        return named("verbose");
    }

    public static Logger getDetail() {
        return named("detail");
    }

    public static Logger primary() {
        return named("primary");
    }

    public static Logger secondary() {
        return named("secondary");
    }

    public static Logger ui() {
        return named("ui");
    }

    public static Logger tracer() {
        return named("trace");
    }

    public static Logger loader() {
        return named("loader");
    }

    public static Logger serviceLogger() {
        return named("service");
    }

    public static Logger forStatusBar() {
        return named("statusbar");
    }

    public static Logger forSetting() {
        return named("setting");
    }

    public static Logger getConfigLogger() {
        return named("config");
    }

    public static Logger getWarnings() {
        return named("warning");
    }

    public static Logger getErrorLogger() {
        return named("error");
    }

    /** Writes a debug line under the given tag. */
    public static void log(String tag, Object msg) {
        if (debugEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /** Writes the parts as one debug line: the first part is the tag, the rest the message. */
    public static void logAll(String[] parts) {
        if (!debugEnabled || parts == null || parts.length == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < parts.length; i++) {
            if (i > 1) {
                sb.append(' ');
            }
            sb.append(parts[i]);
        }
        Log.d(parts[0], sb.toString());
    }

    public void debug(Object msg) {
        if (debugEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public void log(Object msg) {
        debug(msg);
    }

    public void info(Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void warn(Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /** Writes an error; a Throwable is written with its stack trace. */
    public void error(Object msg) {
        if (msg instanceof Throwable) {
            logException((Throwable) msg);
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public void logException(Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    /** Writes where it is called from: class, method and line of the caller. */
    public void trace() {
        if (debugEnabled) {
            StackTraceElement[] stack = new Throwable().getStackTrace();
            Log.d(tag, stack.length > 1 ? "at " + stack[1] : "at ?");
        }
    }

    /** Lines go straight to android.util.Log, so nothing is held back to flush. */
    public void flush() {
    }
}
