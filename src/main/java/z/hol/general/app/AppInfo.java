package z.hol.general.app;

import android.content.Context;
import android.content.pm.PackageManager;

/** Facts about the running app. */
public class AppInfo {

    /** The app's version name, or "" when it can't be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
