/*
 * Turns a drawable into a square bitmap at the system app icon size, scaling it to fit with its
 * aspect ratio kept and centring it. One canvas and one bounds rectangle are shared by all calls
 * under a lock on the canvas, and the size is read from resources on first use and cached, with -1
 * meaning not read yet.
 */
package com.talnotor.app.bean;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Icon helpers.
 */
public final class Utilities {

	private static final Rect sOldBounds = new Rect();
	private static final Canvas sCanvas = new Canvas();
	private static int sIconSize = -1;

	private Utilities() {
	}

	private static void initStatics(Context context) {
		Resources res = context.getResources();
		sIconSize = (int) res.getDimension(android.R.dimen.app_icon_size);
	}

	/**
	 * Draws icon into a square bitmap of the system app icon size, keeping its aspect ratio and
	 * centring it.
	 */
	public static Bitmap createIconBitmap(Drawable icon, Context context) {
		synchronized (sCanvas) {
			if (sIconSize == -1) {
				initStatics(context);
			}
			int size = sIconSize;
			int width = size;
			int height = size;

			if (icon instanceof BitmapDrawable) {
				BitmapDrawable bd = (BitmapDrawable) icon;
				Bitmap bitmap = bd.getBitmap();
				// A bitmap with no density gets the display's, so its intrinsic size below is
				// measured in screen pixels.
				if (bitmap != null && bitmap.getDensity() == Bitmap.DENSITY_NONE) {
					bd.setTargetDensity(context.getResources().getDisplayMetrics());
				}
			}
			int sourceWidth = icon.getIntrinsicWidth();
			int sourceHeight = icon.getIntrinsicHeight();
			if (sourceWidth > 0 && sourceHeight > 0) {
				float ratio = (float) sourceWidth / sourceHeight;
				if (sourceWidth > sourceHeight) {
					// Example: a 200x100 source has ratio 2, so at size 48 it becomes 48x24 and is
					// drawn from top (48-24)/2 = 12.
					height = (int) (width / ratio);
				} else if (sourceHeight > sourceWidth) {
					width = (int) (height * ratio);
				}
			}

			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = sCanvas;
			canvas.setBitmap(bitmap);

			int left = (size - width) / 2;
			int top = (size - height) / 2;
			// The drawable's own bounds are saved and put back, so callers see it unchanged after
			// drawing.
			sOldBounds.set(icon.getBounds());
			icon.setBounds(left, top, left + width, top + height);
			icon.draw(canvas);
			icon.setBounds(sOldBounds);
			// Detaching lets the shared canvas drop the returned bitmap.
			canvas.setBitmap(null);
			return bitmap;
		}
	}
}
