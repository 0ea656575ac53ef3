package com.solrano.home.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrano.home.download.FileSeed;

/**
 * The download records (table download in the launcher database): one row per url with its save
 * path, title, type (1 theme), state (2 loading, 8 done, 16 paused, 32 error) and sizes.
 */
public class DBDownload {

	static final String TABLE_DOWNLOAD = "download";
	public static final String URL = "url";
	public static final String PATH = "path";
	public static final String TITLE = "title";
	public static final String TYPE = "type";
	public static final String STATE = "state";
	public static final String FILESIZE = "fileSize";
	public static final String LOADEDSIZE = "loadedSize";

	private static DBDownload INSTANCE;
	private boolean mTableCreated;

	public static synchronized DBDownload getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new DBDownload();
		}
		return INSTANCE;
	}

	private DBDownload() {
	}

	/**
	 * The database with the download table, which is created on first use.
	 */
	private synchronized SQLiteDatabase getDatabase() {
		SQLiteDatabase db = DBHelper.getSQLiteDatabase();
		if (db != null && !mTableCreated) {
			db.execSQL("create table if not exists " + TABLE_DOWNLOAD + " (_id INTEGER PRIMARY KEY," + URL
					+ " TEXT UNIQUE," + PATH + " TEXT," + TITLE + " TEXT," + TYPE + " INTEGER DEFAULT 0," + STATE
					+ " INTEGER DEFAULT 0," + FILESIZE + " INTEGER DEFAULT 0," + LOADEDSIZE + " INTEGER DEFAULT 0)");
			mTableCreated = true;
		}
		return db;
	}

	/**
	 * Counts the downloads of a type whose state is (equal true) or is not (equal false) state.
	 */
	public int getFileCount(int state, int type, boolean equal) {
		SQLiteDatabase db = getDatabase();
		if (db == null) {
			return 0;
		}
		Cursor c = null;
		try {
			c = db.rawQuery("select count(_id) from " + TABLE_DOWNLOAD + " where " + TYPE + "=? and " + STATE
					+ (equal ? "=?" : "!=?"), new String[] { String.valueOf(type), String.valueOf(state) });
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * The record of url; null when there is none.
	 */
	public FileSeed getFileInfo(String url) {
		SQLiteDatabase db = getDatabase();
		if (db == null || url == null) {
			return null;
		}
		Cursor c = null;
		try {
			c = db.query(TABLE_DOWNLOAD, new String[] { PATH, TITLE, STATE, FILESIZE, LOADEDSIZE, TYPE }, URL + "=?",
					new String[] { url }, null, null, null);
			if (!c.moveToFirst()) {
				return null;
			}
			FileSeed seed = new FileSeed(url, c.getString(0));
			seed.setTitle(c.getString(1));
			seed.setState(c.getInt(2));
			seed.setFileSize(c.getLong(3));
			seed.setLoadedSize(c.getLong(4));
			seed.setType(c.getInt(5));
			return seed;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Inserts or replaces the record of url.
	 */
	public boolean save(String url, String path, String title, int type, int state, long fileSize, long loadedSize) {
		SQLiteDatabase db = getDatabase();
		if (db == null) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put(URL, url);
		values.put(PATH, path);
		values.put(TITLE, title);
		values.put(TYPE, type);
		values.put(STATE, state);
		values.put(FILESIZE, fileSize);
		values.put(LOADEDSIZE, loadedSize);
		return db.insertWithOnConflict(TABLE_DOWNLOAD, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}

	public boolean delete(String url) {
		SQLiteDatabase db = getDatabase();
		return db != null && db.delete(TABLE_DOWNLOAD, URL + "=?", new String[] { url }) > 0;
	}
}
