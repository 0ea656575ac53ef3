/*
 * Shows a clock cell by inflating a layout of three text views into the alpha layout. Attaching to
 * a window posts a runnable that fills in the time, a month/day/weekday line and, when the
 * language string starts with "zh", a Chinese calendar line. The runnable then reposts itself at
 * each minute boundary, and detaching removes it. onMeasure derives every text size from the
 * measured width and stores mSize, which updateTime reuses for the suffix after the time.
 * onConfigChange applies the background bitmap, its scale type and the text color from the
 * TimeCell.
 */
package com.solrano.home.view;

import android.content.Context;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.home.AnallApp;
import com.solrano.home.R;
import com.solrano.home.bean.ItemCell;
import com.solrano.home.bean.TimeCell;
import com.solrano.home.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 显示
 */
public class TimeCellView extends CellView implements DynamicCell {
	private TextView mShowTime;
	private TextView mShowWeek;
	private TextView mShowChinese;
	/**
	 * The pattern joins year, month, day, "HH:mm" and seconds with '#', so updateTime can split
	 * them by index 0 to 4; the seconds at index 4 are not read.
	 */
	private SimpleDateFormat mSdf;
	private DisplayMetrics mMetrics;
	/**
	 * Size in sp computed by onMeasure; it stays 0 until the first measure pass.
	 */
	private int mSize;

	public TimeCellView(Context context, ItemCell info) {
		super(context, info);
	}

	@Override
	protected void setupViews() {
		super.setupViews();
		if (mAlpahLayout == null) {
			addAlphaLayout();
		}
		inflate(getContext(), R.layout.layout_cell_style2, mAlpahLayout);
		mShowTime = (TextView) findViewById(R.id.widget_timer_show_time);
		mShowWeek = (TextView) findViewById(R.id.widget_timer_show_week);
		mShowChinese = (TextView) findViewById(R.id.widget_timer_show_chinese);
		mSdf = new SimpleDateFormat("yyyy#MM#dd#HH:mm#ss", Locale
				.SIMPLIFIED_CHINESE);
		onConfigChange(mCellInfo);
		// onMeasure reads mMetrics, so setupViews must run before the first measure or the density
		// lookup fails.
		mMetrics = getResources().getDisplayMetrics();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		onStart();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		onStop();
	}

	@Override
	public void onStart() {
		// The first update comes after 10 ms; each later run aligns itself to the next minute
		// boundary.
		postDelayed(mTimeRunnable, 10);
	}

	@Override
	public void onConfigChange(ItemCell item) {
		super.onConfigChange(item);
		TimeCell tc = (TimeCell) mCellInfo;
		int gravity = mCellInfo.gravity;
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mImageView
				.getLayoutParams();
		lp.gravity = Gravity.CENTER;
		// Gravity 0 uses FIT_CENTER only for a one-cell item when the launcher setting has six
		// cells, and CENTER_INSIDE otherwise; gravity 2 fits centered; any other value stretches
		// with FIT_XY.
		if (gravity == 0) {
			if (AnallApp.getInstance().mLauncher.mSetting.getCellCount() == 6
					&& CellView.isOneCell(mCellInfo.spanX, mCellInfo.spanY))
				mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			else
				mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		} else if (gravity == 2) {
			mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		} else {
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		mImageView.setPadding(0, 0, 0, 0);
		mImageView.setLayoutParams(lp);
		mImageView.setImageBitmap(tc.backBitmap);
		setTextColor(tc.textColor);
	}

	private void setTextColor(int color) {
		mShowTime.setTextColor(color);
		mShowWeek.setTextColor(color);
		mShowChinese.setTextColor(color);
	}

	@Override
	public void onStop() {
		removeCallbacks(mTimeRunnable);
	}

	@Override
	public void onRefresh(boolean isActive) {

	}

	private Runnable mTimeRunnable = new Runnable() {
		@Override
		public void run() {
			// Example: if the current time is 15500 ms into a minute, the next run is posted 60000
			// - 15500 = 44500 ms later.
			updateTime();
			// The next run is timed for the start of the next minute, so a new minute
			// appears as soon as it begins.
			TimeCellView.this.postDelayed(mTimeRunnable,
					60000 - System.currentTimeMillis() % 60000);
		}
	};

	private void updateTime() {
		Context context = getContext();
		Calendar calendar = Calendar.getInstance();
		String date = mSdf.format(new Date());
		String year = date.split("#")[0];
		String month = date.split("#")[1];
		String day = date.split("#")[2];
		String time = date.split("#")[3];
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so the index passed to Utils.getWeek is 0 to 6,
		// with Sunday as 0.
		int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		String weekStr = Utils.getWeek(week, context);
		String timeFormat = Settings.System.getString(
				getContext().getContentResolver(),
				Settings.System.TIME_12_24);
		// The 12/24 system setting can be absent, and the value is passed as read; times[0] holds
		// the clock text and times[1] a suffix that may be empty.
		String[] times = Utils.getPmTime(time, timeFormat);
		int tlen = times[0].length();
		SpannableString ss = new SpannableString(times[0] + times[1]);
		// The suffix is drawn at mSize dip, while the clock digits keep the larger size set in
		// onMeasure.
		if (times[1].length() > 0) {

			ss.setSpan(new AbsoluteSizeSpan(mSize, true), tlen, tlen
					+ times[1].length(),
					android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		mShowTime.setText(ss);
		// Any exception from parsing the date parts or from the Chinese calendar conversion is
		// swallowed, leaving the Chinese line as it was.
		try {
			mShowTime.setMovementMethod(LinkMovementMethod.getInstance());
			String languge = context.getString(R.string.language);
			if (languge != null && languge.startsWith("zh")) {
				String chineseTime = Utils.getChineseTime(Integer.valueOf(year),
						Integer.valueOf(month), Integer.valueOf(day), languge);
				mShowChinese.setText(chineseTime);
			} else {
				mShowChinese.setText("");
			}
		} catch (Exception e) {

		}
		// The month and day shown here come from the Calendar rather than the formatted string;
		// MONTH is zero-based, hence the +1.
		day = calendar.get(Calendar.DATE) + "";
		month = Utils.getMonth(calendar.get(Calendar.MONTH) + 1, context);
		mShowWeek.setText(month + context.getString(R.string.month) + day
				+ context.getString(R.string.day) + " " + weekStr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Example: at density 2 and width 720, timeDiv is 9.6, mSize is 720 / 36 = 20 and the time
		// size is 75 sp; at density 1.5 and width 480, timeDiv is 6.6, mSize is 17 (17.7
		// truncated) and the time size is about 72.7 sp.
		float div = 4.8f * mMetrics.density, timeDiv;
		int w = View.MeasureSpec.getSize(widthMeasureSpec);
		if (mMetrics.density >= 2)
			timeDiv = div;
		else
			timeDiv = 4.4f * mMetrics.density;

		mSize = (int) (w / (18.0f * mMetrics.density));
		mShowWeek.setTextSize(TypedValue.COMPLEX_UNIT_SP, mSize);
		mShowChinese.setTextSize(TypedValue.COMPLEX_UNIT_SP, mSize);
		mShowTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, w / timeDiv);
	}
}
