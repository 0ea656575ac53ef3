/*
 * Builds the AppInfo list for a package event and posts it to the main thread. For adds and
 * changes it reloads the visible apps and keeps those from the named packages. For removals and
 * unavailability it makes placeholder entries that carry only the package names. A null packages
 * array counts as empty.
 */
package com.lansavik.module.launcher;

import com.lansavik.modules.launcher.model.AppInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Brings the apps screen up to date after packages were added (1), changed (2), removed (3) or
 * became unavailable on external storage (4).
 */
class PackageUpdatedTask extends ModelTask {

    private final int op;
    private final String[] packages;

    PackageUpdatedTask(LauncherModel model, int op, String[] packages) {
        super(model);
        this.op = op;
        this.packages = packages != null ? packages : new String[0];
    }

    @Override
    public void run() {
        // names is a fixed-size view of packages, used for contains checks and copied before it is
        // handed to callbacks.
        final List<String> names = Arrays.asList(packages);
        final ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        if (op == 1 || op == 2) {
            for (AppInfo app : LoaderTask.loadApps(model, LauncherConfig.getAppContext())) {
                if (names.contains(app.packageName)) {
                    apps.add(app);
                }
            }
        } else {
            for (String name : packages) {
                apps.add(new AppInfo(name, null, name));
            }
        }
        bind(new Bind() {
            @Override
            public void run(ModelCallbacks callbacks) {
                if (op == 1) {
                    callbacks.bindAppsAdded(apps);
                } else if (op == 2) {
                    // a changed package may have gained or lost activities: take its entries anew
                    callbacks.bindAppsRemoved(new ArrayList<String>(names), apps, false);
                    callbacks.bindAppsAdded(apps);
                    callbacks.bindAppsUpdated(apps);
                } else {
                    // Only op 3 passes true as the last argument; op 4 and any other op pass
                    // false.
                    callbacks.bindAppsRemoved(new ArrayList<String>(names), apps, op == 3);
                }
            }
        });
    }
}
