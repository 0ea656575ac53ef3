package com.lansavik.module.launcher.view.cell;

import com.lansavik.modules.launcher.model.CellItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fits the desktop cells into a new column count: in reading order, each cell keeps its place when
 * it fits there, else it takes the first free place from its row on. Cells wider than the grid
 * are narrowed. Folder children and placeholders are left alone.
 */
public final class ColumnResizser {

	private ColumnResizser() {
	}

	/** @return whether any cell moved or changed size */
	public static boolean resize(List<CellItem> cells, int oldColumns, int newColumns) {
		if (oldColumns == newColumns) {
			return false;
		}
		ArrayList<CellItem> items = new ArrayList<CellItem>();
		for (CellItem item : cells) {
			if (item != null && !item.isInFolder() && !item.isPlaceholder()) {
				items.add(item);
			}
		}
		Collections.sort(items, new Comparator<CellItem>() {
			@Override
			public int compare(CellItem a, CellItem b) {
				return a.getCellY() != b.getCellY() ? a.getCellY() - b.getCellY() : a.getCellX()
						- b.getCellX();
			}
		});

		boolean changed = false;
		ArrayList<boolean[]> grid = new ArrayList<boolean[]>();
		for (CellItem item : items) {
			int spanX = Math.min(item.getSpanX(), newColumns);
			int x = item.getCellX(), y = item.getCellY();
			if (x + spanX > newColumns || !isFree(grid, x, y, spanX, item.getSpanY(), newColumns)) {
				search: for (y = item.getCellY();; y++) {
					for (x = 0; x + spanX <= newColumns; x++) {
						if (isFree(grid, x, y, spanX, item.getSpanY(), newColumns)) {
							break search;
						}
					}
				}
			}
			for (int r = y; r < y + item.getSpanY(); r++) {
				while (grid.size() <= r) {
					grid.add(new boolean[newColumns]);
				}
				for (int c = x; c < x + spanX; c++) {
					grid.get(r)[c] = true;
				}
			}
			if (x != item.getCellX() || y != item.getCellY() || spanX != item.getSpanX()) {
				item.setCellX(x);
				item.setCellY(y);
				item.setSpanX(spanX);
				changed = true;
			}
		}
		return changed;
	}

	private static boolean isFree(ArrayList<boolean[]> grid, int x, int y, int spanX, int spanY,
			int columns) {
		for (int r = y; r < y + spanY && r < grid.size(); r++) {
			for (int c = x; c < x + spanX && c < columns; c++) {
				if (grid.get(r)[c]) {
					return false;
				}
			}
		}
		return true;
	}
}
