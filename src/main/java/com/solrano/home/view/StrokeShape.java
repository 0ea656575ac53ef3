/*
 * Draws a Shape as a 5-pixel anti-aliased outline in the given colour, with its fill made
 * transparent.
 */
package com.solrano.home.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 *用于给形状加边边，形状基于ShapeDrawable
 */
public class StrokeShape extends ShapeDrawable {
	private Paint mPaint;
	private PaintFlagsDrawFilter mPfd; 

	public StrokeShape(Shape s, int paintColor) {
		super(s);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(5);
		mPaint.setColor(paintColor);
		// This draw filter adds anti-aliasing and bitmap filtering to every paint used on the
		// canvas, and stays set on it after drawing.
		mPfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | 
                Paint.FILTER_BITMAP_FLAG); 
	}

	/**
	 * Returns the live stroke paint, so changes to it affect later draws.
	 */
	public Paint getStrokePaint() {
		return mPaint;
	}

	@Override
	protected void onDraw(Shape s, Canvas c, Paint p) {
		c.setDrawFilter(mPfd); 
		c.drawColor(Color.TRANSPARENT);
		// The drawable's own paint becomes transparent, so the fill pass draws nothing visible and
		// only the outline shows.
		p.setColor(Color.TRANSPARENT);
		super.onDraw(s, c, p);
		s.draw(c, mPaint);
	}
}
