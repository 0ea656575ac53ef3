package com.database.orm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

/** Keeps objects by class and id in one SQLite file, each stored as JSON. */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final Gson GSON = new Gson();

    public DatabaseHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE objects (type TEXT NOT NULL, id TEXT NOT NULL, json TEXT, PRIMARY KEY (type, id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The object of that class stored under id, or null. */
    public <T> T query(String id, Class<T> type) {
        Cursor c = getReadableDatabase().query("objects", new String[] {"json"}, "type = ? AND id = ?",
                new String[] {type.getName(), id}, null, null, null);
        try {
            return c.moveToFirst() ? GSON.fromJson(c.getString(0), type) : null;
        } finally {
            c.close();
        }
    }

    /** Stores the object under id, replacing the one stored before. */
    public void save(String id, Object value) {
        ContentValues values = new ContentValues();
        values.put("type", value.getClass().getName());
        values.put("id", id);
        values.put("json", GSON.toJson(value));
        getWritableDatabase().insertWithOnConflict("objects", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
