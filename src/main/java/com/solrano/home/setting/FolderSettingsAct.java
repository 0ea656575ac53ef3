/*
 * Settings screen for one folder: initData takes the folder from the intent and finishes if it
 * cannot be read, otherwise it shows a FolderEditView as the only page. Resume, activity results
 * and back presses are forwarded to that view.
 */
package com.solrano.home.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.solrano.home.R;
import com.solrano.home.bean.FolderCell;
import com.solrano.home.bean.ItemCell;
import com.solrano.home.setting.view.FolderEditView;

/**
 * 文件夹设置
 */
public class FolderSettingsAct extends ViewPageAct {

	public static final String EXTRAL_PAGE = "extral_page";
	private FolderCell mCellInfo;
	private FolderEditView mFolderEditView;

	@Override
	protected void initData() {
		try {
			mCellInfo = (FolderCell) ItemCell.getFromIntent(getIntent());
		} catch (Exception e) {
		}
		if (mCellInfo == null) {
			finish();
		} else {
			mFolderEditView = new FolderEditView(this, mCellInfo);
			addPage(getString(R.string.folder_setting), mFolderEditView.getView());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mFolderEditView.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mFolderEditView.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The repeat-count check lets only the first back event ask the edit view; if onBack
		// returns false, the result is set to RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (!mFolderEditView.onBack()) {
				setResult(Activity.RESULT_CANCELED);
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
