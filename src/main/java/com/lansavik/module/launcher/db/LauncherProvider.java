/*
 * Serves the launcher's SQLite tables through the ContentProvider interface, running every
 * operation on the single DatabaseHelper created in onCreate. Each call first turns the Uri, plus
 * any selection, into a table name, selection and arguments with UriQueryInfo. Writes that change
 * rows notify observers of the Uri, and query cursors are registered on that same Uri so they hear
 * those notices. onCreate also builds a WorkspaceLoader on the same helper and hands the provider
 * to LauncherConfig. loadWorkspace later uses that loader to fill a freshly created, empty
 * database from an XML resource.
 */
package com.lansavik.module.launcher.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.solrano.home.R;
import com.lansavik.baseui.util.ResourceUtils;
import com.lansavik.module.launcher.LauncherConfig;

public class LauncherProvider extends ContentProvider {
	private DatabaseHelper databaseHelper;
	private WorkspaceLoader workspaceLoader;

	@Override
	public boolean onCreate() {
		Context context = getContext();
		databaseHelper = new DatabaseHelper(context);
		workspaceLoader = new WorkspaceLoader(databaseHelper, context);
		LauncherConfig.setLauncherProvider(this);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		UriQueryInfo queryInfo = new UriQueryInfo(uri, selection, selectionArgs);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(queryInfo.tableName);
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		Cursor cursor = qb.query(db, projection, queryInfo.selection, queryInfo.selectionArgs, null, null, sortOrder);
		// Registering the request Uri lets observers of that Uri re-query after notifyUriChanged
		// fires for it.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		UriQueryInfo queryInfo = new UriQueryInfo(uri, null, null);
		// A selection left empty after parsing marks a whole table (dir type); any selection marks
		// a single item.
		return TextUtils.isEmpty(queryInfo.selection) ?
                "vnd.android.cursor.dir/" + queryInfo.tableName : "vnd.android.cursor.item/" + queryInfo.tableName;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		Uri newUri = null;
		UriQueryInfo queryInfo = new UriQueryInfo(uri);
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		long rowId = insertRow(databaseHelper, db, queryInfo.tableName, null,
                initialValues);

		// SQLiteDatabase.insert returns -1 on failure, so a failed insert returns null and
		// notifies nobody. On success the row id is appended, e.g. row 12 gives .../12, and that
		// new Uri is the one notified.
		if (rowId > 0) {
			newUri = ContentUris.withAppendedId(uri, rowId);
			notifyUriChanged(newUri);
		}
		return newUri;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		UriQueryInfo queryInfo = new UriQueryInfo(uri);
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // All rows share one transaction. If any insert returns a negative id, the method returns
        // 0 before setTransactionSuccessful, so endTransaction in finally rolls back every row
        // already inserted and no notification is sent.
        db.beginTransaction();
        try {
            int numValues = values.length;
            for (int i = 0; i < numValues; i++) {
                if (insertRow(databaseHelper, db, queryInfo.tableName, null, values[i]) < 0) {
                    return 0;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // One notification covers the whole batch, on the request Uri. An empty array still
        // commits, notifies and returns 0.
        notifyUriChanged(uri);
		return values.length;
	}

	private static long insertRow(DatabaseHelper dbHelper,
			SQLiteDatabase db, String table, String nullColumnHack,
			ContentValues values) {
		return db.insert(table, nullColumnHack, values);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		UriQueryInfo queryInfo = new UriQueryInfo(uri, selection, selectionArgs);

		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		int count = db.delete(queryInfo.tableName, queryInfo.selection, queryInfo.selectionArgs);
		// Observers are told only when at least one row was removed; update follows the same rule.
		if (count > 0) {
			notifyUriChanged(uri);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		UriQueryInfo queryInfo = new UriQueryInfo(uri, selection, selectionArgs);
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		int count = db.update(queryInfo.tableName, values, queryInfo.selection, queryInfo.selectionArgs);
		if (count > 0)
			notifyUriChanged(uri);
		return count;
	}

	private void notifyUriChanged(Uri uri) {
		String notify = uri.getQueryParameter("notify");
		// A missing notify parameter counts as true. Any other value, e.g. notify=false or
		// notify=TRUE (the comparison is case-sensitive), suppresses the change notice.
		if (notify == null || "true".equals(notify)) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
	}

	// Fills the workspace once, right after an empty database was created.
	public void loadWorkspace(int resid) {
		String fileName = LauncherConfig.getSharedPreferencesKey();
		SharedPreferences prefs = getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);

		// Without this preference flag the method does nothing, so once the flag has been removed
		// later calls are no-ops.
		boolean createDefaultWorkspace = prefs.getBoolean("EMPTY_DATABASE_CREATED", false);
		if (createDefaultWorkspace) {
			// A resid of 0 means use the default: a resource name is read from a string resource
			// and looked up as an xml resource, falling back to cell_default_6_en when the lookup
			// gives no positive id.
			if (resid == 0) {
				String resPkg = getContext().getString(R.string.default_workspace_resource_id);
				resid = ResourceUtils.getIdentifier(getContext(), resPkg, "xml");
				if (resid <= 0) {
					resid = R.xml.cell_default_6_en;
				}
			}

			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("DEFAULT_WORKSPACE_RESOURCE_ID", resid);
			editor.remove("EMPTY_DATABASE_CREATED");
			SQLiteDatabase db = databaseHelper.getWritableDatabase();
			workspaceLoader.loadFavorites(db, resid);
			// The edits, including removal of the flag, are committed only after loadFavorites
			// returns, so an exception there leaves the flag set and the id unsaved for the next
			// call.
			editor.commit();
		}
	}
}
