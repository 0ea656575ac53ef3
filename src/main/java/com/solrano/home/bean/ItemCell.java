package com.solrano.home.bean;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.solrano.home.AnallApp;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.net.URISyntaxException;

/**
 * Base of every desktop cell (tile). The fields map to the columns of the cell table (DBCell), and
 * write/read give the cell's form in a theme file: write begins with the cellType int, which the
 * reader consumes before it calls read.
 */
public abstract class ItemCell {

	/** Extra that marks an intent whose cell was handed over through AnallApp.setParam. */
	static final String EXTRA_CELL_PARAM = "extral_cell_param";

	/** Row id in the cell table, -1 until the cell is stored. */
	public long id = -1;
	/** Type in the low 12 bits plus the CellFactory.CELL_PROPERTY_MASK_* flags. */
	public int cellType;
	public String title;
	public Intent intent;
	public String appName;
	public int cellX;
	public int cellY;
	public int spanX = 1;
	public int spanY = 1;
	/** -1 means the theme colour. */
	public int backColor = -1;
	/**
	 * Packed alphas: bits 0-7 background, bits 8-15 foreground (0xff there means the global
	 * setting), bits 16-23 text (0 means the global setting).
	 */
	public int cellAlpha = 0xFFFF;
	/** Id of the folder row holding this cell, -1 for the desktop. */
	public long container = -1;
	public int textColor = Color.WHITE;
	/**
	 * Packed gravity: bits 0-7 image gravity, bits 8-15 text gravity. DynCell uses bit 31 as its
	 * hide-group flag.
	 */
	public int gravity;

	public ItemCell() {
	}

	public ItemCell(int cellType) {
		this.cellType = cellType;
	}

	/**
	 * Copies the fields of item into this cell.
	 */
	public void setValue(ItemCell item) {
		id = item.id;
		cellType = item.cellType;
		title = item.title;
		intent = item.intent;
		appName = item.appName;
		cellX = item.cellX;
		cellY = item.cellY;
		spanX = item.spanX;
		spanY = item.spanY;
		backColor = item.backColor;
		cellAlpha = item.cellAlpha;
		container = item.container;
		textColor = item.textColor;
		gravity = item.gravity;
	}

	public void onSaveState(Bundle bundle) {
		bundle.putLong("id", id);
		bundle.putInt("cellType", cellType);
		bundle.putString("title", title);
		bundle.putString("intent", intent == null ? null : intent.toUri(0));
		bundle.putString("appName", appName);
		bundle.putInt("cellX", cellX);
		bundle.putInt("cellY", cellY);
		bundle.putInt("spanX", spanX);
		bundle.putInt("spanY", spanY);
		bundle.putInt("backColor", backColor);
		bundle.putInt("alpha", cellAlpha);
		bundle.putLong("container", container);
		bundle.putInt("textColor", textColor);
		bundle.putInt("gravity", gravity);
	}

	public void onRestoreState(Bundle bundle) {
		id = bundle.getLong("id", id);
		cellType = bundle.getInt("cellType", cellType);
		title = bundle.getString("title");
		setIntent(bundle.getString("intent"));
		appName = bundle.getString("appName");
		cellX = bundle.getInt("cellX", cellX);
		cellY = bundle.getInt("cellY", cellY);
		spanX = bundle.getInt("spanX", spanX);
		spanY = bundle.getInt("spanY", spanY);
		backColor = bundle.getInt("backColor", backColor);
		cellAlpha = bundle.getInt("alpha", cellAlpha);
		container = bundle.getLong("container", container);
		textColor = bundle.getInt("textColor", textColor);
		gravity = bundle.getInt("gravity", gravity);
	}

	/**
	 * Writes the columns of the cell table that every cell has. The row id is not written; the
	 * database assigns it.
	 */
	public void onAddToDatabase(ContentValues values) {
		values.put("title", title);
		values.put("appName", appName);
		values.put("intent", intent == null ? null : intent.toUri(0));
		values.put("cellX", cellX);
		values.put("cellY", cellY);
		values.put("spanX", spanX);
		values.put("spanY", spanY);
		values.put("cellType", cellType);
		values.put("container", container);
		values.put("gravity", gravity);
		values.put("textColor", textColor);
		values.put("backColor", backColor);
		values.put("alpha", cellAlpha);
	}

	/**
	 * Called by LauncherModel.loadWorkspace once the row's columns are set on the cell.
	 */
	public void onInitFromDatabase() {
	}

	/**
	 * Reads what write wrote after its leading cellType int, which the caller has already read.
	 */
	public ItemCell read(DataInput dis, int ver) throws IOException {
		id = dis.readLong();
		title = readString(dis);
		setIntent(readString(dis));
		appName = readString(dis);
		cellX = dis.readInt();
		cellY = dis.readInt();
		spanX = dis.readInt();
		spanY = dis.readInt();
		backColor = dis.readInt();
		cellAlpha = dis.readInt();
		container = dis.readLong();
		textColor = dis.readInt();
		gravity = dis.readInt();
		return this;
	}

