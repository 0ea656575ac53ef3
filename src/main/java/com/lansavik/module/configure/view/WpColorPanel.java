package com.lansavik.module.configure.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Panel that displays a color over a checkerboard background.
 */
public class WpColorPanel extends View {

    /**
     * Static, so each new panel overwrites the density shared by all panels.
     */
    private static float density = 1f;
	// UI elements
	private Paint borderPaint;
	private Paint colorPaint;

	// Geometry
	private RectF bounds;
	private RectF innerBounds;

	// Contents drawn on canvas
	private int color = 0xff000000;
	private int borderColor = 0xff6e6e6e;
	private CheckerDrawable checkerDrawable; // Drawable for transparent color

	public WpColorPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	public WpColorPanel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Creates the paints and reads the screen density.
	 */
	private void initPaints() {
		borderPaint = new Paint();
		colorPaint = new Paint();
        density = getContext().getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		RectF inner = innerBounds;

		// Draw the checkerboard first, so the color appears above it
		if (checkerDrawable != null) {
			checkerDrawable.draw(canvas);
		}

		// Draw the currently selected color
		colorPaint.setColor(color);
		canvas.drawRect(inner, colorPaint);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Result is as wide and as tall as allowed.
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Padding is read only here, so a later padding change takes effect at the next size
		// change.
		super.onSizeChanged(w, h, oldw, oldh);

		// Geometry is re-done only when size changes, not every time we draw.
		bounds = new RectF();

		// Adjust for the overall padding
		int newLeft = getPaddingLeft();
		int newRight = w - getPaddingRight();
		int newTop = getPaddingTop();
		int newBottom = h - getPaddingBottom();
		bounds.left = newLeft;
		bounds.right = newRight;
		bounds.top = newTop;
		bounds.bottom = newBottom;

		layoutInner();
	}

	private void layoutInner() {

		// Re-layout as appropriate for geometry changes.
		RectF base = bounds;
		float left = base.left + 0;
		float top = base.top + 0;
		float bottom = base.bottom - 0;
		float right = base.right - 0;
		// The zero insets make the inner rectangle equal the padded bounds.
		innerBounds = new RectF(left, top, right, bottom);

		// Checkerboard to represent a transparent color
		checkerDrawable = new CheckerDrawable ((int)(5*density));
		checkerDrawable.setBounds(
				Math.round(innerBounds.left),
				Math.round(innerBounds.top),
				Math.round(innerBounds.right),
				Math.round(innerBounds.bottom));
	}

	/**
	 * Determine the color we are currently displaying
	 * @return The color displayed by indicator, as a color int
	 */
	public int getColor() {
		return color;
	}

	/**
	 * Set the color to display in the panel.
	 */
	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	/**
	 * Get the stored border color.
	 */
	public int getBorderColor() {
		return borderColor;
	}

	/**
	 * Set the stored border color.
	 */
	public void setBorderColor(int color) {
		this.borderColor = color;
		invalidate();
	}

}
