package com.lansavik.module.launcher.view.cell;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.baseui.view.tint.TextTintTarget;
import com.lansavik.module.launcher.view.CellLayout$LayoutParams;
import com.lansavik.module.launcher.view.EditModeAware;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.launcher.model.IconGravityResolver;

/**
 * A tile of the desktop: a square in its own colour or the theme colour, showing its item's title.
 * Subclasses add the icon or live content. Building runs {@link #onInit}, {@link #initViews}
 * ({@link #createViews} then {@link #onInitViews}) and {@link #initCell}, which styles and fills
 * the tile.
 * <p>
 * A cell without alphas of its own (all 0) follows the desktop's alphas, which the layout sets on
 * all cells and new cells take too.
 */
public abstract class CellView extends FrameLayout implements EditModeAware, CellConfig, TextTintTarget {

	private static int desktopBackground;
	private static int desktopTextAlpha = 255;

	protected CellItem cellItem;
	private TextView titleView;
	private int cellStyle;
	private boolean inCellEditMode;

	public CellView(Context context, CellItem item) {
		super(context);
		cellItem = item;
		CellLayout$LayoutParams lp = new CellLayout$LayoutParams();
		lp.setFromItem(item);
		setLayoutParams(lp);
		onInit(context);
		initViews(context);
		initCell(context);
	}

	public CellItem getCellItem() {
		return cellItem;
	}

	public CellLayout$LayoutParams getCellLayoutParams() {
		return getLayoutParams() instanceof CellLayout$LayoutParams ? (CellLayout$LayoutParams) getLayoutParams()
				: null;
	}

	/** Sets up fields before the views are built. */
	protected void onInit(Context context) {
	}

	protected void initViews(Context context) {
		createViews(context);
		onInitViews(context);
	}

	/** Adds the title; subclasses add their views around it. */
	protected void createViews(Context context) {
		titleView = new TextView(context);
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		int pad = (int) (6 * getResources().getDisplayMetrics().density);
		titleView.setPadding(pad, pad, pad, pad / 2);
		LayoutParams lp = generateDefaultLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		addView(titleView, lp);
	}

	/** Called once the views exist. */
	protected void onInitViews(Context context) {
	}

	protected void initCell(Context context) {
		setupCell(cellItem.getCellStyle());
		CellHelper.attach(this);
		refresh();
	}

	/** Applies the cell style (the item's flags). */
	protected void setupCell(int style) {
		cellStyle = style;
	}

	public int getCellStyle() {
		return cellStyle;
	}

	/** Shows the item's current state again. */
	public void refresh() {
		refreshStyle();
	}

	protected void refreshStyle() {
		setupCell(cellItem.getCellStyle());
		updateAppearance();
	}

	/** Background colour and alpha, and the title. */
	protected void updateAppearance() {
		int global = desktopBackground != 0 ? desktopBackground : CellHelper.getInstance()
				.getCellBackgroundColor();
		int color = !cellItem.isUseColor() && cellItem.getColor() != 0 ? cellItem.getColor()
				: CellHelper.getInstance().getAccentColor();
		int alpha = usesGlobalAlpha() ? Color.alpha(global) : 255 - cellItem.getAlphaR();
		setBackgroundColor(CellHelper.withAlpha(color, alpha));
		if (titleView != null) {
			titleView.setText(cellItem.getTitle());
			titleView.setTextColor(getTextColor());
			int g = IconGravityResolver.getTextGravity(cellItem.getGravity());
			titleView.setGravity(g == 256 ? Gravity.CENTER_HORIZONTAL : (g == 512 ? Gravity.RIGHT
					: Gravity.LEFT));
		}
	}

	/** Builds the views again, e.g. when the layout for the column count changed. */
	protected void reload() {
		removeAllViews();
		initViews(getContext());
		refresh();
	}

	public int getTextColor() {
		int alpha = usesGlobalAlpha() ? desktopTextAlpha : 255 - cellItem.getAlphaB();
		return Color.argb(alpha, 255, 255, 255);
	}

	/** 0 for a one-cell tile, 1 up to 2x2, 2 for larger tiles. */
	public int getSizeLevel() {
		int cells = cellItem.getSpanX() * cellItem.getSpanY();
		return cells <= 1 ? 0 : (cells <= 4 ? 1 : 2);
	}

	public boolean isIconHidden() {
		return TextUtils.isEmpty(cellItem.getIconPath());
	}

	/** True when the cell has no alphas of its own. */
	public boolean usesGlobalAlpha() {
		return cellItem.getAlpha() == 0;
	}

	public boolean followsForegroundAlpha() {
		return usesGlobalAlpha();
	}

	public boolean isVirtual() {
		return false;
	}

	public boolean isResizable() {
		return true;
	}

	public boolean isDroppable() {
		return true;
	}

	public boolean isMovable() {
		return true;
	}

	public boolean isSelectable() {
		return true;
	}

	public boolean isRemovable() {
		return true;
	}

	/** Whether an app may be dropped on the cell to bind it. */
	public boolean allowsDrop() {
		return true;
	}

	public boolean allowsDrag() {
		return true;
	}

	public void setInCellEditMode(boolean editMode) {
		if (inCellEditMode != editMode) {
			inCellEditMode = editMode;
			invalidate();
		}
	}

	/** The desktop's cell background; its alpha is that of cells without an alpha of their own. */
	public void setBackgroundAlphaColor(int color) {
		desktopBackground = color;
		updateAppearance();
	}

	/** The theme colour changed. */
	@Override
	public void setTextTint(int color) {
		updateAppearance();
	}

	@Override
	public void setTextAlpha(int alpha) {
		desktopTextAlpha = alpha;
		if (titleView != null) {
			titleView.setTextColor(getTextColor());
		}
	}

	@Override
	public void setForegroundAlpha(int alpha) {
	}

	@Override
	public void enterEditMode() {
	}

	@Override
	public void exitEditMode() {
	}

	/** Called when the cell leaves the window. */
	public void onDetached() {
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		onDetached();
	}
}
