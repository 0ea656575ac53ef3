package com.solrano.home.bean;

import android.content.ContentValues;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Flashlight tile. Its modes are kept in appName as "openMode,lightMode,lightLong" (the factory
 * default is "0,0,0"); icon2 is the lit icon.
 */
public class LightCell extends AppCell {

	/** 1: open the light screen activity instead of switching the light directly. */
	public int openMode;
	/** 1: use the screen as the light. */
	public int lightMode;
	/** Light time: 0 unlimited, 1 30 s, 2 1 min, 3 3 min, 4 5 min. */
	public int lightLong;

	/**
	 * A light cell that is editable, sizeable and deletable.
	 */
	public LightCell() {
		this(CellFactory.CELL_TYPE_LIGHT | CellFactory.CELL_PROPERTY_MASK_EDITABLE | CellFactory.CELL_PROPERTY_MASK_SIZEABLE
				| CellFactory.CELL_PROPERTY_MASK_DELETEABLE);
	}

	public LightCell(int cellType) {
		super(cellType);
	}

	/**
	 * Parses appName into the three modes; missing or bad parts give 0.
	 */
	private void parseModes() {
		int[] modes = new int[3];
		if (appName != null) {
			String[] parts = appName.split(",");
			for (int i = 0; i < parts.length && i < 3; i++) {
				try {
					modes[i] = Integer.parseInt(parts[i].trim());
				} catch (NumberFormatException e) {
				}
			}
		}
		openMode = modes[0];
		lightMode = modes[1];
		lightLong = modes[2];
	}

	private void packModes() {
		appName = openMode + "," + lightMode + "," + lightLong;
	}

	@Override
	public void setValue(ItemCell item) {
		super.setValue(item);
		if (item instanceof LightCell) {
			LightCell lc = (LightCell) item;
			openMode = lc.openMode;
			lightMode = lc.lightMode;
			lightLong = lc.lightLong;
		}
	}

	@Override
	public void onInitFromDatabase() {
		super.onInitFromDatabase();
		parseModes();
	}

	@Override
	public void onAddToDatabase(ContentValues values) {
		packModes();
		super.onAddToDatabase(values);
	}

	@Override
	public ItemCell read(DataInput dis, int ver) throws IOException {
		super.read(dis, ver);
		parseModes();
		return this;
	}

	@Override
	public void write(DataOutput dos) throws IOException {
		packModes();
		super.write(dos);
	}

	@Override
	public String toString() {
		return super.toString() + " LightCell(" + openMode + "," + lightMode + "," + lightLong + ")";
	}
}
