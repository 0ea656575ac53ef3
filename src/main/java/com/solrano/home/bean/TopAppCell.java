package com.solrano.home.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solrano.home.util.TopAppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * App store tile. Besides its own icon it cycles through the icons of the recommended apps that
 * the store has cached under TopAppUtil.TOP_APP_ICON.
 */
public class TopAppCell extends AppCell {

	private ArrayList<Bitmap> mIconList;

	/**
	 * A store cell that is editable, sizeable and deletable.
	 */
	public TopAppCell() {
		this(CellFactory.CELL_TYPE_TOPAPP | CellFactory.CELL_PROPERTY_MASK_EDITABLE | CellFactory.CELL_PROPERTY_MASK_SIZEABLE
				| CellFactory.CELL_PROPERTY_MASK_DELETEABLE);
	}

	public TopAppCell(int cellType) {
		super(cellType);
	}

	/**
	 * The cached app icons, in file name order. A non-empty list is decoded once; an empty one is
	 * looked for again on the next call.
	 */
	public ArrayList<Bitmap> getIconList() {
		if (mIconList == null || mIconList.isEmpty()) {
			ArrayList<Bitmap> list = new ArrayList<Bitmap>();
			File[] files = new File(TopAppUtil.TOP_APP_ICON).listFiles();
			if (files != null) {
				Arrays.sort(files);
				for (File file : files) {
					if (file.isFile()) {
						try {
							Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
							if (b != null) {
								list.add(b);
							}
						} catch (OutOfMemoryError e) {
							break;
						}
					}
				}
			}
			mIconList = list;
		}
		return mIconList;
	}
}
