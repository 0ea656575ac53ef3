/*
 * Builds a User-Agent of the form package/versionName once, from the package manager, and sets it
 * on each HTTP connection before the request is sent. For example, a package pkg at version 2.1
 * gives "pkg/2.1".
 */
package com.lansavik.module.launcher;

import android.content.Context;
import android.content.pm.PackageManager;

import java.net.HttpURLConnection;

import z.hol.net.RequestHandler;

/**
 * Sends the app's package and version with every request.
 */
class AppRequestHandler implements RequestHandler {

    private final String agent;

    AppRequestHandler(Context context) {
        String version = "0";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // keeps "0"
        }
        agent = context.getPackageName() + "/" + version;
    }

    @Override
    public void onPrepareRequest(HttpURLConnection connection) {
        // setRequestProperty replaces any User-Agent already set on the connection.
        connection.setRequestProperty("User-Agent", agent);
    }
}
