/*
 * Turns a provider URI and optional selection into the table name and selection to query. A path
 * of just the table passes the caller's selection through; a path of table and id selects that row
 * by _id and rejects any extra WHERE clause. The one-argument form accepts only whole-table paths.
 */
package com.lansavik.module.launcher.db;

import android.content.ContentUris;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The table and selection a provider URI names: content://authority/table for the whole table,
 * content://authority/table/id for one row.
 */
class UriQueryInfo {
    final String tableName;
    final String selection;
    final String[] selectionArgs;

    UriQueryInfo(Uri url, String where, String[] args) {
        // Whole-table URI: the caller's where and args are used unchanged.
        if (url.getPathSegments().size() == 1) {
            tableName = url.getPathSegments().get(0);
            selection = where;
            selectionArgs = args;
        } else if (url.getPathSegments().size() != 2) {
            throw new IllegalArgumentException("Invalid URI: " + url);
        } else if (!TextUtils.isEmpty(where)) {
            throw new UnsupportedOperationException("WHERE clause not supported: " + url);
        } else {
            tableName = url.getPathSegments().get(0);
            selection = "_id=?";
            selectionArgs = new String[] { String.valueOf(ContentUris.parseId(url)) };
        }
    }

    /**
     * Accepts only a one-segment table path and sets no selection.
     */
    UriQueryInfo(Uri url) {
        if (url.getPathSegments().size() == 1) {
            tableName = url.getPathSegments().get(0);
            selection = null;
            selectionArgs = null;
        } else {
            throw new IllegalArgumentException("Invalid URI: " + url);
        }
    }
}
