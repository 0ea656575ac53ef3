package com.lansavik.modules.api;

import com.lansavik.update.api.UpdateListener;

/** Checks the server for a newer version of the app. */
public interface UpdateApi {

    void checkUpdate(UpdateListener listener);
}
