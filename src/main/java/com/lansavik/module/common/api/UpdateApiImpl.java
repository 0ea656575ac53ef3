/*
 * Asks the server for the newest version of this app's package and reports it to the listener. On
 * success the answer is marked newer when its versionCode is above the installed one; on failure
 * the listener gets null.
 */
package com.lansavik.module.common.api;

import android.content.pm.PackageManager;

import com.lansavik.general.base.http.line.HttpResponse;
import com.lansavik.general.base.http.line.ResponseHandler;
import com.lansavik.modules.api.UpdateApi;
import com.lansavik.update.api.UpdateInfo;
import com.lansavik.update.api.UpdateListener;

import org.apache.http.Header;

/** The update check over the path "update": the server's newest version against the installed one. */
class UpdateApiImpl implements UpdateApi {

    private final ApiServiceImpl api;

    UpdateApiImpl(ApiServiceImpl api) {
        this.api = api;
    }

    @Override
    public void checkUpdate(final UpdateListener listener) {
        api.get(40, UpdateInfo.class, new ResponseHandler() {
            @Override
            public void onRequestSuccess(int taskId, int statusCode, Header[] headers, HttpResponse response) {
                // The data can be null even on success; null then reaches the listener, just as on
                // failure.
                UpdateInfo info = (UpdateInfo) response.getData();
                if (info != null) {
                    // A server versionCode of 42 against an installed 41 gives newer true; equal
                    // codes give false.
                    info.newer = info.versionCode > installedVersion();
                }
                listener.onUpdateChecked(info);
            }

            @Override
            public void onRequestFailure(int taskId, int statusCode, Header[] headers, HttpResponse response,
                    Throwable error) {
                listener.onUpdateChecked(null);
            }
        }, "update", "package", api.getContext().getPackageName());
    }

    private int installedVersion() {
        try {
            return api.getContext().getPackageManager().getPackageInfo(api.getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package counts as version 0, so any positive server versionCode reads as
            // newer.
            return 0;
        }
    }
}
