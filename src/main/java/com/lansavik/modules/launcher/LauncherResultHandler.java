package com.lansavik.modules.launcher;

import android.content.Intent;

/**
 * Gets the launcher activity's results first; true when it used the result.
 */
public interface LauncherResultHandler {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
