/*
 * Edits a folder through a scrolling list of rows; each row opens a dialog, a color picker or the
 * app picker, and every edit goes into a private copy of the folder. Every change sets mChanged
 * and calls refresh, which redraws the rows' summaries from the copy. Results from the color and
 * app pickers come back through onActivityResult. onBack puts the copy into the result only if
 * something changed. The delete button always sets a result with the delete flag on and then
 * finishes the activity.
 */
package com.solrano.home.setting.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solrano.home.AnallLauncher;
import com.solrano.home.R;
import com.solrano.home.bean.FolderCell;
import com.solrano.home.bean.ItemCell;
import com.solrano.home.setting.ColorPickerAct;
import com.solrano.home.setting.FolderAppPickAct;
import com.solrano.home.setting.FolderSettingsAct;
import com.solrano.home.view.PopupDialog;
import com.solrano.home.view.SettingLinear;

/**
 * 文件夹设置：名称、打开方式（弹出窗口 / 全屏，getFolderSettings()[2]）、打开动画（[1]）、大小、背景颜色、
 * 文件夹中的应用；可删除文件夹。返回时若有改动，以 RESULT_OK 返回文件夹（setIntentParam，带 extral_page）。
 */
public class FolderEditView implements SettingView {

	private static final int REQUEST_APPS = 1;
	private static final int REQUEST_BG_COLOR = 2;

	/**
	 * Span pairs offered in the size dialog.
	 */
	private static final int[][] SIZES = { { 1, 1 }, { 2, 1 }, { 2, 2 }, { 4, 2 } };

	/** 打开方式 0 弹出窗口，1 全屏 */
	private static final int[] DISPLAY_MODES = { R.string.folder_popup, R.string.folder_display };
	/** 打开动画 0 关，1 开 */
	private static final int[] ANIM_MODES = { R.string.folder_anim_OFF, R.string.folder_anim_ON };

	private FolderSettingsAct mAct;
	private FolderCell mCell;
	private View mMainView;
	private boolean mChanged;

	private SettingLinear mNameRow;
	private SettingLinear mDisplayRow;
	private SettingLinear mAnimRow;
	private SettingLinear mSizeRow;
	private SettingLinear mColorRow;
	private SettingLinear mAppsRow;

	public FolderEditView(FolderSettingsAct act, FolderCell cell) {
		mAct = act;
		// 编辑一份副本，桌面要比较修改前后的打开方式和大小
		mCell = new FolderCell(cell.cellType);
		mCell.setValue(cell);
		createView();
	}

