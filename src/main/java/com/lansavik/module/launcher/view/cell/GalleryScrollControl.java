/*
 * Drives the gallery cell's slideshow loop. animateOut pans the shown image upward over 6 seconds,
 * by the amount it overflows its OverBoundLayout. When that ends, it loads the other image slot
 * and schedules showNext 4 seconds later. showNext flips the ViewSwitcher and posts animateOut
 * again, closing the loop. currentIndex holds the slot that last received a load; -1 means the
 * loop was just reset.
 */
package com.lansavik.module.launcher.view.cell;

import android.content.Context;
import android.net.Uri;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.solrano.home.R;
import com.lansavik.module.launcher.GalleryImageSource;
import com.lansavik.module.launcher.view.OverBoundLayout;

class GalleryScrollControl {

	final GalleryCellView owner;
	private int currentIndex;
	private Interpolator interpolator;

	GalleryScrollControl(GalleryCellView owner) {
		this.owner = owner;
		currentIndex = -1;

		Context context = owner.getContext();
		owner.switcher.setInAnimation(context, R.anim.bottom_in);
		owner.switcher.setOutAnimation(context, R.anim.top_out_02);
		interpolator = new AccelerateDecelerateInterpolator();
	}

	public void reset() {
		currentIndex = -1;
	}

	public void animateOut() {
		OverBoundLayout overBoundLayout = (OverBoundLayout) owner.switcher
				.getCurrentView();
		ImageView image = (ImageView) overBoundLayout.getOwnChildView();
		// After a reset, currentIndex is set one before the shown image's slot so that loadNext
		// fills the shown image first. For example, if the shown slot is 1, currentIndex becomes 0
		// and loadNext moves it to 1.
		if (currentIndex == -1) {
			for (int i = 0; i < owner.images.length; i++) {
				if (owner.images[i] == image) {
					currentIndex = i - 1;
					break;
				}
			}
			loadNext();
		}
		TranslateAnimation ta = new TranslateAnimation(0, 0, 0,
				-overBoundLayout.getChildOverHeight());
		ta.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Fills the next slot of the two ahead of the 4-second wait before the switcher
				// flips.
				loadNext();
				scheduleNext();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		ta.setInterpolator(interpolator);
		// Keeps the image at its scrolled offset after the animation ends instead of snapping
		// back.
		ta.setFillAfter(true);
		ta.setDuration(6000L);
		image.startAnimation(ta);
	}

	public void clearAnimations() {
		owner.image1.clearAnimation();
		owner.image2.clearAnimation();
	}

	public void scheduleNext() {
		owner.postDelayed(owner.resumeRunnable, 4000L);
	}

	public void showNext() {
		owner.switcher.showNext();
		owner.post(owner.advanceRunnable);
	}

	public void loadNext() {
		if (owner.images.length == 0) {
			return;
		}
		currentIndex++;
		// Wraps around, so with two images the index runs 0, 1, 0, 1.
		if (currentIndex >= owner.images.length) {
			currentIndex = 0;
		}
		loadImage(owner.images[currentIndex]);
	}

	public void loadImage(ImageView image) {
		// Takes a fresh URI from the shared GalleryImageSource on each call. With no URI it shows
		// the default gallery picture. Either way the request is sized to the image's measured
		// width and height.
		Uri uri = GalleryImageSource.getInstance(owner.getContext()).nextImageUri();
		if (uri != null && image != null) {
			owner.imageLoader.load(uri).placeholder(R.drawable.pic_default_gallery)
					.resize(image.getMeasuredWidth(), image.getMeasuredHeight())
					.centerCrop().into(image);
		} else if (image != null) {
			owner.imageLoader.load(R.drawable.pic_default_gallery)
					.resize(image.getMeasuredWidth(), image.getMeasuredHeight())
					.centerCrop().into(image);
		}
	}
}
