/*
 * Maps color values to the string resource ids of their display names. The table is built once
 * from resources named color_0 through color_145 plus fixed white, black and transparent entries.
 */
package com.solrano.home.util;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseIntArray;

import com.app.common.utils.ViewHelper;
import com.solrano.home.AnallApp;
import com.solrano.home.R;

public class ColorManager {

	private static final int MAX_COLOR_NUM = 145;
	private static ColorManager mColorManager = null;
	private Context mContext = null;
	private SparseIntArray map = null;

	public static ColorManager getInstance() {
		if (mColorManager == null) {
			mColorManager = new ColorManager();
		}
		return mColorManager;
	}

	private ColorManager() {
		map = new SparseIntArray(MAX_COLOR_NUM);
		mContext = AnallApp.getInstance();
		initMap();
	}

	private void initMap() {
		// Runs from 0 to 145 inclusive. A later resource with the same color value overwrites an
		// earlier name, and the three puts below override any of them.
		for (int i = 0; i <= MAX_COLOR_NUM; i++) {
			int color = mContext.getResources().getColor(
					ViewHelper.getResourceId(mContext, "color_" + i, "color"));
			int res = ViewHelper.getResourceId(mContext, "color_" + i, "string");
			if (res > 0) {
				map.put(color, res);
			}
		}
		map.put(Color.WHITE, R.string.white);
		map.put(Color.BLACK, R.string.black);
		map.put(Color.TRANSPARENT, R.string.translucent);
	}

	public String getColorName(int color) {
		// SparseIntArray returns 0 for an unknown color, which falls back to the custom-color
		// name.
		int special = map.get(color);
		if (special <= 0) {
			special = R.string.color_custom;
		}
		return mContext.getString(special);
	}
}
