/*
 * Shows a launcher folder full screen as a four-column grid below its title and an edit button,
 * all built in code. Tapping an app starts it, the cell just past the last app opens the app
 * picker, a long press removes an app, and the title or the edit button opens the folder settings.
 * The picker and the settings answer under one request code with the updated folder, which
 * replaces the shown one. Only when something changed does finish() hand the folder back as the
 * result.
 */
package com.solrano.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.common.utils.ViewHelper;
import com.solrano.home.bean.FolderCell;
import com.solrano.home.bean.ItemCell;
import com.solrano.home.setting.FolderAppPickAct;
import com.solrano.home.setting.FolderSettingsAct;
import com.solrano.home.util.BitmapCache;
import com.solrano.home.view.FolderDragGridView;

/**
 * 全屏显示文件夹（文件夹显示方式为 1 时代替 DispalyFolderDialog）。
 * 通过 setIntentParam 收到文件夹；关闭时把文件夹以 setIntentParam 返回（请求码 12，extral_page=1），
 * 文件夹被删除时 cell_delete_or_not 为 1。显示方式改回对话框时自动关闭，由桌面重新以对话框打开。
 */
public class DisplayFolderAct extends NoSearchAct implements View.OnClickListener {

	/**
	 * The picker and the settings screen share this code, so onActivityResult handles both answers
	 * alike.
	 */
	private static final int REQUEST_FOLDER = 12;
	private static final int TITLE_ID = 1;
	private static final int EDIT_ID = 2;

	private FolderCell mFolder;
	private FolderDragGridView mGridView;
	private TextView mTitle;
	private int mWidth;
	private boolean mChanged;
	private int mDelete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ItemCell cell = ItemCell.getFromIntent(getIntent());
		// Anything but a folder closes the screen; mFolder stays null, so finish() sets no result.
		if (!(cell instanceof FolderCell)) {
			finish();
			return;
		}
		mFolder = (FolderCell) cell;
		int padding = (int) ViewHelper.getDimension(this, 10);
		// The screen width less the padding on both sides, e.g. 1080 - 2*30 = 1020 with 30px
		// padding; the grid lays out its cells in this width.
		mWidth = getResources().getDisplayMetrics().widthPixels - padding * 2;

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);
		root.setBackgroundColor(mDeskSet.getThemeColor());

		LinearLayout titleBar = new LinearLayout(this);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		mTitle = new TextView(this);
		mTitle.setId(TITLE_ID);
		mTitle.setTextColor(0xffffffff);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
		mTitle.setOnClickListener(this);
		// Weight 1 lets the title fill the row, which leaves the edit button at its right end.
		titleBar.addView(mTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		ImageView edit = new ImageView(this);
		edit.setId(EDIT_ID);
		edit.setImageResource(R.drawable.btn_folder_edit);
		edit.setOnClickListener(this);
		titleBar.addView(edit);
		root.addView(titleBar);

		mGridView = new FolderDragGridView(this);
		mGridView.setNumColumns(4);
		mGridView.setBgColor(mDeskSet.getThemeColor());
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position equal to the app count is the cell after the last app, and it opens
				// the picker.
				if (position == mFolder.contains.size()) {
					Intent intent = new Intent(DisplayFolderAct.this, FolderAppPickAct.class);
					mFolder.setIntentParam(intent);
					startActivityForResult(intent, REQUEST_FOLDER);
				} else if (position < mFolder.contains.size()) {
					// A start that fails with either exception below is ignored, so the tap does
					// nothing.
					try {
						startActivity(mFolder.contains.get(position).intent);
					} catch (ActivityNotFoundException e) {
					} catch (NullPointerException e) {
					}
				}
			}
		});
		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < mFolder.contains.size()) {
					// The app is removed from the database first, then from the list, and the
					// folder is marked changed so that finish() returns it.
					AnallApp.getInstance().getModel().removeCellToDatabase(mFolder.contains.get(position));
					mFolder.contains.remove(position);
					mChanged = true;
					refresh();
				}
				// The long press is always consumed, so no click follows it.
				return true;
			}
		});
		root.addView(mGridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		refresh();
	}

	private void refresh() {
		mTitle.setText(mFolder.title);
		mGridView.setAdapter(mFolder.contains, mWidth);
	}

	@Override
	public void onClick(View v) {
		// The title and the edit button both come here, because v is not checked.
		Intent intent = new Intent(this, FolderSettingsAct.class);
		intent.putExtra(FolderSettingsAct.EXTRAL_PAGE, 1);
		mFolder.setIntentParam(intent);
		startActivityForResult(intent, REQUEST_FOLDER);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_FOLDER && resultCode == RESULT_OK && data != null) {
			ItemCell cell = ItemCell.getFromIntent(data);
			if (cell instanceof FolderCell) {
				// A returned cell that is not a folder leaves the current folder in place, but the
				// result still counts as a change.
				mFolder = (FolderCell) cell;
			}
			mChanged = true;
			mDelete = data.getIntExtra(AnallLauncher.CELL_DELETE_OR_NOT, 0);
			// 删除了文件夹，或显示方式改回对话框
			if (mDelete == 1 || mFolder.getFolderSettings()[2] != 1) {
				finish();
				return;
			}
			refresh();
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 关闭前把文件夹交回桌面（只在关闭时放入，避免被其它界面的参数覆盖）
	 */
	@Override
	public void finish() {
		// Without a change the default result stands, so the launcher gets no folder back.
		if (mFolder != null && mChanged) {
			Intent data = new Intent();
			data.putExtra(FolderSettingsAct.EXTRAL_PAGE, 1);
			data.putExtra(AnallLauncher.CELL_DELETE_OR_NOT, mDelete);
			mFolder.setIntentParam(data);
			setResult(RESULT_OK, data);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the bitmaps cached under the key "DispalyFolderDialog".
		BitmapCache.destoryOneActivity("DispalyFolderDialog");
	}
}
