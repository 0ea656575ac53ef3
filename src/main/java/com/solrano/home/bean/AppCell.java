package com.solrano.home.bean;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.solrano.home.util.Utils;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Cell showing an icon: app, shortcut and the special tiles (menu, theme, lock, ...). The icon is a
 * bitmap (iconType 0, stored as a BLOB) or an asset path (iconType 1, stored in iconRes).
 */
public class AppCell extends ItemCell {

	public Bitmap icon;
	/** Second icon, e.g. the lit state of the light tile. */
	public Bitmap icon2;
	/** CellFactory.ICON_TYPE_BITMAP or ICON_TYPE_PATH; any other value means the default icon. */
	public int iconType = CellFactory.ICON_TYPE_BITMAP;
	public String iconPath;

	/**
	 * An app cell that is editable, sizeable and deletable.
	 */
	public AppCell() {
		this(CellFactory.CELL_TYPE_APP | CellFactory.CELL_PROPERTY_MASK_EDITABLE | CellFactory.CELL_PROPERTY_MASK_SIZEABLE
				| CellFactory.CELL_PROPERTY_MASK_DELETEABLE);
	}

	public AppCell(int cellType) {
		super(cellType);
	}

	/**
	 * Sets the text gravity (bits 8-15 of gravity), keeping the other bits.
	 */
	public void setTextGarivty(int textGravity) {
		gravity = (gravity & ~0xFF00) | ((textGravity & 0xFF) << 8);
	}

	@Override
	public void setValue(ItemCell item) {
		super.setValue(item);
		if (item instanceof AppCell) {
			AppCell ac = (AppCell) item;
			icon = ac.icon;
			icon2 = ac.icon2;
			iconType = ac.iconType;
			iconPath = ac.iconPath;
		}
	}

	@Override
	public void onSaveState(Bundle bundle) {
		super.onSaveState(bundle);
		Utils.putIntentExtra(bundle, icon);
		bundle.putParcelable("icon2", icon2);
		bundle.putInt("iconType", iconType);
		bundle.putString("iconPath", iconPath);
	}

	@Override
	public void onRestoreState(Bundle bundle) {
		super.onRestoreState(bundle);
		icon = Utils.getIntentExtra(bundle);
		icon2 = bundle.getParcelable("icon2");
		iconType = bundle.getInt("iconType", iconType);
		iconPath = bundle.getString("iconPath");
	}

	@Override
	public void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		values.put("iconType", iconType);
		if (iconType == CellFactory.ICON_TYPE_PATH) {
			values.put("iconRes", iconPath);
		} else if (iconType == CellFactory.ICON_TYPE_BITMAP) {
			writeBitmap(values, icon, "icon");
		}
		writeBitmap(values, icon2, "icon2");
	}

	@Override
	public ItemCell read(DataInput dis, int ver) throws IOException {
		super.read(dis, ver);
		iconType = dis.readInt();
		iconPath = readString(dis);
		icon = readBitmap(dis);
		icon2 = readBitmap(dis);
		return this;
	}

	@Override
	public void write(DataOutput dos) throws IOException {
		super.write(dos);
		dos.writeInt(iconType);
		writeString(dos, iconPath);
		saveBitmap(dos, icon);
		saveBitmap(dos, icon2);
	}

	@Override
	public String toString() {
		return super.toString() + " AppCell(iconType=" + iconType + " iconPath=" + iconPath + " icon="
				+ (icon == null ? 0 : icon.hashCode()) + ")";
	}
}
