/*
 * Keeps a history of search titles in its own table in the shared database, creating the table on
 * demand. insert moves a title to the newest position, getList returns non-empty titles newest
 * first, and clear empties the history.
 */
package com.solrano.home.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

public class DBSearch {

	private static final String TABLE_NAME = "search";

	/**
	 * SQL errors are ignored; "if not exists" lets this run before every access.
	 */
	private static void createTable(SQLiteDatabase db) {
		try {
			db.execSQL("create table if not exists " + TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY, title NVARCHAR(256))");
		} catch (SQLException e) {
		}
	}

	public static void insert(String title) {
		SQLiteDatabase db = DBHelper.getSQLiteDatabase();
		createTable(db);
		try {
			// Deleting before inserting keeps one row per title and gives it the highest _id.
			// Searching "a", then "b", then "a" again lists "a" first.
			db.execSQL("delete from " + TABLE_NAME + " where title=?", new Object[] { title });
			db.execSQL("insert into " + TABLE_NAME + "(title) values(?)", new Object[] { title });
		} catch (SQLException e) {
		}
	}

	/**
	 * Does not create the table; if the table is missing, the SQLException is swallowed.
	 */
	public static void clear() {
		SQLiteDatabase db = DBHelper.getSQLiteDatabase();
		try {
			db.execSQL("delete from " + TABLE_NAME);
		} catch (SQLException e) {
		}
	}

	public static ArrayList<String> getList() {
		SQLiteDatabase db = DBHelper.getSQLiteDatabase();
		ArrayList<String> array = new ArrayList<String>();
		Cursor cursor = null;

		createTable(db);

		try {
			// Ordering by _id descending returns the newest insert first.
			cursor = db.query(false, TABLE_NAME, new String[] { "title" }, null,
				null, null, null, "_id desc", null);

			while (cursor.moveToNext()) {
				String title = cursor.getString(0);
				if (!TextUtils.isEmpty(title)) {
					array.add(title);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return array;
	}

}
