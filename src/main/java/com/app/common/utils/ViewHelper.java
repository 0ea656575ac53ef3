/*
 * Static view helpers: converting dp to pixels with the current display density, building
 * LinearLayout and FrameLayout params, and looking up resource ids by name.
 */
package com.app.common.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 视图辅助: 尺寸换算、布局参数、按名字查资源。
 */
public class ViewHelper {

	/** dp 换算为像素 */
	public static float getDimension(Context context, float dp) {
		// The result scales with screen density; for example, 16 dp gives 32.0 px at density 2.0.
		// It is a float, so callers must round it themselves.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	public static LinearLayout.LayoutParams getLLParam(int width, int height) {
		return new LinearLayout.LayoutParams(width, height);
	}

	public static LinearLayout.LayoutParams getLLParam(int width, int height,
			float weight) {
		return new LinearLayout.LayoutParams(width, height, weight);
	}

	public static FrameLayout.LayoutParams getFLParam(int width, int height,
			int gravity) {
		return new FrameLayout.LayoutParams(width, height, gravity);
	}

	/**
	 * 按名字取程序包里的资源 id, 例如 (context, "theme_save_suc", "string")。
	 * 
	 * @return 资源 id, 没有时为 0
	 */
	public static int getResourceId(Context context, String name, String type) {
		// Returns 0 when no resource matches, and callers use that value to mean the resource is
		// absent; CResult, for example, then skips its toast.
		return context.getResources().getIdentifier(name, type,
				context.getPackageName());
	}
}
