/*
 * A Picasso target that holds one grid cell's drawable for a SplitView. A loaded bitmap, or the
 * failure placeholder, becomes the drawable; the host view is set as its callback and redrawn.
 * SplitView paints whatever getDrawable returns.
 */
package com.lansavik.module.launcher.view.cell;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.lansavik.module.launcher.BitmapDrawableWrapper;

class GridTarget implements Target {

	final FolderCellView folderView;
	private View hostView;
	private Drawable drawable;

	GridTarget(FolderCellView f, View view) {
		folderView = f;
		hostView = view;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
		setDrawable(new BitmapDrawableWrapper(bitmap));
	}

	@Override
	public void onBitmapFailed(Drawable placeholder) {
		setDrawable(placeholder);
	}

	@Override
	public void onPrepareLoad(Drawable placeholder) {

	}

	private void setDrawable(Drawable d) {
		// Detaches the old drawable first so it stops scheduling on or invalidating the host.
		// postInvalidate may be called from any thread.
		if (drawable != d) {
			if (drawable != null) {
				drawable.setCallback(null);
				hostView.unscheduleDrawable(drawable);
			}
			drawable = d;
			if (drawable != null) {
				drawable.setCallback(hostView);
			}
			hostView.postInvalidate();
		}
	}

	/**
	 * Doesn't redraw. SplitView.releaseTargets invalidates once after releasing every target.
	 */
	public void release() {
		if (drawable != null) {
			drawable.setCallback(null);
			hostView.unscheduleDrawable(drawable);
			drawable = null;
		}
	}

}
