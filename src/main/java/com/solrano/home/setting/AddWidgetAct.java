/*
 * Settings page for one widget cell read from the starting intent: initData finishes right away
 * when the intent carries no cell and otherwise builds a WidgetSettingView page. Resume calls and
 * successful results are forwarded to that view, and a first Back press sets the result to
 * canceled.
 */
package com.solrano.home.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.solrano.home.R;
import com.solrano.home.bean.AppWidgetCell;
import com.solrano.home.bean.ItemCell;
import com.solrano.home.setting.view.WidgetSettingView;

public class AddWidgetAct extends ViewPageAct {
	private WidgetSettingView mWidgetSettingView = null;
	private AppWidgetCell mCellInfo;

	@Override
	protected void initData() {
		mCellInfo = (AppWidgetCell) ItemCell.getFromIntent(getIntent());
		if (mCellInfo == null) {
			finish();
		} else {
			mWidgetSettingView = new WidgetSettingView(this, mCellInfo);
			addPage(getString(R.string.cell_option), mWidgetSettingView.getView());
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		mWidgetSettingView.onResume();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results reach the settings view; all other results go to the superclass.
		if (resultCode == Activity.RESULT_OK) {
			mWidgetSettingView.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			setResult(Activity.RESULT_CANCELED);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
