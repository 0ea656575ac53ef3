package com.database.orm;

import android.content.Context;

import com.database.orm.dao.DatabaseHelper;

import java.util.HashMap;
import java.util.Map;

/** Opens the object databases of the app by file name; one helper per file of the application. */
public class DatabaseManager {

    private static final Map<String, DatabaseHelper> HELPERS = new HashMap<String, DatabaseHelper>();
    private static Context owner;

    public static synchronized DatabaseHelper open(Context context, String name) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (owner != app) {
            HELPERS.clear();
            owner = app;
        }
        DatabaseHelper helper = HELPERS.get(name);
        if (helper == null) {
            helper = new DatabaseHelper(app, name);
            HELPERS.put(name, helper);
        }
        return helper;
    }
}
