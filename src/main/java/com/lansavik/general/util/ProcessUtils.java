/*
 * Reads the current process's name, used to tell the main process from its ":suffix" processes.
 */
package com.lansavik.general.util;

import android.app.Application;
import android.os.Build;

import java.io.FileInputStream;
import java.io.IOException;

/** Process helpers. */
public class ProcessUtils {

    /** The name of this process, e.g. "com.solrano.home" or "com.solrano.home:push". */
    public static String getCurrentProcessName() {
        if (Build.VERSION.SDK_INT >= 28) {
            // From API 28 the platform returns the name directly.
            return Application.getProcessName();
        }
        try {
            // cmdline holds the name and the arguments separated by NUL bytes; only the part
            // before the first NUL is kept. An empty file reads -1, which leaves end at 0 and
            // gives "".
            FileInputStream in = new FileInputStream("/proc/self/cmdline");
            try {
                // Names longer than 256 bytes are cut off.
                byte[] buf = new byte[256];
                int n = in.read(buf);
                int end = 0;
                while (end < n && buf[end] != 0) {
                    end++;
                }
                return new String(buf, 0, end, "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // An empty name means the file could not be read.
            return "";
        }
    }
}