	public void write(DataOutput dos) throws IOException {
		dos.writeInt(cellType);
		dos.writeLong(id);
		writeString(dos, title);
		writeString(dos, intent == null ? null : intent.toUri(0));
		writeString(dos, appName);
		dos.writeInt(cellX);
		dos.writeInt(cellY);
		dos.writeInt(spanX);
		dos.writeInt(spanY);
		dos.writeInt(backColor);
		dos.writeInt(cellAlpha);
		dos.writeLong(container);
		dos.writeInt(textColor);
		dos.writeInt(gravity);
	}

	public void setSize(int spanX, int spanY) {
		this.spanX = spanX;
		this.spanY = spanY;
	}

	/**
	 * @param size spanX << 16 | spanY
	 */
	public void setSize(int size) {
		setSize(size >> 16, size & 0xFFFF);
	}

	/**
	 * @return spanX << 16 | spanY
	 */
	public int getSize() {
		return (spanX << 16) | (spanY & 0xFFFF);
	}

	/**
	 * Parses an intent URI; an empty or unparsable value leaves the cell without an intent.
	 */
	public void setIntent(String uri) {
		intent = null;
		if (!TextUtils.isEmpty(uri)) {
			try {
				intent = Intent.parseUri(uri, 0);
			} catch (URISyntaxException e) {
			}
		}
	}

	/**
	 * Hands this cell to the activity started (or answered) with intent, through
	 * AnallApp.setParam. getFromIntent takes it back.
	 */
	public void setIntentParam(Intent intent) {
		intent.putExtra(EXTRA_CELL_PARAM, id);
		AnallApp.getInstance().setParam(this);
	}

	/**
	 * Returns the cell handed over with setIntentParam, once; null when intent carries none.
	 */
	public static ItemCell getFromIntent(Intent intent) {
		if (intent == null || !intent.hasExtra(EXTRA_CELL_PARAM)) {
			return null;
		}
		Object param = AnallApp.getInstance().getParam();
		return param instanceof ItemCell ? (ItemCell) param : null;
	}

	public int getCellAlphaBg() {
		return cellAlpha & 0xFF;
	}

	public int getCellAlphaFg() {
		return (cellAlpha >> 8) & 0xFF;
	}

	public int getTextAlpha() {
		return (cellAlpha >> 16) & 0xFF;
	}

	public int getTextGravity() {
		return (gravity >> 8) & 0xFF;
	}

	public int getImgGravity() {
		return gravity & 0xFF;
	}

	/**
	 * Reads a bitmap written by saveBitmap: its byte count, then the PNG bytes.
	 */
	public Bitmap readBitmap(DataInput dis) throws IOException {
		int len = dis.readInt();
		if (len <= 0) {
			return null;
		}
		byte[] data = new byte[len];
		dis.readFully(data);
		try {
			return BitmapFactory.decodeByteArray(data, 0, len);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * Writes the byte count of the flattened bitmap and the bytes; 0 for no bitmap.
	 */
	public void saveBitmap(DataOutput dos, Bitmap bitmap) throws IOException {
		byte[] data = bitmap == null ? null : flattenBitmap(bitmap);
		if (data == null) {
			dos.writeInt(0);
		} else {
			dos.writeInt(data.length);
			dos.write(data);
		}
	}

	/**
	 * Compresses the bitmap to PNG bytes; null if that fails.
	 */
	public static byte[] flattenBitmap(Bitmap bitmap) {
		int size = bitmap.getWidth() * bitmap.getHeight() * 4;
		ByteArrayOutputStream out = new ByteArrayOutputStream(size > 0 ? Math.min(size, 1 << 16) : 32);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Stores the flattened bitmap under key; nothing for a null bitmap.
	 */
	public static void writeBitmap(ContentValues values, Bitmap bitmap, String key) {
		if (bitmap != null) {
			byte[] data = flattenBitmap(bitmap);
			if (data != null) {
				values.put(key, data);
			}
		}
	}

	static String readString(DataInput dis) throws IOException {
		return dis.readBoolean() ? dis.readUTF() : null;
	}

	static void writeString(DataOutput dos, String value) throws IOException {
		dos.writeBoolean(value != null);
		if (value != null) {
			dos.writeUTF(value);
		}
	}

	@Override
	public String toString() {
		return "ItemCell(id=" + id + " type=" + cellType + " title=" + title + " container=" + container
				+ " cell=" + cellX + "," + cellY + " span=" + spanX + "," + spanY + " intent="
				+ (intent == null ? null : intent.toUri(0)) + ")";
	}
}
