/*
 * Shows an album cell that cycles images in a two-view ViewSwitcher while it is on screen. onShown
 * calls start, and so does refresh while the cell is active. start stops any running cycle, resets
 * GalleryScrollControl and posts advanceRunnable. From then on the control alternates two steps:
 * it scrolls the current image, and 4 seconds later it switches to the next one. onHidden calls
 * stop, which clears the animations and both pending callbacks.
 */
package com.lansavik.module.launcher.view.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.squareup.picasso.Picasso;
import com.solrano.home.R;
import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.modules.launcher.model.CellItem;

/**
 * 相册视图
 * 
 */
public class GalleryCellView extends DynamicCellView {

	ViewSwitcher switcher;
	ImageView image1, image2;
	GalleryScrollControl scrollControl;
	ImageView[] images;

	// Scrolls the currently shown image
	Runnable advanceRunnable = new Runnable() {

		@Override
		public void run() {
			scrollControl.animateOut();
		}
	};

	// Switches to the next image
	Runnable resumeRunnable = new Runnable() {

		@Override
		public void run() {
			scrollControl.showNext();
		}
	};

	Picasso imageLoader;

	public GalleryCellView(Context context, CellItem item) {
		super(context, item);
		imageLoader = Picasso.with(context);
	}

	@Override
	protected void createViews(Context context) {
		super.createViews(context);
		switcher = (ViewSwitcher) LayoutInflater.from(context).inflate(
				R.layout.item_cell_gallery, this, false);
		if (switcher == null) {
			throw new IllegalArgumentException("Can not found switcher on this");
		}

		image1 = (ImageView) ViewFinder.find(switcher, R.id.gallery_1);
		image2 = (ImageView) ViewFinder.find(switcher, R.id.gallery_2);

		// Reuses the array if createViews runs again. The slot order decides the order in which
		// loadNext fills the two images.
		if (images == null) {
			images = new ImageView[2];
		}
		images[0] = image1;
		images[1] = image2;

		addView(switcher);

		// Built last because its constructor sets the in and out animations on switcher, which
		// must already exist.
		scrollControl = new GalleryScrollControl(this);
	}

	@Override
	public void onShown() {
		super.onShown();
		start();
	}

	@Override
	public void onHidden() {
		super.onHidden();
		stop();
	}

	public void start() {
		// Stopping first removes any pending callbacks, so calling start twice can't leave two
		// loops posting each other at once.
		stop();
		scrollControl.reset();
		post(advanceRunnable);
	}

	public void stop() {
		scrollControl.clearAnimations();
		removeCallbacks(advanceRunnable);
		removeCallbacks(resumeRunnable);
	}

	@Override
	public void refresh() {
		super.refresh();
		if (isActive()) {
			start();
		}
	}
}
