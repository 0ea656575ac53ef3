/*
 * AppCell that groups child AppCells together with a packed style number. The style is saved in
 * the widgetId database column. The stream form holds the base fields, then the style, a child
 * count and each child in turn. getContains removes, in place, each child whose component appears
 * in the application model's removed app list, then returns the list.
 */
package com.solrano.home.bean;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.os.Bundle;

import com.talnotor.app.bean.AppInfo;
import com.solrano.home.AnallApp;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class FolderCell extends AppCell {
	// packed folder settings, see getFolderSettings()
	public int folder_style = 0x07;

	public ArrayList<AppCell> contains = new ArrayList<AppCell>();

	public FolderCell() {
		this(CellFactory.CELL_TYPE_FOLDRE | CellFactory.CELL_PROPERTY_MASK_EDITABLE | CellFactory.CELL_PROPERTY_MASK_SIZEABLE);
	}

	public FolderCell(int cellType) {
		super(cellType);
	}

	@Override
	public void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		values.put("widgetId", folder_style);
	}

	@Override
	public void onSaveState(Bundle bundle) {
	}

	@Override
	public void onRestoreState(Bundle bundle) {
	}

	@Override
	public FolderCell read(DataInput dis, int ver) throws IOException {
		super.read(dis, ver);
		folder_style = dis.readInt();
		int size = dis.readInt();
		AppCell cell;
		// Each child is read as an int cellType followed by that child's own data. A zero or
		// negative count reads no children, and new children are appended to whatever the list
		// already holds.
		while (size > 0) {
			cell = new AppCell();
			cell.cellType = dis.readInt();
			cell.read(dis, ver);
			contains.add(cell);
			size--;
		}
		return this;
	}

	@Override
	public void write(DataOutput dos) throws IOException {
		super.write(dos);
		dos.writeInt(folder_style);
		int size = contains.size();
		dos.writeInt(size);
		if (size > 0) {
			for (AppCell ac : contains) {
				ac.write(dos);
			}
		}
	}

	public int[] getFolderSettings() {
		int[] value = new int[3];
		// value[0] keeps every bit above bit 1, so it can exceed 1. setFolderSettings reverses
		// this only when value has at least three entries and value[1] and value[2] are 0 or 1.
		value[0] = folder_style >> 2;
		value[1] = (folder_style >> 1) % 2;
		value[2] = folder_style % 2;
		return value;
	}

	public void setFolderSettings(int[] value) {
		folder_style = value[0] * 4 + value[1] * 2 + value[2];
	}

	@Override
	public void setValue(ItemCell item) {
		super.setValue(item);
		if (item instanceof FolderCell) {
			FolderCell fc = (FolderCell) item;
			folder_style = fc.folder_style;
			// The list is shared, not copied, so later changes through either folder show in both.
			contains = fc.contains;
		}
	}

	public ArrayList<AppCell> getContains(Activity c) {
		if (c != null) {
			// Iterates over a clone of the model's removed list, but removes from contains itself,
			// so the folder stays filtered afterwards. Every child and every removed entry needs
			// an intent with a component, and c's application must be an AnallApp.
			@SuppressWarnings("unchecked")
			ArrayList<AppInfo> removeContains = (ArrayList<AppInfo>) ((AnallApp) c.getApplication()).getModel()
					.getAppList().removed.clone();
			ComponentName cn1;
			ComponentName cn2;
			Iterator<AppCell> iterator = contains.iterator();
			while (iterator.hasNext()) {
				AppCell appCell = iterator.next();
				for (AppInfo appInfo : removeContains) {
					cn1 = appInfo.intent.getComponent();
					cn2 = appCell.intent.getComponent();
					if (cn1.getClassName().equals(cn2.getClassName()) && cn1.getPackageName().equals(cn2.getPackageName())) {
						iterator.remove();
						// One match is enough; break moves on to the next child.
						break;
					}
				}
			}
		}

		return contains;
	}

	@Override
	public String toString() {
		return super.toString() + " FolderCell(folder_style=" + folder_style + " size " + contains.size() + ")";
	}
}
