package com.solrano.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.home.bean.ItemCell;
import com.solrano.home.util.Utils;

import java.util.Calendar;

/**
 * 模拟时钟磁贴: the clock face is the asset named by the cell's appName (e.g.
 * clock/apparent2_White.png), with hour and minute hands in the text colour drawn over it for
 * the current time, moved on each minute while the tile is on screen.
 */
public class ClockCellView extends CellView {
	private TextView mTitleTv;
	private Paint mHandPaint;
	private String mFace;

	public ClockCellView(Context context, ItemCell info) {
		super(context, info);
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		mTitleTv = addTitleView();
		mHandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mHandPaint.setStrokeCap(Paint.Cap.ROUND);
		onConfigChange(mCellInfo);
	}

	@Override
	public void onConfigChange(ItemCell item) {
		super.onConfigChange(item);
		String face = mCellInfo.appName;
		if (face != null && !face.equals(mFace)) {
			mFace = face;
			Bitmap b = Utils.createFromAsset(getContext(), face);
			mImageView.setImageBitmap(b);
		}
		// the face keeps its round shape unless the image gravity asks to fill
		mImageView.setScaleType(mCellInfo.getImgGravity() == 1 ? ImageView.ScaleType.FIT_CENTER
				: ImageView.ScaleType.CENTER_INSIDE);
		mTitleTv.setText(mCellInfo.title);
		mTitleTv.setTextColor(mCellInfo.textColor);
		mHandPaint.setColor(mCellInfo.textColor);
		invalidate();
	}

	@Override
	protected void onTitlePosChange() {
		placeTitle(mTitleTv);
	}

	@Override
	protected void onTitleEnable() {
		showTitle(mTitleTv);
	}

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			invalidate();
			// next run at the start of the next minute
			postDelayed(this, 60000 - System.currentTimeMillis() % 60000);
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		removeCallbacks(mTick);
		post(mTick);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(mTick);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float r = Math.min(cx, cy) * 0.8f;
		if (r <= 0)
			return;
		Calendar c = Calendar.getInstance();
		int min = c.get(Calendar.MINUTE);
		float hour = c.get(Calendar.HOUR) + min / 60f;
		mHandPaint.setAlpha(mFGAlpha);
		mHandPaint.setStrokeWidth(Math.max(2f, r / 12));
		drawHand(canvas, cx, cy, hour * 30, r * 0.5f);
		mHandPaint.setStrokeWidth(Math.max(1.5f, r / 18));
		drawHand(canvas, cx, cy, min * 6, r * 0.8f);
		canvas.drawCircle(cx, cy, Math.max(2f, r / 14), mHandPaint);
	}

	/** degrees clockwise from 12 o'clock */
	private void drawHand(Canvas canvas, float cx, float cy, float degrees, float len) {
		double a = Math.toRadians(degrees);
		canvas.drawLine(cx, cy, cx + (float) (len * Math.sin(a)), cy - (float) (len * Math.cos(a)),
				mHandPaint);
	}
}
