package com.solrano.home.view;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.home.AnallApp;
import com.solrano.home.AnallLauncher;
import com.solrano.home.bean.AppWidgetCell;
import com.solrano.home.bean.CellFactory;
import com.solrano.home.bean.ItemCell;

/**
 * 磁贴基类。A tile on the {@link CellLayout}: a FrameLayout whose first child is the image view,
 * drawn over the tile colour. The plain CellView is the widget tile; subclasses add titles and
 * dynamic content.
 * <p>
 * Alphas: the background colour is drawn with the background alpha, the image with the
 * foreground alpha and {@link #mAlpahLayout} (the text layer) with the text alpha. Each is the
 * cell's own value unless that is "follow the desktop" (0xff for background and foreground, 0 for
 * text), in which case the global value set by the CellLayout is used.
 */
public class CellView extends FrameLayout {

	/** 磁贴数据 */
	public ItemCell mCellInfo;
	/** 图标 */
	protected ImageView mImageView;
	/** 文字层, drawn with the text alpha */
	protected FrameLayout mAlpahLayout;
	/** 当前前景透明度 */
	protected int mFGAlpha = 0xff;
	/** 当前背景透明度和文字透明度 */
	protected int mBGAlpha = 0xff;
	protected int mTextAlpha = 0xff;
	/** the desktop-wide values, kept to re-resolve after an edit */
	private int mGlobalAlpha = 0xff, mGlobalFGAlpha = 0xff, mGlobalTextAlpha = 0xff;
	/** the colour last given to setBackgroundColor, without alpha */
	private int mBackColor;
	/** 1x1 磁贴是否显示文字 */
	private boolean mTextDisplay = true;
	private AppWidgetHostView mWidgetView;

	public CellView(Context context, ItemCell info) {
		super(context);
		mCellInfo = info;
		setLayoutParams(new CellLayoutParams(CellLayoutParams.MATCH_PARENT,
				CellLayoutParams.MATCH_PARENT));
		setupViews();
	}

	/**
	 * Builds the children. Subclasses call super first, then add theirs.
	 */
	protected void setupViews() {
		mImageView = new ImageView(getContext());
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(mImageView, 0, new FrameLayout.LayoutParams(
				CellLayoutParams.MATCH_PARENT, CellLayoutParams.MATCH_PARENT));
		if (mCellInfo instanceof AppWidgetCell) {
			// 未绑定的 widget 显示其背景图
			mImageView.setImageBitmap(((AppWidgetCell) mCellInfo).backBitmap);
		}
		if (mCellInfo != null) {
			mBackColor = mCellInfo.backColor == -1 ? getThemeColor()
					: mCellInfo.backColor;
			onBackColorSet(mBackColor);
		}
	}

