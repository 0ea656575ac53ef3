/*
 * Base cell that shows an icon loaded with Picasso from the item's icon path. The icon gravity,
 * resolved from the item's icon style, picks both the ImageView scale type and how the Picasso
 * request is resized. refresh applies both while the icon isn't hidden. It then sets the icon's
 * alpha from either the global foreground alpha or the item's own value.
 */
package com.lansavik.module.launcher.view.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.solrano.home.R;
import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.launcher.model.IconGravityResolver;

/**
 * 带图标的ICON视图
 * 
 */
public class IconCellView extends CellView {

	ImageView iconView;
	boolean forceRefresh = false;
	Picasso imageLoader;

	public IconCellView(Context context, CellItem item) {
		super(context, item);
		imageLoader = Picasso.with(context);
	}

	@Override
	protected void onInitViews(Context context) {
		super.onInitViews(context);
		updateScaleType();
	}

	@Override
	protected void createViews(Context context) {
		// The icon is added before super.createViews runs, so any views the parent adds draw after
		// it.
		iconView = (ImageView) ViewFinder.find(LayoutInflater.from(context).inflate(
				R.layout.item_cell_icon, this, false), R.id.cell_icon);
		FrameLayout.LayoutParams params = generateDefaultLayoutParams();
		addView(iconView, params);
		super.createViews(context);
	}

	public Picasso getImageLoader() {
		return imageLoader;
	}

	@Override
	public void onDetached() {
		super.onDetached();
	}

	public void setForceRefreshIcon(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	public void loadIcon() {
		final String path = cellItem.getIconPath();
		if (!TextUtils.isEmpty(path)) {
			// Built inside a posted runnable, so applyIconResize reads the icon view's size when
			// the runnable runs, not when loadIcon is called.
			iconView.post(new Runnable() {
				@Override
				public void run() {
					RequestCreator creator = imageLoader.load(path).noFade();
					applyIconResize(creator);
					// forceRefresh covers a single load: it skips Picasso's memory cache once and
					// is then cleared.
					if (forceRefresh) {
						creator.skipMemoryCache();
						forceRefresh = false;
					}
					creator.into(iconView);
				}
			});
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		return super.drawChild(canvas, child, drawingTime);
	}

	protected void applyIconResize(RequestCreator creator) {
		// Gravity 0 uses fixed square dimens chosen by size level. Gravity 1 resizes to the view's
		// exact size, but only when width or height is nonzero. Gravity 2 fixes only the shorter
		// side and lets Picasso keep the aspect ratio: for example, 80×120 requests width 80 and
		// height 0. Any other value leaves the request unresized.
		switch (getIconGravity()) {
		case 0:
			if (getSizeLevel() == 0) {
				creator.resizeDimen(R.dimen.cell_icon_resize_small,
						R.dimen.cell_icon_resize_small);
			} else {
				creator.resizeDimen(R.dimen.cell_icon_resize_normal,
						R.dimen.cell_icon_resize_normal);
			}
			break;
		case 1:
			if (iconView.getWidth() > 0 || iconView.getHeight() > 0) {
				creator.resize(iconView.getWidth(), iconView.getHeight());
			}
			break;
		case 2:
			int width = iconView.getWidth();
			int height = iconView.getHeight();
			if (width < height) {
				creator.resize(width, 0);
			} else {
				creator.resize(0, height);
			}
			break;
		}

	}

	/**
	 * @see IconGravityResolver
	 */
	public int getIconGravity() {
		return IconGravityResolver.resolve(cellItem.getIconStyle());
	}

	void updateScaleType() {
		// Any other gravity value leaves the current scale type unchanged.
		switch (getIconGravity()) {
		case 0:
			iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			break;
		case 1:
			iconView.setScaleType(ImageView.ScaleType.FIT_XY);
			break;
		case 2:
			iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			break;
		}
	}

	@Override
	public void refresh() {
		super.refresh();
		if (!isIconHidden()) {
			updateScaleType();
			loadIcon();
		}

		// 设置前景透明度
		final int alpha;
		if (usesGlobalAlpha()) {
			alpha = CellHelper.getInstance().getForegroundAlpha();
		} else {
			alpha = cellItem.getIconAlpha();
		}

		// setImageAlpha exists from API 16. Older versions fade the whole view instead, mapping
		// 0–255 to 0–1, so 127 becomes about 0.5.
		if (Build.VERSION.SDK_INT >= 16) {
			iconView.setImageAlpha(alpha);
		} else {
			iconView.setAlpha(alpha / 255.0f);
		}
	}

	@Override
	public void setForegroundAlpha(int alpha) {
		// Below API 16 this does nothing, whereas refresh falls back to view alpha.
		if (followsForegroundAlpha()) {
			if (Build.VERSION.SDK_INT >= 16) {
				iconView.setImageAlpha(alpha);
			}
		}
	}
}
