/*
 * Maps desktop cells to and from rows of the cells table through a ContentResolver at CONTENT_URI.
 * Loading builds folder items from rows of the folder type and attaches each row with a container
 * id of 0 or more to its folder. Saving inserts or updates by id and then saves a folder's
 * children with the folder's id as their container; deleting removes a folder's row and its
 * children's rows.
 */
package com.lansavik.module.launcher.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.SparseArray;

import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.launcher.model.CellTypes;
import com.lansavik.modules.launcher.model.FolderItem;

import java.util.ArrayList;

/**
 * The launcher model's access to the desktop table through {@link LauncherProvider}.
 */
public class LauncherDatabase {

    public static final String AUTHORITY = "com.solrano.home.launcher";
    public static final String TABLE_CELLS = "cells";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_CELLS);

    private final ContentResolver resolver;

    public LauncherDatabase(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * The desktop cells; folder children are inside their FolderItem, not in the list.
     */
    public ArrayList<CellItem> loadCells() {
        ArrayList<CellItem> cells = new ArrayList<CellItem>();
        ArrayList<CellItem> children = new ArrayList<CellItem>();
        SparseArray<FolderItem> folders = new SparseArray<FolderItem>();
        // Sorted by container, then row, then column, so children keep their order inside a
        // folder. A null cursor gives an empty list.
        Cursor c = resolver.query(CONTENT_URI, null, null, null, "container, cellY, cellX");
        if (c == null) {
            return cells;
        }
        try {
            while (c.moveToNext()) {
                CellItem item = read(c);
                // A container id of 0 or more marks a folder child; children are gathered and
                // attached after the loop, once every folder on the desktop is known.
                if (item.getContainerId() >= 0) {
                    children.add(item);
                } else {
                    cells.add(item);
                    if (item instanceof FolderItem) {
                        folders.put(item.getId(), (FolderItem) item);
                    }
                }
            }
        } finally {
            c.close();
        }
        for (CellItem child : children) {
            FolderItem folder = folders.get(child.getContainerId());
            // A child whose container is not a folder on the desktop is left out of the result.
            if (folder != null) {
                folder.addItem(child);
            }
        }
        return cells;
    }

    private static CellItem read(Cursor c) {
        // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from the
        // cursor.
        int type = c.getInt(c.getColumnIndexOrThrow("type"));
        // The type column decides the class: a folder row becomes a FolderItem so it can hold
        // children.
        CellItem item = type == CellTypes.FOLDER ? new FolderItem() : new CellItem();
        item.setId(c.getInt(c.getColumnIndexOrThrow("_id")));
        item.setType(type);
        item.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
        item.setDescription(c.getString(c.getColumnIndexOrThrow("description")));
        item.setCellX(c.getInt(c.getColumnIndexOrThrow("cellX")));
        item.setCellY(c.getInt(c.getColumnIndexOrThrow("cellY")));
        item.setSpanX(c.getInt(c.getColumnIndexOrThrow("spanX")));
        item.setSpanY(c.getInt(c.getColumnIndexOrThrow("spanY")));
        item.setGravity(c.getInt(c.getColumnIndexOrThrow("gravity")));
        item.setColor(c.getInt(c.getColumnIndexOrThrow("color")));
        // Stored as 0 or 1; any non-zero value reads as true.
        item.setUseColor(c.getInt(c.getColumnIndexOrThrow("useColor")) != 0);
        item.setIconPath(c.getString(c.getColumnIndexOrThrow("iconPath")));
        item.setIconType(c.getInt(c.getColumnIndexOrThrow("iconType")));
        item.setPackageName(c.getString(c.getColumnIndexOrThrow("packageName")));
        item.setClassName(c.getString(c.getColumnIndexOrThrow("className")));
        item.setAppName(c.getString(c.getColumnIndexOrThrow("appName")));
        item.setAlpha(c.getInt(c.getColumnIndexOrThrow("alpha")));
        item.setAppWidgetId(c.getInt(c.getColumnIndexOrThrow("appWidgetId")));
        item.setContainerId(c.getInt(c.getColumnIndexOrThrow("container")));
        item.setFlags(c.getInt(c.getColumnIndexOrThrow("flags")));
        return item;
    }

    private static ContentValues write(CellItem item) {
        ContentValues v = new ContentValues();
        v.put("type", item.getType());
        v.put("title", item.getTitle());
        v.put("description", item.getDescription());
        v.put("cellX", item.getCellX());
        v.put("cellY", item.getCellY());
        v.put("spanX", item.getSpanX());
        v.put("spanY", item.getSpanY());
        v.put("gravity", item.getGravity());
        v.put("color", item.getColor());
        v.put("useColor", item.isUseColor() ? 1 : 0);
        v.put("iconPath", item.getIconPath());
        v.put("iconType", item.getIconType());
        v.put("packageName", item.getPackageName());
        v.put("className", item.getClassName());
        v.put("appName", item.getAppName());
        v.put("alpha", item.getAlpha());
        v.put("appWidgetId", item.getAppWidgetId());
        // The container column holds the folder id only for an item in a folder, otherwise
        // CONTAINER_DESKTOP.
        v.put("container", item.isInFolder() ? item.getContainerId() : CellItem.CONTAINER_DESKTOP);
        v.put("flags", item.getFlags());
        return v;
    }

    /**
     * Inserts a new cell or updates a stored one; a folder saves its children after itself.
     */
    public void save(CellItem item) {
        // Placeholders are never stored.
        if (item.isPlaceholder()) {
            return;
        }
        // A negative id means the item has no row yet: it is inserted and takes its id from the
        // returned URI. A null URI leaves the id negative, so the next save inserts again.
        if (item.getId() < 0) {
            Uri uri = resolver.insert(CONTENT_URI, write(item));
            if (uri != null) {
                item.setId((int) ContentUris.parseId(uri));
            }
        } else {
            resolver.update(ContentUris.withAppendedId(CONTENT_URI, item.getId()), write(item), null, null);
        }
        if (item instanceof FolderItem) {
            for (CellItem child : item.getChildren()) {
                // The folder is saved first so its id exists, even when it is new, before each
                // child records it as its container.
                child.setContainerId(item.getId());
                save(child);
            }
        }
    }

    /**
     * Deletes a cell, and the children of a folder with it.
     */
    public void delete(CellItem item) {
        // An item with no row has nothing to delete.
        if (item.getId() < 0) {
            return;
        }
        resolver.delete(ContentUris.withAppendedId(CONTENT_URI, item.getId()), null, null);
        if (item instanceof FolderItem) {
            // Removes rows whose container is this folder's id.
            resolver.delete(CONTENT_URI, "container=?", new String[] { String.valueOf(item.getId()) });
        }
    }
}
