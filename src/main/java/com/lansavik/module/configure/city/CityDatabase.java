package com.lansavik.module.configure.city;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lansavik.modules.config.model.CityInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * The weather cities (table city: name, code) of city.db, which CitySelectActivity copies from
 * the assets into the app's data folder.
 */
public class CityDatabase {

    private final File file;

    public CityDatabase(Context context) {
        file = new File(context.getFilesDir().getParent(), "city.db");
    }

    /** The cities whose name contains the text, at most 50. */
    public ArrayList<CityInfo> search(String text) {
        ArrayList<CityInfo> result = new ArrayList<CityInfo>();
        if (text == null || text.trim().length() == 0 || !file.exists()) {
            return result;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            Cursor cursor = db.rawQuery("SELECT name, code FROM city WHERE name LIKE ? LIMIT 50",
                    new String[] {"%" + text.trim() + "%"});
            while (cursor.moveToNext()) {
                result.add(new CityInfo(cursor.getString(0), cursor.getString(1)));
            }
            cursor.close();
        } finally {
            db.close();
        }
        return result;
    }
}
