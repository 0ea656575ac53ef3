/*
 * Shows the user's shared themes in three pages (passed, in audit and not passed), each backed by
 * a MyShareThemeView, and opens on the page index sent by MyShareAct. The comma-joined counts
 * extra becomes the bracketed number beside each page title. Whichever view is in front, tracked
 * in mFontView, receives resume, activity-result and back-key calls and supplies the bottom
 * buttons.
 */
package com.solrano.home.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.solrano.home.R;
import com.solrano.home.setting.view.MyShareThemeView;
import com.solrano.home.setting.view.SettingView;
import com.solrano.home.util.BitmapCache;
import com.solrano.login.utils.LoginHelper;

import java.util.ArrayList;

/**
 * 我分享的主题展示界面
 */
public class MyShareThemeAct extends ViewPageAct {

	/**
	 * Page index from 0 to 2, in the order the pages are added below.
	 */
	public static final String EXTRA_WHICH_PAGE = "which_page";
	public static final String EXTRA_COUNTS = "counts";

	private View mFontView;

	private ArrayList<SettingView> mViewLists;

	public LoginHelper mHelper;

	@Override
	protected void initData() {
		Intent intent = getIntent();
		int whichPage = intent.getIntExtra(EXTRA_WHICH_PAGE, 0);
		String mPassCount = "(0)";
		String mCheckCount = "(0)";
		String mNotPassCount = "(0)";
		String counts = intent.getStringExtra(EXTRA_COUNTS);
		// Expects three comma-separated values: "5,2,1" becomes "(5)", "(2)" and "(1)"; an empty
		// or missing extra keeps "(0)" for all three.
		if (!TextUtils.isEmpty(counts)) {
			String[] countArr = counts.split(",");
			mPassCount = "(" + countArr[0] + ")";
			mCheckCount = "(" + countArr[1] + ")";
			mNotPassCount = "(" + countArr[2] + ")";
		}
		mHelper = new LoginHelper(this);
		mTitleBar.setText(R.string.i_shared_theme);
		mViewLists = new ArrayList<SettingView>(3);
		// The list order matches the addPage calls, so index 0 is passed, 1 is audit and 2 is not
		// passed.
		mViewLists.add(new MyShareThemeView(this, 3));
		mViewLists.add(new MyShareThemeView(this, 0));
		mViewLists.add(new MyShareThemeView(this, 2));

		addPage(getString(R.string.pass), mViewLists.get(0).getView(),mPassCount);
		addPage(getString(R.string.audit), mViewLists.get(1).getView(),mCheckCount);
		addPage(getString(R.string.not_pass), mViewLists.get(2).getView(),mNotPassCount);
		// Stored on the base class and used here to bring the chosen page's view to the front at
		// start.
		this.whichPage = whichPage;
		onViewToFont(viewlist.get(this.whichPage));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the front view is resumed; until a page has come to the front, nothing is resumed.
		if (mFontView != null) {
			for (SettingView view : mViewLists) {
				if (mFontView == view.getView()) {
					view.onResume();
					break;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BitmapCache.destoryOneActivity("MyShareThemeAct");
	}

	@Override
	protected void onViewToFont(View view) {
		mFontView = view;
		for (SettingView sview : mViewLists) {
			if (view == sview.getView()) {
				// The bottom bar is rebuilt from the newly fronted view's buttons on every page
				// change.
				addBottomBtn(sview.getBottomBtns());
				sview.onViewMovingFront();

				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean handle = false;
		for (SettingView sview : mViewLists) {
			if (mFontView == sview.getView()) {
				// With no break, the last matching entry's answer would decide; super runs only
				// when the front view does not handle the result.
				handle = sview.onActivityResult(requestCode, resultCode, data);
			}
		}
		if (!handle) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = false;
		for (SettingView sview : mViewLists) {
			// Only the back key is offered to the front view; other keys and unhandled back
			// presses go to super.
			if (keyCode == KeyEvent.KEYCODE_BACK && mFontView == sview.getView()) {
				handle |= sview.onBack();
				break;
			}
		}

		return handle ? true : super.onKeyDown(keyCode, event);
	}
}
