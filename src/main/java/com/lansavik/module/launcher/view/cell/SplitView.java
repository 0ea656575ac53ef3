/*
 * Draws a folder cell's 3×3 preview: half-transparent grid lines plus up to nine thumbnails, one
 * per cell in row-major order. onLayout computes the cell size and reloads whenever it changes.
 * loadImages cancels and releases every GridTarget, then requests each thumbnail URI resized and
 * center-cropped to one cell. It reuses targets by position and appends new ones as needed. onDraw
 * paints whatever drawables the targets hold so far.
 */
package com.lansavik.module.launcher.view.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.lansavik.baseui.view.tint.CellHelper;

import java.util.ArrayList;

class SplitView extends View {

	final FolderCellView owner;
	private int rows = 3;
	private int columns = 3;

	private int cellWidth;
	private int cellHeight;

	private ArrayList<GridTarget> targets = new ArrayList<GridTarget>(10);
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int color = -1;
	private int gridCount = 3;
	private Rect bounds = new Rect();
	private Rect cellBounds = new Rect();

	public SplitView(FolderCellView folder, Context context) {
		super(context);
		owner = folder;
		setColor(color);
	}

	public void loadImages() {
		releaseTargets();
		// Nothing loads until layout gives a nonzero cell size; onLayout calls this again once it
		// does.
		if (!owner.thumbnailUris.isEmpty() && cellWidth > 0 && cellHeight > 0) {
			int count = Math.min(owner.thumbnailUris.size(), 9);

			// j counts only non-null URIs, so a null entry leaves no empty cell. Targets past the
			// new count stay in the list released and draw nothing.
			for (int i = 0, j = 0; i < count; i++) {
				Uri uri = owner.thumbnailUris.get(i);
				if (uri == null) {
					continue;
				}
				GridTarget t = getTarget(j);
				if (t == null) {
					t = new GridTarget(owner, this);
					targets.add(t);
				}
				j++;
				owner.imageLoader2.load(uri).resize(cellWidth, cellHeight).centerCrop().into(t);
			}
		}
	}

	private void releaseTargets() {
		final int size = targets.size();
		for (int i = 0; i < size; i++) {
			GridTarget t = targets.get(i);
			if (t != null) {
				owner.imageLoader2.cancelRequest(t);
				t.release();
			}
		}
		invalidate();
	}

	public GridTarget getTarget(int index) {
		if (index < 0 || index >= targets.size()) {
			return null;
		}
		return targets.get(index);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		final int width = getWidth();
		final int height = getHeight();
		rows = 3;
		columns = 3;
		final int oldCellWidth = cellWidth;
		final int oldCellHeight = cellHeight;
		// Uses integer division, so a 100×100 view gives 33×33 cells and leaves a 1-pixel strip at
		// the right and bottom.
		cellWidth = width / columns;
		cellHeight = height / rows;
		bounds.set(0, 0, width, height);
		if (cellWidth != oldCellWidth || cellHeight != oldCellHeight) {
			loadImages();
		}
	}

	public void setColor(int color) {
		// The alpha is always forced to 127, so lines are half-transparent whatever color is
		// passed in.
		color = CellHelper.withAlpha(color, 127);
		paint.setColor(color);
		this.color = color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draws columns−1 vertical and rows−1 horizontal lines, which is two each for the 3×3
		// grid.
		for (int i = 1, x; i < columns; i++) {
			x = cellWidth * i;
			canvas.drawLine(x, 0, x, bounds.bottom, paint);
		}

		for (int i = 1, y; i < rows; i++) {
			y = cellHeight * i;
			canvas.drawLine(0, y, bounds.right, y, paint);
		}

		final int count = Math.min(9, targets.size());

		for (int i = 0, col, x, y, row = -1; i < count; i++) {

			// Fills left to right, then down. For example, index 4 gives col 1 and row 1, so
			// bounds run from (cellWidth, cellHeight) to twice each.
			col = i % 3;
			if (col == 0) {
				row++;
			}
			Drawable drawable = targets.get(i).getDrawable();
			if (drawable == null) {
				continue;
			}
			cellBounds.left = x = col * cellWidth;
			cellBounds.top = y = cellHeight * row;
			cellBounds.right = x + cellWidth;
			cellBounds.bottom = y + cellHeight;

			drawable.setBounds(cellBounds);
			drawable.draw(canvas);
		}
	}
}
