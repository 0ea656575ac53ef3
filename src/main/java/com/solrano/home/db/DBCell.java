/*
 * Stores home-screen cells in one SQLite table named cell, where top-level items and the apps
 * inside folders share the table and are linked through the container column. Each method takes
 * its database from DBHelper.getSQLiteDatabase() and fills ContentValues through
 * ItemCell.onAddToDatabase. Inserting, updating or bulk-replacing a FolderCell also writes its
 * contained AppCell rows, with container set to the folder's row id. Cursors from queryAll belong
 * to the caller, and the bulk methods wrap their writes in one transaction.
 */
package com.solrano.home.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.app.common.utils.ULog;
import com.solrano.home.bean.AppCell;
import com.solrano.home.bean.FolderCell;
import com.solrano.home.bean.ItemCell;

import java.util.ArrayList;
import java.util.List;

public class DBCell {
    static final String TABLE_CELL = "cell";
    /**
     * Not a table column: queryAll renames _id to this name in its result.
     */
    public static final String CELLID = "cellid";
    public static final String TITLE = "title";
    public static final String APPNAME = "appName";
    public static final String INTENT = "intent";
    public static final String CELLX = "cellX";
    public static final String CELLY = "cellY";
    public static final String SPANX = "spanX";
    public static final String SPANY = "spanY";
    public static final String CELLTYPE = "cellType";
    public static final String CONTAINER = "container";
    public static final String WIDGETID = "widgetId";
    public static final String GRAVITY = "gravity";
    public static final String TEXTCOLOR = "textColor";
    public static final String BACKCOLOR = "backColor";
    public static final String ALPHA = "alpha";
    public static final String ICONTYPE = "iconType";
    public static final String ICON = "icon";
    public static final String ICON2 = "icon2";
    public static final String ICONRES = "iconRes";

