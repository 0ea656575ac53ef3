package com.solrano.home.bean;

import android.content.ContentValues;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Recommended online tile: a web link or an app that is downloaded from mUrl when it is missing.
 * mUrl is kept in the appName column.
 */
public class OnlineCell extends AppCell {

	public String mUrl;

	/**
	 * An online cell that is editable, sizeable and deletable. The cell factory builds online
	 * cells only through this constructor.
	 */
	public OnlineCell() {
		super(CellFactory.CELL_TYPE_ONLINE | CellFactory.CELL_PROPERTY_MASK_EDITABLE | CellFactory.CELL_PROPERTY_MASK_SIZEABLE
				| CellFactory.CELL_PROPERTY_MASK_DELETEABLE);
	}

	@Override
	public void setValue(ItemCell item) {
		super.setValue(item);
		if (item instanceof OnlineCell) {
			mUrl = ((OnlineCell) item).mUrl;
		}
	}

	@Override
	public void onInitFromDatabase() {
		super.onInitFromDatabase();
		mUrl = appName;
	}

	@Override
	public void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		values.put("appName", mUrl);
	}

	@Override
	public ItemCell read(DataInput dis, int ver) throws IOException {
		super.read(dis, ver);
		mUrl = readString(dis);
		return this;
	}

	@Override
	public void write(DataOutput dos) throws IOException {
		super.write(dos);
		writeString(dos, mUrl);
	}

	@Override
	public String toString() {
		return super.toString() + " OnlineCell(url=" + mUrl + ")";
	}
}
