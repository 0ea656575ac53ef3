/*
 * Screens launcher components by package: accept compares a component's package with the
 * application context's package name.
 */
package com.lansavik.module.launcher;

import android.content.ComponentName;
import android.content.Context;

public class WpAppFilter extends AppFilter {

    // Rejects only components of this launcher's own package.
    @Override
    public boolean accept(ComponentName componentName) {
        boolean re = true;
        Context context = LauncherConfig.getAppContext();
        // A null component or a missing app context is accepted; for example accept(null) returns
        // true.
        if (componentName != null && context != null
                && componentName.getPackageName().equals(context.getPackageName())) {
            re = false;
        }
        return re;
    }

}
