/*
 * Shows a folder cell as the icon cell with a 3×3 thumbnail grid over it. refresh collects the
 * folder children's non-empty icon paths as URIs and then asks the SplitView to load them. The
 * SplitView reads thumbnailUris and imageLoader2 straight from this view, so both must exist
 * before loadThumbnails runs.
 */
package com.lansavik.module.launcher.view.cell;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;
import com.lansavik.modules.launcher.model.CellItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹视图
 * 
 */
public class FolderCellView extends IconCellView {

	private SplitView splitView;
	ArrayList<Uri> thumbnailUris;

	Picasso imageLoader2;

	public FolderCellView(Context context, CellItem item) {
		super(context, item);
	}

	@Override
	protected void onInit(Context context) {
		super.onInit(context);
		thumbnailUris = new ArrayList<Uri>();
		imageLoader2 = Picasso.with(context);
	}

	@Override
	public boolean allowsDrop() {
		return false;
	}

	@Override
	public boolean allowsDrag() {
		return false;
	}

	@Override
	protected void createViews(Context context) {
		super.createViews(context);
		// Added after super.createViews, so the grid comes after the parent's views in drawing
		// order.
		splitView = new SplitView(this, context);
		addView(splitView, generateDefaultLayoutParams());
	}

	@Override
	public void refresh() {
		super.refresh();
		loadThumbnails();
	}

	private void loadThumbnails() {
		final CellItem item = this.cellItem;
		thumbnailUris.clear();
		final int size = item.getChildCount();
		List<CellItem> list = item.getChildren();

		for (int i = 0; i < size; i++) {
			CellItem app = list.get(i);
			if (app != null) {
				String previewPath = app.getIconPath();
				if (!TextUtils.isEmpty(previewPath)) {
					Uri uri = Uri.parse(previewPath);
					thumbnailUris.add(uri);
					// The cap of nine matches the 3×3 grid. Children with empty icon paths don't
					// count toward it.
					if (thumbnailUris.size() == 9) {
						break;
					}
				}
			}
		}

		splitView.loadImages();
	}
}
