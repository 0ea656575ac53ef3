/*
 * Keeps a table of app entries in SQLite, using the database obtained from DBHelper on every call.
 * createTable defines the columns, and the instance methods insert, update, delete and query rows
 * built from AppInfo objects. Every write goes through app2Values, which fills only the intent
 * URI, package, launch count and visibility, so the other columns keep their defaults here. A
 * row's identity is the AppInfo id: inserts store the new row id back into the object, and updates
 * and deletes match on _id.
 */
package com.solrano.home.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.talnotor.app.bean.AppInfo;

import java.util.ArrayList;

public class DBApp {
    public static final String TABLE_APP = "app";
    public static final String NAME = "name";
    public static final String PKG = "pkg";
    public static final String INTENT = "intent";
    public static final String APPPATH = "appPath";
    public static final String SIZE = "size";
    public static final String ISSYSTEM = "isSystem";
    public static final String VISIBLE = "visible";
    public static final String LAUNCHCOUNT = "launchCount";

    /**
     * The if not exists clause turns repeat calls into a no-op once the table exists; for the same
     * reason, columns added to this statement later will not reach an existing table.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE_APP
                + " (_id INTEGER PRIMARY KEY,"
                + NAME + " TEXT,"
                + PKG + " TEXT,"
                + INTENT + " TEXT,"
                + APPPATH + " TEXT,"
                + SIZE + " INTEGER DEFAULT 0,"
                + ISSYSTEM + " INTEGER DEFAULT 0,"
                + VISIBLE + " INTEGER DEFAULT 0,"
                + LAUNCHCOUNT + " INTEGER DEFAULT 0)");
    }

    DBApp(Context context) {
    }

    /**
     * Clears and reuses a passed ContentValues, so one object can serve a whole loop without the
     * previous app's values carrying over; null gets a new instance. The intent is stored as its
     * URI string from toUri(0).
     */
    private ContentValues app2Values(AppInfo app, ContentValues values) {
        if (values == null)
            values = new ContentValues();
        else
            values.clear();

        values.put(INTENT, app.intent.toUri(0));
        values.put(PKG, app.pkg);
        values.put(LAUNCHCOUNT, app.lauchCount);
        values.put(VISIBLE, app.isVisible);

        return values;
    }

    /**
     * 是否已缓存应用
     */
    public boolean isCached() {
        // Reports cached only when the count is at least two, so a table holding exactly one row
        // returns false. The cursor is closed in finally on every path.
        Cursor c = null;
        SQLiteDatabase db = DBHelper.getSQLiteDatabase();
        try {
            c = db.rawQuery("select count(" + BaseColumns._ID + ") from " + TABLE_APP, null);
            if (c.moveToNext() && c.getInt(0) > 1)
                return true;
            return false;
        } finally {
            if (c != null)
                c.close();
        }
    }

    /**
     * Returns an open cursor that the caller must close, or null when DBHelper returns no
     * database.
     */
    public Cursor queryAll() {
        SQLiteDatabase db = DBHelper.getSQLiteDatabase();
        if (db != null)
            return db.rawQuery("select * from " + TABLE_APP, null);
        else
            return null;
    }

    /**
     * Inserts every entry in one transaction and writes each new row id back into its AppInfo. A
     * failed insert returns -1, and that entry is skipped and not counted. An exception thrown
     * from the loop skips setTransactionSuccessful, so endTransaction rolls back the whole batch.
     */
    public int bulkInsert(ArrayList<AppInfo> infos) {
        int result = 0;
        SQLiteDatabase db = DBHelper.getSQLiteDatabase();
        ContentValues values = new ContentValues();
        db.beginTransaction(); // 手动设置开始事务
        try {
            for (AppInfo info : infos) {
                long id = db.insert(TABLE_APP, null, app2Values(info, values));
                if (id >= 0) {
                    info.id = id;
                    result++;
                }
            }
            db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        } finally {
            db.endTransaction(); // 处理完成
        }
        return result;
    }

    /**
     * Deletes rows by id inside one transaction, skipping entries whose id is 0 or below, and
     * counts deletes that removed a row. Exceptions are printed rather than thrown, and the
     * finally block ends the transaction and then closes the database handle.
     */
    public int bulkRemove(ArrayList<AppInfo> list) {
        int result = 0;
        if (list == null || list.isEmpty())
            return result;

        SQLiteDatabase db = DBHelper.getSQLiteDatabase();
        ContentValues values = new ContentValues();
        if (db == null) {
            return result;
        }
        try {
            db.beginTransaction();
            for (AppInfo i : list) {
                if (i.id > 0) {
                    app2Values(i, values);
                    long afRows = db.delete(TABLE_APP, BaseColumns._ID + "=?",
                            new String[]{String.valueOf(i.id)});
                    if (afRows > 0) {
                        result++;
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                    db.close();
                } catch (Exception e) {

                }
            }
        }
        return result;
    }

    /**
     * An id of 0 or less is never looked up and returns true; otherwise the result is true only if
     * a row was deleted.
     */
    public boolean delete(long id) {
        boolean result = true;
        if (id > 0) {
            SQLiteDatabase dh = DBHelper.getSQLiteDatabase();
            int rows = dh.delete(TABLE_APP, BaseColumns._ID + "=?", new String[]{String.valueOf(id)});
            if (rows <= 0)
                result = false;
        }
        return result;
    }

    /**
     * Acts as an upsert. A positive id updates that row; any other id inserts a new row, for
     * example id 0 becoming the new row id 7, and returns true. A failed insert returns -1, which
     * gives false. Any exception is caught and reported as false.
     */
    public boolean update(AppInfo app) {
        boolean isOk = false;
        SQLiteDatabase db = DBHelper.getSQLiteDatabase();
        ContentValues values = new ContentValues();
        app2Values(app, values);
        try {
            if (app.id > 0) {
                int rows = db.update(TABLE_APP, values, BaseColumns._ID + "=?",
                        new String[]{String.valueOf(app.id)});
                if (rows > 0)
                    isOk = true;
            } else {
                app.id = db.insert(TABLE_APP, null, values);
                if (app.id > 0)
                    isOk = true;
            }
        } catch (Exception e) {
            isOk = false;
        }
        return isOk;
    }

    /**
     * Updates each entry by id in one transaction and counts only rows actually changed. Entries
     * with no matching row are neither inserted nor counted. Unlike bulkRemove, an exception
     * propagates after endTransaction rolls back the batch.
     */
    public int bulkUpdate(ArrayList<AppInfo> list) {
        int result = 0;
        if (list == null || list.isEmpty())
            return result;

        SQLiteDatabase db = DBHelper.getSQLiteDatabase();
        ContentValues values = new ContentValues();

        db.beginTransaction(); // 手动设置开始事务
        try {
            for (AppInfo i : list) {
                app2Values(i, values);
                long rows = db.update(TABLE_APP, values, BaseColumns._ID + "=?",
                        new String[]{String.valueOf(i.id)});
                if (rows > 0)
                    result++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction(); // 处理完成
        }
        return result;
    }
}