	private void createView() {
		LinearLayout lay = new LinearLayout(mAct);
		lay.setOrientation(LinearLayout.VERTICAL);
		mNameRow = addRow(lay, R.string.title_name, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editName();
			}
		});
		mDisplayRow = addRow(lay, R.string.folder_display_settings, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Slot 2 of getFolderSettings holds the open mode and slot 1 the animation; the
				// chosen list position becomes that slot's value.
				chooseSetting(R.string.folder_display_settings, DISPLAY_MODES, 2);
			}
		});
		mAnimRow = addRow(lay, R.string.folder_animation, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseSetting(R.string.folder_animation, ANIM_MODES, 1);
			}
		});
		mSizeRow = addRow(lay, R.string.set_cell_size, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseSize();
			}
		});
		mColorRow = addRow(lay, R.string.background_color, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TileSettingHelper.pickColor(mAct, R.string.background_color, REQUEST_BG_COLOR);
			}
		});
		mAppsRow = addRow(lay, R.string.add_apps_to_folder, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker gets the edited copy, so it sees any contents already changed in this
				// session.
				Intent i = new Intent(mAct, FolderAppPickAct.class);
				mCell.setIntentParam(i);
				mAct.startActivityForResult(i, REQUEST_APPS);
			}
		});

		Button del = new Button(mAct);
		del.setText(R.string.delete_tile);
		del.setBackgroundResource(mAct.getSelectorButton());
		del.setTextColor(mAct.getSelectorTextColor());
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the result with the delete flag before finishing, so the caller gets the
				// folder and the flag even when nothing else changed.
				setResult(true);
				mAct.finish();
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 30, 0, 0);
		lay.addView(del, lp);

		mMainView = TileSettingHelper.scrollPage(mAct, lay);
		refresh();
	}

	private SettingLinear addRow(LinearLayout parent, int title, View.OnClickListener l) {
		return TileSettingHelper.addRow(mAct, parent, title, "", l);
	}

	private void refresh() {
		int[] settings = mCell.getFolderSettings();
		mNameRow.setBottomText(mCell.title == null ? "" : mCell.title.toString(), 0, 0);
		mDisplayRow.setBottomText(item(DISPLAY_MODES, settings[2]), 0, 0);
		mAnimRow.setBottomText(item(ANIM_MODES, settings[1]), 0, 0);
		mSizeRow.setBottomText(mCell.spanX + "x" + mCell.spanY, 0, 0);
		// A backColor of -1 shows the activity's theme color instead.
		mColorRow.setBottomColorView(mCell.backColor == -1 ? mAct.mThemeColor : mCell.backColor);
		mAppsRow.setBottomText(String.valueOf(mCell.contains.size()), 0, 0);
	}

	private String item(int[] items, int index) {
		// A setting value outside the array shows an empty summary instead of throwing.
		return index >= 0 && index < items.length ? mAct.getString(items[index]) : "";
	}

	private void editName() {
		final PopupDialog d = new PopupDialog(mAct);
		d.setTitle(mAct.getString(R.string.title_name)).setEditTextVisible(true)
				.setOkButton(mAct.getString(R.string.ok), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String name = d.getEditText();
						// Empty input leaves both the name and mChanged unchanged.
						if (!TextUtils.isEmpty(name)) {
							mCell.title = name;
							mChanged = true;
							refresh();
						}
					}
				}).setCancelButton(mAct.getString(R.string.cancel), null).show();
	}

	/**
	 * 选择 getFolderSettings() 的第 index 项（0 或 1）
	 */
	private void chooseSetting(int title, int[] names, final int index) {
		String[] items = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			items[i] = mAct.getString(names[i]);
		}
		new AlertDialog.Builder(mAct).setTitle(title)
				.setSingleChoiceItems(items, mCell.getFolderSettings()[index],
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Reads a fresh settings array, replaces one slot and writes it
								// back, so the other slot keeps its current value.
								int[] settings = mCell.getFolderSettings();
								settings[index] = which;
								mCell.setFolderSettings(settings);
								mChanged = true;
								refresh();
								dialog.dismiss();
							}
						}).show();
	}

	private void chooseSize() {
		TileSettingHelper.chooseSize(mAct, SIZES, mCell, new Runnable() {
			@Override
			public void run() {
				mChanged = true;
				refresh();
			}
		});
	}

	private void setResult(boolean delete) {
		Intent data = new Intent();
		// Passes the starting intent's extral_page value back unchanged (0 when it is absent),
		// together with the folder written by setIntentParam.
		data.putExtra(FolderSettingsAct.EXTRAL_PAGE,
				mAct.getIntent().getIntExtra(FolderSettingsAct.EXTRAL_PAGE, 0));
		data.putExtra(AnallLauncher.CELL_DELETE_OR_NOT, delete ? 1 : 0);
		mCell.setIntentParam(data);
		mAct.setResult(Activity.RESULT_OK, data);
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
		refresh();
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled results and results without data are reported as not handled.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return false;
		}
		if (requestCode == REQUEST_APPS) {
			// Only the returned folder's contents are taken and its other fields are ignored; a
			// non-folder result is consumed without any change.
			ItemCell cell = ItemCell.getFromIntent(data);
			if (cell instanceof FolderCell) {
				mCell.contains = ((FolderCell) cell).contains;
				mChanged = true;
				refresh();
			}
			return true;
		} else if (requestCode == REQUEST_BG_COLOR) {
			// If the extra is missing the current color is kept, but mChanged is still set.
			mCell.backColor = data.getIntExtra(ColorPickerAct.EXTRAL_VALUE, mCell.backColor);
			mChanged = true;
			refresh();
			return true;
		}
		return false;
	}

	/**
	 * 有改动时设置返回结果
	 * 
	 * @return true 表示已设置结果
	 */
	@Override
	public boolean onBack() {
		if (mChanged) {
			setResult(false);
			return true;
		}
		return false;
	}

	@Override
	public LinearLayout[] getBottomBtns() {
		return null;
	}
}
