/*
 * Creates the SQLite file holding the single cells table and opens it for writing as soon as the
 * helper is built. Table creation also stores a flag in the launcher's shared preferences, and an
 * upgrade drops the table and runs creation again, which sets the flag again.
 */
package com.lansavik.module.launcher.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lansavik.module.launcher.LauncherConfig;

/**
 * The launcher database. Creating it marks the database as new, so the provider fills the default
 * desktop once.
 */
class DatabaseHelper extends SQLiteOpenHelper {

    private final Context context;

    DatabaseHelper(Context context) {
        // Database file launcher.db, schema version 1; a higher version reaches onUpgrade.
        super(context, "launcher.db", null, 1);
        this.context = context;
        // opened at once, so a new database is marked before the provider's first loadWorkspace
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names match the keys LauncherDatabase reads and writes; defaults include span
        // 1x1, useColor 1, appWidgetId -1 and container -1.
        db.execSQL("CREATE TABLE " + LauncherDatabase.TABLE_CELLS + " ("
                + "_id INTEGER PRIMARY KEY,"
                + "type INTEGER NOT NULL DEFAULT 0,"
                + "title TEXT,"
                + "description TEXT,"
                + "cellX INTEGER,"
                + "cellY INTEGER,"
                + "spanX INTEGER DEFAULT 1,"
                + "spanY INTEGER DEFAULT 1,"
                + "gravity INTEGER DEFAULT 0,"
                + "color INTEGER DEFAULT 0,"
                + "useColor INTEGER DEFAULT 1,"
                + "iconPath TEXT,"
                + "iconType INTEGER DEFAULT 0,"
                + "packageName TEXT,"
                + "className TEXT,"
                + "appName TEXT,"
                + "alpha INTEGER DEFAULT 0,"
                + "appWidgetId INTEGER DEFAULT -1,"
                + "container INTEGER DEFAULT -1,"
                + "flags INTEGER DEFAULT 0"
                + ");");
        // commit writes the flag synchronously, so it is stored before onCreate returns.
        context.getSharedPreferences(LauncherConfig.getSharedPreferencesKey(), Context.MODE_PRIVATE)
                .edit().putBoolean("EMPTY_DATABASE_CREATED", true).commit();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade keeps no rows: the table is dropped and recreated empty.
        db.execSQL("DROP TABLE IF EXISTS " + LauncherDatabase.TABLE_CELLS);
        onCreate(db);
    }
}
