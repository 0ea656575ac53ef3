/*
 * ItemCell that adds one bitmap icon and carries it along each state path of the base class:
 * setValue, bundles, ContentValues and data streams. Each override runs the base step first and
 * then handles the icon. The top bit of gravity is an inverted show-group flag.
 */
package com.solrano.home.bean;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.solrano.home.util.Utils;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DynCell extends ItemCell {

	public Bitmap icon;

	public DynCell(int cellType) {
		super(cellType);
	}

	@Override
	public void setValue(ItemCell item) {
		super.setValue(item);
		if (item instanceof DynCell) {
			DynCell dc = (DynCell) item;
			icon = dc.icon;
		}
	}

	@Override
	public void onSaveState(Bundle bundle) {
		super.onSaveState(bundle);
		Utils.putIntentExtra(bundle, icon);
	}

	@Override
	public void onRestoreState(Bundle bundle) {
		super.onRestoreState(bundle);
		icon = Utils.getIntentExtra(bundle);
	}

	public void setShowGroup(boolean value) {
		// A set bit 31 means hidden, and the lower 31 bits are kept. setShowGroup(false) on
		// gravity 768 (0x300) gives 0x80000300, and isShowGroup then returns false.
		gravity = (gravity & 0x7FFFFFFF) | (value ? 0 : 0x80000000);
	}

	public boolean isShowGroup() {
		return (gravity & 0x80000000) == 0;
	}

	@Override
	public void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		if (icon != null) {
			writeBitmap(values, icon, "icon");
		}
	}

	@Override
	public ItemCell read(DataInput dis, int ver) throws IOException {
		super.read(dis, ver);
		// Streams of version 4 or older carry no icon. Gallery cells read one only after version
		// 5, so a version-5 gallery stream has none.
		if (ver > 4) {
			if ((cellType & CellFactory.CELL_TYPE_MASK) != CellFactory.CELL_TYPE_GALLERY || ver > 5)
				icon = readBitmap(dis);
		}
		return this;
	}

	@Override
	public void write(DataOutput dos) throws IOException {
		// Nulls title and intent on this object itself, so a single-contact cell has neither once
		// write returns.
		if ((cellType & CellFactory.CELL_TYPE_MASK) == CellFactory.CELL_TYPE_SINGLE_CONTACT) {
			title = null;
			intent = null;
		}
		super.write(dos);
		saveBitmap(dos, icon);
	}

	@Override
	public String toString() {
		int icon_code = 0;
		if (icon != null)
			icon_code = icon.hashCode();
		return super.toString() + " DynCell(icon=" + icon_code + ")";
	}
}
