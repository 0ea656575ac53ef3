/*
 * Root layout for a workspace screen that a caller tilts in 3D when the desktop scrolls past its
 * end. setOverScrollAmount records the side and sets the pivot and camera distance, while the
 * caller applies the rotation itself. setOverScrollHigh stores a glow strength that dispatchDraw
 * paints over the children as a fading white band on that side. cellAnimationReset clears the
 * rotation and cellAnimationHighReset clears the glow.
 */
package com.solrano.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 工作区右边一屏（应用列表）的根布局。桌面越界滚动时由 AnallLauncher 旋转它：
 * setOverScrollAmount 设定旋转的支点和越界的一侧，setOverScrollHigh 在越界一侧的边缘画出高亮，
 * 两个 reset 方法复原。
 */
public class RightRelativeLayout extends RelativeLayout {

	/** 透视距离（以密度为单位） */
	private static final float CAMERA_DISTANCE = 6500;
	/** 高亮的宽度占宽度的比例 */
	private static final float GLOW_WIDTH = 0.08f;

	private boolean mOverScrollLeft;
	private float mOverScrollHigh;
	private final Paint mGlowPaint = new Paint();

	public RightRelativeLayout(Context context) {
		super(context);
	}

	public RightRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RightRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param amount
	 *            越界量，0-1（旋转角度由调用者按它设置）
	 * @param left
	 *            true 为向左越界（支点在右侧），false 为向右越界（支点在左侧）
	 */
	public void setOverScrollAmount(float amount, boolean left) {
		mOverScrollLeft = left;
		// Scaled by density so the perspective looks alike across screens.
		setCameraDistance(CAMERA_DISTANCE * getResources().getDisplayMetrics().density);
		// The pivot sits a quarter in from the far side: at 0.75 of the width when overscrolling
		// left, 0.25 otherwise.
		setPivotX(getMeasuredWidth() * (left ? 0.75f : 0.25f));
		setPivotY(getMeasuredHeight() * 0.5f);
	}

	/**
	 * 越界一侧边缘的高亮强度，0-1
	 */
	public void setOverScrollHigh(float high) {
		// Only the magnitude counts, capped at 1, so -1.5 gives full strength.
		mOverScrollHigh = Math.min(1f, Math.abs(high));
		invalidate();
	}

	public void cellAnimationReset() {
		setRotationY(0);
		invalidate();
	}

	public void cellAnimationHighReset() {
		mOverScrollHigh = 0;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mOverScrollHigh > 0) {
			int w = getWidth();
			int h = getHeight();
			float glow = w * GLOW_WIDTH;
			// Peak alpha is 0xcc at full strength, e.g. strength 0.5 gives 102, which is shifted
			// into the top byte over white.
			int alpha = (int) (0xcc * mOverScrollHigh);
			int color = (alpha << 24) | 0xffffff;
			// 高亮画在越界的一侧：向左越界时为右边缘，否则为左边缘
			float edge = mOverScrollLeft ? w : 0;
			float inner = mOverScrollLeft ? w - glow : glow;
			// Fades from white at the edge to transparent white at the inner side; the shader is
			// rebuilt each frame because width and strength can change.
			mGlowPaint.setShader(new LinearGradient(edge, 0, inner, 0, color,
					color & 0x00ffffff, Shader.TileMode.CLAMP));
			// min and max put the corners in order, because the edge can lie right of the inner
			// side.
			canvas.drawRect(Math.min(edge, inner), 0, Math.max(edge, inner), h,
					mGlowPaint);
		}
	}
}
