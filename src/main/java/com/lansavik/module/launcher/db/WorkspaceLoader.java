package com.lansavik.module.launcher.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import com.solrano.home.R;

import org.xmlpull.v1.XmlPullParser;

/**
 * Fills the desktop table from a desktop xml: &lt;Cells&gt; holding &lt;Cell&gt; elements with the
 * Cell attributes (cellType, title, cellX, cellY, spanX, spanY, gravity, backColor, alpha, icon,
 * packageName, className). A &lt;Cell&gt; inside another is a child of that folder cell. An icon
 * without a scheme names an asset; a class name starting with '.' is in the cell's package.
 */
class WorkspaceLoader {

    private final DatabaseHelper databaseHelper;
    private final Context context;

    WorkspaceLoader(DatabaseHelper databaseHelper, Context context) {
        this.databaseHelper = databaseHelper;
        this.context = context;
    }

    /**
     * Inserts every cell of the xml resource; returns how many rows were added.
     */
    int loadFavorites(SQLiteDatabase db, int resid) {
        int count = 0;
        long[] containers = new long[8];
        containers[0] = -1;
        XmlResourceParser parser = context.getResources().getXml(resid);
        AttributeSet attrs = Xml.asAttributeSet(parser);
        db.beginTransaction();
        try {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event != XmlPullParser.START_TAG || !"Cell".equals(parser.getName())) {
                    continue;
                }
                // depth 2 is a desktop cell, depth 3 a folder child
                int level = Math.min(parser.getDepth() - 2, containers.length - 2);
                TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Cell);
                ContentValues values = readCell(a);
                a.recycle();
                values.put("container", containers[level]);
                long id = db.insert(LauncherDatabase.TABLE_CELLS, null, values);
                if (id > 0) {
                    count++;
                }
                containers[level + 1] = id;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.w("WorkspaceLoader", "Got exception parsing desktop", e);
            count = 0;
        } finally {
            db.endTransaction();
            parser.close();
        }
        return count;
    }

    private static ContentValues readCell(TypedArray a) {
        ContentValues values = new ContentValues();
        values.put("type", a.getInt(R.styleable.Cell_cellType, 0));
        values.put("title", a.getString(R.styleable.Cell_title));
        values.put("cellX", a.getInt(R.styleable.Cell_cellX, 0));
        values.put("cellY", a.getInt(R.styleable.Cell_cellY, 0));
        values.put("spanX", a.getInt(R.styleable.Cell_spanX, 1));
        values.put("spanY", a.getInt(R.styleable.Cell_spanY, 1));
        values.put("gravity", a.getInt(R.styleable.Cell_gravity, 0));
        values.put("alpha", a.getInt(R.styleable.Cell_alpha, 0));
        if (a.hasValue(R.styleable.Cell_backColor)) {
            values.put("color", a.getInt(R.styleable.Cell_backColor, 0));
            values.put("useColor", 0);
        }
        String pkg = a.getString(R.styleable.Cell_packageName);
        String cls = a.getString(R.styleable.Cell_className);
        if (cls != null && cls.startsWith(".") && pkg != null) {
            cls = pkg + cls;
        }
        values.put("packageName", pkg);
        values.put("className", cls);
        String icon = a.getString(R.styleable.Cell_icon);
        if (icon != null && icon.indexOf(':') < 0) {
            icon = "file:///android_asset/" + icon;
        }
        values.put("iconPath", icon);
        return values;
    }
}
