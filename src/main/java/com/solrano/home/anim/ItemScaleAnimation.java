package com.solrano.home.anim;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 回弹缩放动画: squashes a view vertically by scale * |fraction| and eases it back to full
 * height. A positive fraction (pulled up) keeps the top edge fixed; a negative one (pulled down)
 * keeps the bottom edge, which moves from height h1 to h2 over the run.
 */
public class ItemScaleAnimation extends Animation {
	private final float mFraction;
	private final int mH1, mH2;
	private final float mScale;

	public ItemScaleAnimation(float fraction, int h1, int h2, float scale) {
		mFraction = fraction;
		mH1 = h1;
		mH2 = h2;
		mScale = scale;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float cur = mFraction * (1f - interpolatedTime);
		Matrix matrix = t.getMatrix();
		matrix.setScale(1f, 1f - mScale * Math.abs(cur));
		if (cur < 0) {
			float h = mH1 + (mH2 - mH1) * interpolatedTime;
			matrix.preTranslate(0, -h);
			matrix.postTranslate(0, h);
		}
	}
}
