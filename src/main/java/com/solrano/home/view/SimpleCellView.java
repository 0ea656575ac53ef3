package com.solrano.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.home.AnallApp;
import com.solrano.home.AnallLauncher;
import com.solrano.home.bean.AppCell;
import com.solrano.home.bean.ItemCell;
import com.talnotor.statusbar.AppListen;

/**
 * 图标磁贴: icon and title, plus the notice number of a function tile (unread SMS or missed
 * calls) and the airplane mark of a call tile.
 * <p>
 * The function is kept in bits 16-23 of the cell's gravity: 0 none, 1 SMS, 2 calls (bits 0-7
 * hold the image gravity and 8-15 the text gravity).
 */
public class SimpleCellView extends CellView {

	/** property flag: the tile has no SMS/call function whatever its gravity says */
	public static final int PROPERTY_NO_FUNCTION = 1;

	private TextView mTitleTv;
	private int mProperty;
	private int mFunNum;
	private boolean mAirPlane;
	private Paint mNumPaint;

	public SimpleCellView(Context context, ItemCell info) {
		super(context, info);
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		mTitleTv = addTitleView();
		mNumPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mNumPaint.setTextAlign(Paint.Align.RIGHT);
		onConfigChange(mCellInfo);
	}

	private int dp(float v) {
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void onConfigChange(ItemCell item) {
		super.onConfigChange(item);
		mTitleTv.setTextColor(mCellInfo.textColor);
		mTitleTv.setText(mCellInfo.title);
		if (mCellInfo instanceof AppCell)
			mImageView.setImageBitmap(((AppCell) mCellInfo).icon);
		setImageParams();
		invalidate();
	}

	@Override
	public void onSizeChange(int oldSize, int newSize) {
		super.onSizeChange(oldSize, newSize);
		setImageParams();
	}

	@Override
	public void styleChanged() {
		super.styleChanged();
		setImageParams();
	}

	/**
	 * Image gravity 0: centred icon with padding (lifted when the title shows), 2: fit centre,
	 * others: fill the tile.
	 */
	private void setImageParams() {
		int g = mCellInfo.getImgGravity();
		ImageView iv = mImageView;
		if (g == 0) {
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			int ps = dp(15);
			int bottom = isTextShow() ? dp(5) : 0;
			AnallLauncher luc = AnallApp.getInstance() == null ? null : AnallApp
					.getInstance().mLauncher;
			if (luc != null && luc.mSetting.getCellCount() == 6
					&& isOneCell(mCellInfo.spanX, mCellInfo.spanY)) {
				int pad = getIconPadding();
				iv.setPadding(pad, pad, pad, pad);
			} else {
				iv.setPadding(ps, ps - bottom, ps, ps + bottom);
			}
		} else if (g == 2) {
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setPadding(0, 0, 0, 0);
		} else {
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setPadding(0, 0, 0, 0);
		}
	}

	@Override
	protected void onTitlePosChange() {
		super.onTitlePosChange();
		placeTitle(mTitleTv);
	}

	@Override
	protected void onTitleEnable() {
		super.onTitleEnable();
		showTitle(mTitleTv);
	}

	/**
	 * Sets (value != 0) or clears the property bits of flag, e.g. {@link #PROPERTY_NO_FUNCTION}.
	 */
	public void setProperyFlag(int flag, int value) {
		if (value != 0)
			mProperty |= flag;
		else
			mProperty &= ~flag;
		invalidate();
	}

	/**
	 * Alpha of what this view draws itself (the notice number): the text alpha. Tiles that draw
	 * their own content instead of the icon return the foreground alpha.
	 */
	protected int getDrawAlpha() {
		return mTextAlpha;
	}

	/**
	 * @return 1 SMS counter, 2 missed-call counter, 0 none
	 */
	public int getFunctionType() {
		if ((mProperty & PROPERTY_NO_FUNCTION) != 0)
			return 0;
		return (mCellInfo.gravity >> 16) & 0xff;
	}

	public boolean hasFunction() {
		return getFunctionType() != 0;
	}

	public void setFunNum(int num) {
		mFunNum = Math.max(0, num);
		invalidate();
	}

	/** the tile's count was seen, and with it its app's notices (AppListen) */
	public void clearNoticeNum() {
		setFunNum(0);
		if (mCellInfo.intent != null && mCellInfo.intent.getComponent() != null)
			AppListen.getInstance(getContext()).clearNotice(mCellInfo.intent.getComponent().getPackageName());
	}

	public void setAirPlaneMode(boolean enable) {
		mAirPlane = enable;
		invalidate();
	}

	public void setImageIcon(Bitmap bitmap) {
		mImageView.setImageBitmap(bitmap);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		String mark = null;
		if (mAirPlane && getFunctionType() == 2)
			mark = "\u2708";
		else if (mFunNum > 0)
			mark = mFunNum > 99 ? "99+" : String.valueOf(mFunNum);
		if (mark != null) {
			// 数字画在右上角
			int h = getHeight();
			mNumPaint.setTextSize(Math.max(dp(12), h / 4f));
			mNumPaint.setColor(mCellInfo.textColor);
			mNumPaint.setAlpha(getDrawAlpha());
			float pad = dp(6);
			canvas.drawText(mark, getWidth() - pad, pad - mNumPaint.ascent(),
					mNumPaint);
		}
	}
}