	/**
	 * Adds the text layer above the image, once.
	 */
	protected void addAlphaLayout() {
		if (mAlpahLayout == null) {
			mAlpahLayout = new FrameLayout(getContext());
			addView(mAlpahLayout, new FrameLayout.LayoutParams(
					CellLayoutParams.MATCH_PARENT, CellLayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Adds the one-line title on the text layer (6 dp padding at the sides and half of it below);
	 * {@link #placeTitle(TextView)} and {@link #showTitle(TextView)} keep it in place.
	 */
	protected TextView addTitleView() {
		addAlphaLayout();
		TextView title = new TextView(getContext());
		int ps = (int) (6 * getResources().getDisplayMetrics().density + 0.5f);
		title.setPadding(ps, 0, ps, ps / 2);
		title.setSingleLine(true);
		mAlpahLayout.addView(title, new FrameLayout.LayoutParams(
				CellLayoutParams.MATCH_PARENT, CellLayoutParams.MATCH_PARENT));
		return title;
	}

	/** Puts the title at the bottom with the cell's text gravity (for {@link #onTitlePosChange()}). */
	protected void placeTitle(TextView title) {
		if (title != null)
			title.setGravity(getGravity(mCellInfo.getTextGravity()) | Gravity.BOTTOM);
	}

	/** Shows the title when {@link #isTextShow()} (for {@link #onTitleEnable()}). */
	protected void showTitle(TextView title) {
		if (title != null)
			title.setVisibility(isTextShow() ? VISIBLE : GONE);
	}

	private static int getThemeColor() {
		AnallApp app = AnallApp.getInstance();
		AnallLauncher l = app == null ? null : app.mLauncher;
		return (l == null || l.mSetting == null) ? 0xFF00B7EF : l.mSetting
				.getThemeColor();
	}

	/**
	 * Takes the edited values into this tile's own cell object (the model keeps that object, so
	 * it must stay the same instance) and applies colour, alphas and title style.
	 */
	public void onConfigChange(ItemCell item) {
		if (item != null && item != mCellInfo) {
			mCellInfo.setValue(item);
		}
		if (mCellInfo.backColor != -1) {
			setBackgroundColor(mCellInfo.backColor);
		} else {
			setBackgroundColor(getThemeColor());
		}
		setGlobalAlpha(mGlobalAlpha);
		setGlobalFGAlpha(mGlobalFGAlpha);
		setTextAlpha(mGlobalTextAlpha);
		onTitlePosChange();
		onTitleEnable();
	}

	/**
	 * Called after the span changed (sizes packed as spanX << 16 | spanY).
	 */
	public void onSizeChange(int oldSize, int newSize) {
		onTitleEnable();
		requestLayout();
	}

	/**
	 * Re-applies the title position and visibility after a style edit.
	 */
	public void styleChanged() {
		onTitlePosChange();
		onTitleEnable();
		invalidate();
	}

	/** Subclasses with a title place it here (see {@link #getGravity(int)}). */
	protected void onTitlePosChange() {
	}

	/** Subclasses with a title show or hide it here (see {@link #isTextShow()}). */
	protected void onTitleEnable() {
	}

	protected void onIconAlphaSet(int alpha) {
		if (mImageView != null)
			mImageView.setAlpha(alpha);
	}

	/**
	 * Told by the CellLayout when the desktop is pulled past its end (true) and when it returns
	 * (false); dynamic tiles pause their animation meanwhile.
	 */
	protected void setOverScroll(boolean isOver) {
	}

	/**
	 * Maps a text gravity code to a horizontal Gravity: 1 centre, 2 or 5 right, others left.
	 */
	protected int getGravity(int g) {
		switch (g) {
		case Gravity.CENTER_HORIZONTAL:
			return Gravity.CENTER_HORIZONTAL;
		case 2:
		case Gravity.RIGHT:
			return Gravity.RIGHT;
		default:
			return Gravity.LEFT;
		}
	}

	/**
	 * Text shows unless the tile is 1x1 and the desktop hides text of 1x1 tiles.
	 */
	protected boolean isTextShow() {
		return mTextDisplay || !isOneCell(mCellInfo.spanX, mCellInfo.spanY);
	}

	public static boolean isOneCell(int spanX, int spanY) {
		return spanX == 1 && spanY == 1;
	}

	/**
	 * Icon padding of 1x1 tiles on the 6-column desktop: 8dp.
	 */
	public static int getIconPadding() {
		return (int) (8 * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public ItemCell getCellInfo() {
		return mCellInfo;
	}

	/**
	 * The base type, without the property flags.
	 */
	public int getCellType() {
		return mCellInfo.cellType & CellFactory.CELL_TYPE_MASK;
	}

	public int getWidgetId() {
		if (mCellInfo instanceof AppWidgetCell)
			return ((AppWidgetCell) mCellInfo).widgetId;
		return -1;
	}

	/**
	 * Puts the bound widget's host view into the tile (replacing a former one). With no widget
	 * bound the background picture stays.
	 */
	public void setAppWidgetView(AppWidgetManager manager, AppWidgetHost host) {
		if (mWidgetView != null) {
			removeView(mWidgetView);
			mWidgetView = null;
		}
		int id = getWidgetId();
		if (id == -1 || manager == null || host == null)
			return;
		AppWidgetProviderInfo info = manager.getAppWidgetInfo(id);
		if (info == null)
			return;
		mWidgetView = host.createView(getContext(), id, info);
		mWidgetView.setAppWidget(id, info);
		addView(mWidgetView, new FrameLayout.LayoutParams(
				CellLayoutParams.MATCH_PARENT, CellLayoutParams.MATCH_PARENT));
	}

	@Override
	public void setBackgroundColor(int color) {
		mBackColor = color;
		onBackColorSet(color);
	}

	/**
	 * Draws the tile colour with the background alpha.
	 */
	public void onBackColorSet(int color) {
		super.setBackgroundColor((mBGAlpha << 24) | (color & 0xffffff));
	}

	/**
	 * Desktop background alpha (0-255).
	 */
	public void setGlobalAlpha(int alpha) {
		mGlobalAlpha = alpha;
		int own = mCellInfo.getCellAlphaBg();
		mBGAlpha = own == 0xff ? alpha : own;
		onBackColorSet(mBackColor);
	}

	/**
	 * Desktop foreground (icon) alpha (0-255).
	 */
	public void setGlobalFGAlpha(int alpha) {
		mGlobalFGAlpha = alpha;
		int own = mCellInfo.getCellAlphaFg();
		mFGAlpha = own == 0xff ? alpha : own;
		onIconAlphaSet(mFGAlpha);
		invalidate();
	}

	/**
	 * Desktop text alpha (0-255).
	 */
	public void setTextAlpha(int alpha) {
		mGlobalTextAlpha = alpha;
		int own = mCellInfo.getTextAlpha();
		mTextAlpha = own == 0 ? alpha : own;
		if (mAlpahLayout != null)
			mAlpahLayout.setAlpha(mTextAlpha / 255f);
		invalidate();
	}

	/**
	 * Whether 1x1 tiles show their text.
	 */
	public void setTextDisplay(boolean show) {
		mTextDisplay = show;
		onTitleEnable();
	}

	@Override
	public CellLayoutParams getLayoutParams() {
		return (CellLayoutParams) super.getLayoutParams();
	}

	/**
	 * Position of a tile on the CellLayout: cell and span from its ItemCell, and the pixel frame
	 * (x, y, width, height) the layout gave it.
	 */
	public static class CellLayoutParams extends FrameLayout.LayoutParams {
		public int cellX, cellY, spanX = 1, spanY = 1;
		public int x, y;

		public CellLayoutParams(int width, int height) {
			super(width, height);
		}

		public CellLayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public CellLayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
