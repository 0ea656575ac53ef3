/*
 * Options page for a system widget tile, with rows for size, background picture and background
 * color, plus OK and Delete buttons. Every edit writes directly to the AppWidgetCell passed in.
 * The picture and the color are chosen in other activities started for a result; the host hands
 * those results to onActivityResult, which updates the cell and the row summary. Both buttons end
 * in complete, which returns the cell and closes the activity.
 */
package com.solrano.home.setting.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solrano.home.AnallLauncher;
import com.solrano.home.R;
import com.solrano.home.bean.AppWidgetCell;
import com.solrano.home.setting.AddWidgetAct;
import com.solrano.home.setting.ColorPickerAct;
import com.solrano.home.setting.IconPickAct;
import com.solrano.home.util.Utils;
import com.solrano.home.view.SettingLinear;

/**
 * 系统小部件磁贴的选项：大小、背景图片、背景颜色；确定后以 RESULT_OK 返回磁贴（setIntentParam），
 * 删除时 cell_delete_or_not 为 1。
 */
public class WidgetSettingView implements SettingView {

	/**
	 * Request codes that tell the picture result from the color result in onActivityResult.
	 */
	private static final int REQUEST_BG_PIC = 1;
	private static final int REQUEST_BG_COLOR = 2;

	/**
	 * Spans the user may choose, as {spanX, spanY} pairs.
	 */
	private static final int[][] SIZES = { { 2, 1 }, { 2, 2 }, { 4, 1 }, { 4, 2 }, { 4, 4 } };

	private AddWidgetAct mAct;
	private AppWidgetCell mCell;
	private View mMainView;
	private SettingLinear mSizeRow;
	private SettingLinear mPicRow;
	private SettingLinear mColorRow;

	public WidgetSettingView(AddWidgetAct act, AppWidgetCell cell) {
		mAct = act;
		mCell = cell;
		createView();
	}

	private void createView() {
		LinearLayout lay = new LinearLayout(mAct);
		lay.setOrientation(LinearLayout.VERTICAL);
		mSizeRow = addRow(lay, R.string.set_cell_size, sizeText(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseSize();
			}
		});
		mPicRow = addRow(lay, R.string.background_wallpaper, picText(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePic();
			}
		});
		// The color row has no text summary; refreshColor shows a color swatch instead.
		mColorRow = addRow(lay, R.string.background_color, "", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TileSettingHelper.pickColor(mAct, R.string.background_color, REQUEST_BG_COLOR);
			}
		});
		refreshColor();

		LinearLayout buttons = new LinearLayout(mAct);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.addView(createButton(R.string.ok, false), new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(createButton(R.string.delete_tile, true), new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Top margin of 30 raw pixels, not scaled by screen density.
		lp.setMargins(0, 30, 0, 0);
		lay.addView(buttons, lp);

		mMainView = TileSettingHelper.scrollPage(mAct, lay);
	}

	/**
	 * OK and Delete differ only in the delete flag passed to complete; both finish with RESULT_OK.
	 */
	private Button createButton(int text, final boolean delete) {
		Button btn = new Button(mAct);
		btn.setText(text);
		btn.setBackgroundResource(mAct.getSelectorButton());
		btn.setTextColor(mAct.getSelectorTextColor());
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				complete(delete);
			}
		});
		return btn;
	}

	private SettingLinear addRow(LinearLayout parent, int title, String summary,
			View.OnClickListener l) {
		return TileSettingHelper.addRow(mAct, parent, title, summary, l);
	}

	private String sizeText() {
		// E.g. spanX 4 and spanY 2 give "4x2".
		return mCell.spanX + "x" + mCell.spanY;
	}

	private String picText() {
		return mAct.getString(mCell.backBitmap == null ? R.string.no_icon : R.string.bg);
	}

	private void refreshColor() {
		// A back color of -1 is treated as unset, so the theme color is shown instead.
		mColorRow.setBottomColorView(mCell.backColor == -1 ? mAct.mThemeColor : mCell.backColor);
	}

	private void chooseSize() {
		// The callback refreshes the size summary after a size is chosen.
		TileSettingHelper.chooseSize(mAct, SIZES, mCell, new Runnable() {
			@Override
			public void run() {
				mSizeRow.setBottomText(sizeText(), 0, 0);
			}
		});
	}

	/**
	 * 选背景图片；已有背景时可清除
	 */
	private void choosePic() {
		// With no picture the picker opens directly; otherwise a dialog offers choosing again
		// (index 0) or clearing it (index 1).
		if (mCell.backBitmap == null) {
			startPicPick();
			return;
		}
		new AlertDialog.Builder(mAct).setTitle(R.string.background_wallpaper)
				.setItems(new String[] { mAct.getString(R.string.choose_wallpaper),
						mAct.getString(R.string.delete) }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							startPicPick();
						} else {
							mCell.backBitmap = null;
							mPicRow.setBottomText(picText(), 0, 0);
						}
					}
				}).show();
	}

	private void startPicPick() {
		Intent i = new Intent(mAct, IconPickAct.class);
		// The tile spans are passed as aspectX and aspectY, and the current bitmap, if any, goes
		// along in a bundle.
		i.putExtra("aspectX", mCell.spanX);
		i.putExtra("aspectY", mCell.spanY);
		if (mCell.backBitmap != null) {
			Bundle b = new Bundle();
			Utils.putIntentExtra(b, mCell.backBitmap);
			i.putExtras(b);
		}
		mAct.startActivityForResult(i, REQUEST_BG_PIC);
	}

	private void complete(boolean delete) {
		Intent data = new Intent();
		// 1 marks deletion and 0 marks OK; the cell's own params are added by setIntentParam.
		data.putExtra(AnallLauncher.CELL_DELETE_OR_NOT, delete ? 1 : 0);
		mCell.setIntentParam(data);
		mAct.setResult(Activity.RESULT_OK, data);
		mAct.finish();
	}

	@Override
	public View getView() {
		return mMainView;
	}

	@Override
	public void onViewMovingFront() {
	}

	@Override
	public void onResume() {
		// Refreshes all three summaries from the cell, since it may have changed while the page
		// was away.
		mSizeRow.setBottomText(sizeText(), 0, 0);
		mPicRow.setBottomText(picText(), 0, 0);
		refreshColor();
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or empty result is left unhandled here.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return false;
		}
		if (requestCode == REQUEST_BG_PIC) {
			Bitmap bm = null;
			// The bitmap is taken from the first source present: a "return-data" Bitmap, then an
			// asset name in "extral_info", then Utils.getIntentExtra. A null bitmap keeps the old
			// picture.
			Object rd = data.getParcelableExtra("return-data");
			if (rd instanceof Bitmap) {
				bm = (Bitmap) rd;
			} else if (data.getStringExtra("extral_info") != null) {
				bm = Utils.createFromAsset(mAct, data.getStringExtra("extral_info"));
			} else {
				bm = Utils.getIntentExtra(data);
			}
			if (bm != null) {
				mCell.backBitmap = bm;
				mPicRow.setBottomText(picText(), 0, 0);
			}
			return true;
		} else if (requestCode == REQUEST_BG_COLOR) {
			// Keeps the current color if the picker returned no value.
			mCell.backColor = data.getIntExtra(ColorPickerAct.EXTRAL_VALUE, mCell.backColor);
			refreshColor();
			return true;
		}
		return false;
	}

	@Override
	public boolean onBack() {
		return false;
	}

	@Override
	public LinearLayout[] getBottomBtns() {
		return null;
	}
}
