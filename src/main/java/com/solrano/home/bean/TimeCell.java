package com.solrano.home.bean;

import android.content.ContentValues;
import android.graphics.Bitmap;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Time tile (date, week and clock text over a background picture). The background is stored in the
 * icon column.
 */
public class TimeCell extends ItemCell {

	public Bitmap backBitmap;

	/**
	 * A time cell that is editable, sizeable and deletable. The cell factory builds time cells
	 * only through this constructor, so stored time cells carry this type.
	 */
	public TimeCell() {
		super(CellFactory.CELL_TYPE_TIME | CellFactory.CELL_PROPERTY_MASK_EDITABLE | CellFactory.CELL_PROPERTY_MASK_SIZEABLE
				| CellFactory.CELL_PROPERTY_MASK_DELETEABLE);
	}

	@Override
	public void setValue(ItemCell item) {
		super.setValue(item);
		if (item instanceof TimeCell) {
			backBitmap = ((TimeCell) item).backBitmap;
		}
	}

	@Override
	public void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		writeBitmap(values, backBitmap, "icon");
	}

	@Override
	public ItemCell read(DataInput dis, int ver) throws IOException {
		super.read(dis, ver);
		backBitmap = readBitmap(dis);
		return this;
	}

	@Override
	public void write(DataOutput dos) throws IOException {
		super.write(dos);
		saveBitmap(dos, backBitmap);
	}

	@Override
	public String toString() {
		return super.toString() + " TimeCell(back=" + (backBitmap == null ? 0 : backBitmap.hashCode()) + ")";
	}
}
