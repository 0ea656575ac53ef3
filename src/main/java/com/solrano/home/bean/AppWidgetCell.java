package com.solrano.home.bean;

import android.content.ContentValues;
import android.graphics.Bitmap;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * System app widget cell. The intent holds the provider component, widgetId the bound id (-1 when
 * none is bound), and backBitmap, stored in the icon column, the picture behind the widget.
 */
public class AppWidgetCell extends ItemCell {

	public int widgetId = -1;
	public Bitmap backBitmap;

	/**
	 * A widget cell that is editable, sizeable and deletable.
	 */
	public AppWidgetCell() {
		this(CellFactory.CELL_TYPE_WIDGET | CellFactory.CELL_PROPERTY_MASK_EDITABLE | CellFactory.CELL_PROPERTY_MASK_SIZEABLE
				| CellFactory.CELL_PROPERTY_MASK_DELETEABLE);
	}

	public AppWidgetCell(int cellType) {
		super(cellType);
	}

	@Override
	public void setValue(ItemCell item) {
		super.setValue(item);
		if (item instanceof AppWidgetCell) {
			AppWidgetCell awc = (AppWidgetCell) item;
			widgetId = awc.widgetId;
			backBitmap = awc.backBitmap;
		}
	}

	@Override
	public void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		values.put("widgetId", widgetId);
		writeBitmap(values, backBitmap, "icon");
	}

	@Override
	public ItemCell read(DataInput dis, int ver) throws IOException {
		super.read(dis, ver);
		widgetId = dis.readInt();
		backBitmap = readBitmap(dis);
		return this;
	}

	@Override
	public void write(DataOutput dos) throws IOException {
		super.write(dos);
		dos.writeInt(widgetId);
		saveBitmap(dos, backBitmap);
	}

	@Override
	public String toString() {
		return super.toString() + " AppWidgetCell(widgetId=" + widgetId + ")";
	}
}