    /**
     * Because of "if not exists", calling this again leaves an existing table unchanged and adds
     * no missing columns.
     */
    public static void createTable(SQLiteDatabase db) {
        //创建cell表
        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists ").append(TABLE_CELL).append(" (");
        sb.append("_id INTEGER PRIMARY KEY");
        sb.append(",").append(TITLE).append(" TEXT");
        sb.append(",").append(APPNAME).append(" TEXT");
        sb.append(",").append(INTENT).append(" TEXT");
        sb.append(",").append(CELLX).append(" INTEGER");
        sb.append(",").append(CELLY).append(" INTEGER");
        sb.append(",").append(SPANX).append(" INTEGER");
        sb.append(",").append(SPANY).append(" INTEGER");
        sb.append(",").append(CELLTYPE).append(" INTEGER");
        // A value of -1 marks a row that is not inside any folder; folder children hold their
        // folder's _id here.
        sb.append(",").append(CONTAINER).append(" INTEGER default -1");
        sb.append(",").append(WIDGETID).append(" INTEGER NOT NULL DEFAULT -1");
        sb.append(",").append(GRAVITY).append(" INTEGER");
        sb.append(",").append(TEXTCOLOR).append(" INTEGER");
        sb.append(",").append(BACKCOLOR).append(" INTEGER");
        sb.append(",").append(ALPHA).append(" INTEGER");
        sb.append(",").append(ICONTYPE).append(" INTEGER");
        sb.append(",").append(ICON).append(" BLOB");
        sb.append(",").append(ICON2).append(" BLOB");
        sb.append(",").append(ICONRES).append(" TEXT");
        sb.append(")");
        db.execSQL(sb.toString());
    }

    public static void updateTableIcon(SQLiteDatabase db) {
        // createTable already defines icon2, so this only applies to a cell table that lacks that
        // column; SQLite rejects adding a column that already exists.
        db.execSQL("ALTER TABLE cell ADD COLUMN icon2 BLOB");
    }

    /**
     * The context is ignored; every method gets its database from DBHelper instead.
     */
    public DBCell(Context mAppCxt) {}

    /**
     * 在数据库中，增加一条数据
     *
     * @param item
     * @return
     */
    public long insert(ItemCell item) {
        ContentValues cv = new ContentValues();
        item.onAddToDatabase(cv);
        SQLiteDatabase db = DBHelper.getSQLiteDatabase();
        // With no database there is no insert, and 0 is returned like a failed insert.
        if (db == null)
            return 0;
        long id = db.insert(TABLE_CELL, null, cv);
        // Folder children are only written once the folder has a positive row id, since that id
        // becomes their container value.
        if (id > 0) {
            item.id = id;
            if (item instanceof FolderCell) {
                insertFolder(db, (FolderCell) item, cv, id);
            }
        }
        return id;
    }

    /** 插入这一条数据后需要相关处理 */
    private boolean insertFolder(SQLiteDatabase db, FolderCell item, ContentValues cv,
            long id) {
        // 如果文件夹内有应用，则批量插入数据到数据库
        if (id > 0 && !item.contains.isEmpty()) {
            for (AppCell cc : item.contains) {
                cc.container = id;
                // The caller's ContentValues still holds the folder's own columns, so it is
                // cleared before each child writes into it.
                cv.clear();
                cc.onAddToDatabase(cv);
                // Each child's id comes from its own insert, and is -1 when that insert fails.
                cc.id = db.insert(TABLE_CELL, null, cv);
            }
            return true;
        }
        return false;
    }

    /**
     * 更新一条数据
     *
     * @param item
     * @return
     */
    public int update(ItemCell item) {
        ContentValues cv = new ContentValues();
        item.onAddToDatabase(cv);
        SQLiteDatabase db = DBHelper.getSQLiteDatabase();
        int rows = db.update(TABLE_CELL, cv, "_id=?",
                new String[] {
                    String.valueOf(item.id)
                });
        // a folder's apps are its rows: write them anew
        if (item instanceof FolderCell) {
            // Existing children are deleted and then inserted again from item.contains, so every
            // child gets a new _id after an update.
            deleteFolderItems(item.id);
            insertFolder(db, (FolderCell) item, cv, item.id);
        }
        return rows;
    }

    /**
     * 批量更新，支持事务
     * 
     * @param list
     */
    public int bulkUpdate(List<ItemCell> list) {
        // An empty list returns 0 before the database is opened.
        int size = list.isEmpty() ? 0 : list.size();
        if (size == 0)
            return 0;
        SQLiteDatabase db = DBHelper.getSQLiteDatabase();
        try {
            ContentValues cv = new ContentValues();
            db.beginTransaction();
            for (int i = 0; i < size; i++) {
                cv.clear();
                ItemCell c = list.get(i);
                c.onAddToDatabase(cv);
                if (db.update(TABLE_CELL, cv, "_id=?",
                        new String[] {
                                String.valueOf(c.id)
                        }) < 0) {
                    // Leaving before setTransactionSuccessful makes endTransaction roll back the
                    // updates made earlier in this loop.
                    return 0;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return size;
    }

    /**
     * 清楚文件夹的所有数据
     */
    public int deleteFolderItems(long containerId) {
        SQLiteDatabase db = DBHelper.getSQLiteDatabase();
        // Only rows whose container matches are removed; the folder's own row stays.
        return db.delete(TABLE_CELL, "container=?",
                new String[] {
                    String.valueOf(containerId)
                });
    }

    /**
     * 删除一条记录，ID 对应
     *
     * @param id
     */
    public boolean delete(long id) {
        SQLiteDatabase db = DBHelper.getSQLiteDatabase();
        if (db != null) {
            try {
                // Only the row with this _id is removed; a folder's child rows are kept.
                if (db.delete(TABLE_CELL, "_id=?",
                        new String[] {
                            String.valueOf(id)
                        }) > 0) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * 获取所有item
     *
     * @return
     */
    public Cursor queryAll() {
        SQLiteDatabase db = DBHelper.getSQLiteDatabase();
        if (db != null) {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("select _id as cellid ,title,appName,intent,cellX,cellY,spanX,spanY,cellType,container");
                sb.append(",widgetId,gravity,textColor,backColor,alpha,iconType,icon,icon2,iconRes");
                // Rows are sorted by cellY ascending; the result is null if there is no database
                // or the query throws, and the caller must close the cursor.
                sb.append(" from cell").append(" order by ").append(CELLY).append(" ASC");
                return db.rawQuery(sb.toString(), null);
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * 这一步查询数据。
     */
    public ArrayList<String> queryReverse(long containerId) {
        SQLiteDatabase db = DBHelper.getSQLiteDatabase();
        ArrayList<String> recode = new ArrayList<String>();
        Cursor cur = null;
        try {
            // Collects each distinct non-empty intent from rows that sit inside some folder,
            // meaning container is not -1.
            cur = db.query(true, TABLE_CELL, new String[] {
                    INTENT
            }, "container!=?", new String[] {
                    String.valueOf(-1)
            }, null, null, null, null);
            String in = null;
            while (cur.moveToNext()) {
                in = cur.getString(0);
                if (!TextUtils.isEmpty(in))
                    recode.add(in);
            }
            cur.close();
            // For a real folder id, that folder's own intents are then removed; for example, if
            // folder 5 holds intents a and b and folder 7 holds c, queryReverse(5) returns [c].
            if (containerId > 0) {// 文件夹
                cur = db.query(true, TABLE_CELL, new String[] {
                        INTENT
                }, "container=?", new String[] {
                        String.valueOf(containerId)
                }, null, null, null, null);
                while (cur.moveToNext()) {
                    in = cur.getString(0);
                    ULog.w("query contain string " + in);
                    if (!TextUtils.isEmpty(in))
                        recode.remove(cur.getString(0));
                }
            }
        } finally {
            if (cur != null) {
                // This closes the last cursor opened; the first is closed before the second query
                // reuses the variable.
                cur.close();
            }
        }
        return recode;
    }

    /**
     * 批量删除及添加，支持事务
     *
     * @param items
     * @return
     */
    public boolean bulkReplase(ArrayList<ItemCell> items) {
        SQLiteDatabase db = DBHelper.getSQLiteDatabase();
        try {
            db.beginTransaction();
            // Deletes every row in the table, folder children included, before the given items are
            // written.
            int sum = db.delete(TABLE_CELL, null, null);
            // An empty table removes 0 rows, and the new cells are still inserted.
            if (sum < 0)
                return false;
            ContentValues cv = new ContentValues();
            for (ItemCell item : items) {
                cv.clear();
                item.onAddToDatabase(cv);
                // The folder's children take this new id as their container.
                long id = db.insert(TABLE_CELL, null, cv);
                if (item instanceof FolderCell) {
                    insertFolder(db, (FolderCell) item, cv, id);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Any exception skips setTransactionSuccessful, so the delete and all inserts are
            // rolled back and the old rows stay.
            return false;
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
            }
        }
        return true;
    }

    public static void updateBackColor() {
        SQLiteDatabase db = DBHelper.getSQLiteDatabase();

        try {
            // Sets backColor to -1 on every row; any SQL error is ignored.
            db.execSQL("update cell set backColor = -1");
        } catch (Exception e) {
        }
    }

    /**
     * 根据cellType 更新icon
     *
     * @param bm
     */
    public static void updateRightCell(Bitmap bm) {
        if (bm != null) {
            SQLiteDatabase db = DBHelper.getSQLiteDatabase();
            ContentValues cv = new ContentValues();
            // The bitmap is stored under the icon column only; no other column is written.
            ItemCell.writeBitmap(cv, bm, ICON);
            int cellType = 229394;
            try {
                db.beginTransaction();
                // Every row whose cellType equals this constant gets the same icon; a null bitmap
                // returns without touching the database.
                db.update(TABLE_CELL, cv, "cellType = ?",
                        new String[] {
                            String.valueOf(cellType)
                        });
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
}
