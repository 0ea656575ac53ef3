/*
 * Shows every installed app, sorted, in a list so the user can choose which ones belong to a
 * folder, and returns that choice when the user presses back. onCreate finds the folder, and
 * initView builds a title bar with a filter button above the list. The filter popup switches the
 * adapter between five views, tracked in mFilter. The hidden-apps view needs a password first when
 * one is set. On back, the adapter's result is written into the folder and sent back as the result
 * intent.
 */
package com.solrano.home.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnotor.app.bean.AppInfo;
import com.solrano.home.AnallApp;
import com.solrano.home.NoSearchAct;
import com.solrano.home.R;
import com.solrano.home.adapter.AppAdapter;
import com.solrano.home.bean.FolderCell;
import com.solrano.home.bean.ItemCell;
import com.solrano.home.setting.adapter.ChooseFolderAppAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 选择文件夹应用
 */
public class FolderAppPickAct extends NoSearchAct{
	/**
	 * View ids given with setId, so the one shared click listener can tell the title filter button
	 * (BUTTON_EDIT) apart from the popup entries.
	 */
	private static final int BUTTON_OK = 17;
	private static final int BUTTON_CANCEL = 18;
	// 筛选
	private static final int BUTTON_EDIT = 19;

	public static final String EXTRAL_PAGE = "extral_page";

	private LinearLayout mTitleLyauot;

	private ChooseFolderAppAdapter mAdapter;

	private FolderCell mFolderCell;

	private TextView mFilterAllView;

	private TextView mFilterSelectedView;

	private TextView mFilterMissedView;

	private TextView mFilterAppsView;
	
	/**
	 * Becomes true once hidden apps are unlocked, either through the password screen or by picking
	 * the hidden filter when no password is set; it is passed to the adapter's display methods and
	 * checked by isNeedCheck.
	 */
	private boolean mIsEnable;
	
	private TextView mFilterHiddenView;
	
	private LinearLayout mRootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The folder comes from the launching intent and may be null here; it is resolved before
		// initView builds the adapter from it.
		mFolderCell = (FolderCell) ItemCell.getFromIntent(getIntent());
		// A folder from the intent is stored on the application object; when the intent has none,
		// the stored param is used if it is a FolderCell, otherwise mFolderCell stays null.
		if (mFolderCell != null) {
			AnallApp.getInstance().setParam(mFolderCell);
		} else {
			Object obj = AnallApp.getInstance().getParam();
			if (obj != null && obj instanceof FolderCell) {
				mFolderCell = (FolderCell) obj;
			}
		}
		mRootView = new LinearLayout(this);
		mRootView.setBackgroundColor(0xffe9e9e9);
		mRootView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mRootView.setLayoutParams(lp);
		// The filter button and popup are sized from half of the shorter screen side; for example
		// 720x1280 gives mWidth 360 and a 345 px wide button and popup.
		mWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		int h = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		int min = Math.min(mWidth, h);
		mWidth = (int) (min * 0.5);
		initView();
		setContentView(mRootView);
	}

	private void initView() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mTitleLyauot = new LinearLayout(this);
		mTitleLyauot.setLayoutParams(lp);
		mTitleLyauot.setOrientation(LinearLayout.HORIZONTAL);
		// If loading the background runs out of memory, the error is swallowed and the title bar
		// simply has no background.
		try {
			mTitleLyauot.setBackgroundResource(R.drawable.bg_set_title);
		} catch (OutOfMemoryError e) {
			;
		}
		mTitleLyauot.setGravity(Gravity.CENTER_VERTICAL);

		TextView title = new TextView(this);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp1.weight = 1f;
		title.setLayoutParams(lp1);
		title.setText(R.string.choose_app);
		title.setTextColor(0xffffffff);
		title.setTextAppearance(this, R.attr.textAppearanceTitle);
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_title_sub, 0, 0, 0);
		mTitleLyauot.addView(title);

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				mWidth - 15, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.setMargins(0, 10, 0, 10);
		mFilterBtn = new TextView(this);
		mFilterBtn.setLayoutParams(lp2);
		mFilterBtn.setGravity(Gravity.CENTER_VERTICAL);
		mFilterBtn.setTextColor(0xff888888);

		try {
			mFilterBtn.setBackgroundResource(R.drawable.btn_dialog_title_ringht);
		} catch (OutOfMemoryError e) {
			;
		}
		mFilterBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.btn_dialog_title_down, 0);
		mFilterBtn.setPadding(20, 10, 10, 10);
		mFilterBtn.setId(BUTTON_EDIT);
		mFilterBtn.setOnClickListener(clickListener);
		mFilterBtn.setText(R.string.preview_all_app);
		mTitleLyauot.addView(mFilterBtn);
		mRootView.addView(mTitleLyauot);

		ListView listview = (ListView) LayoutInflater.from(this).inflate(R.layout.layout_list,
				null);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
				1);
		// The model's list is cloned before sorting so the sort does not reorder the model's own
		// list; mIsEnable is still false here, so the adapter starts with hidden apps locked.
		ArrayList<AppInfo> list = ((ArrayList<AppInfo>) ((AnallApp) getApplication()).getModel()
				.getAppList().data.clone());
		Collections.sort(list, new AppAdapter.AppCharComparator());// 排序
		mAdapter = new ChooseFolderAppAdapter(this, list, mFolderCell, mIsEnable);

		listview.setLayoutParams(lp3);
		listview.setAdapter(mAdapter);
		mRootView.addView(listview);
	}

	/**
	 * Popup entries 01 to 05 map to mFilter 0 to 4. An entry changes the adapter and the button
	 * label only when it differs from the current filter, and the popup is dismissed in each case.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case BUTTON_EDIT: {
				createPopup();
				break;
			}
			case R.id.dialog_filter_btn_01: {
				if (mFilter != 0) {
					mFilter = 0;
					mAdapter.displayAll(mIsEnable);
					mFilterBtn.setText(R.string.preview_all_app);
				}
				mPopup.dismiss();
				break;
			}
			case R.id.dialog_filter_btn_02: {
				if (mFilter != 1) {
					mFilter = 1;
					mAdapter.displaySelected(mIsEnable);
					mFilterBtn.setText(R.string.preview_selected_app);
				}
				mPopup.dismiss();
				break;
			}

			case R.id.dialog_filter_btn_03: {
				if (mFilter != 2) {
					mFilter = 2;
					mAdapter.dispalyMissed(mIsEnable);
					mFilterBtn.setText(R.string.preview_missed_app);
				}
				mPopup.dismiss();
				break;
			}

			case R.id.dialog_filter_btn_04: {
				if (mFilter != 3) {
					mFilter = 3;
					mAdapter.displayFilter(mIsEnable);
					mFilterBtn.setText(R.string.preview_filter_apps);
				}
				mPopup.dismiss();
				break;
			}
			case R.id.dialog_filter_btn_05: {
				// When a password is required, the password screen opens with request 1001 and the
				// filter is left as is; onActivityResult switches to hidden apps only if unlocking
				// succeeds.
				if (isNeedCheck()) {
					Intent intent = new Intent(FolderAppPickAct.this, HiddenAppPwdAct.class);
					startActivityForResult(intent, 1001);
				} else {
					if (mFilter != 4) {
						mFilter = 4;
						mAdapter.displayHidden();
						mFilterBtn.setText(R.string.preview_hidden_apps);
						mIsEnable = true;
					}
				}
				mPopup.dismiss();
				break;
			}

			}

		}
	};

	private TextView mFilterBtn;

	private PopupWindow mPopup;

	/**
	 * Current filter: 0 all, 1 selected, 2 missed, 3 filter apps, 4 hidden; createPopup reads it
	 * to pick which entry to highlight.
	 */
	private int mFilter;

	private int mWidth;

	/**
	 * The first call inflates, shows and wires the popup. Later calls toggle it: an open popup is
	 * dismissed, otherwise it is shown again with all entries black except the current filter in
	 * blue.
	 */
	private void createPopup() {

		if (mPopup == null) {
			View popupView = LayoutInflater.from(this).inflate(
					R.layout.dialog_filter_apps, null);
			try {
				popupView.setBackgroundResource(R.drawable.bg_dialog);
			} catch (OutOfMemoryError e) {
				;
			}
			mPopup = new PopupWindow(popupView, mWidth - 15,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			// A background drawable is set so the focusable popup can be dismissed by touching
			// outside it.
			mPopup.setBackgroundDrawable(new BitmapDrawable());
			mPopup.showAsDropDown(mFilterBtn);
			// Matches the initial all-apps button label and the blue highlight given to the first
			// entry below.
			mFilter = 0;
			mFilterAllView = (TextView) popupView
					.findViewById(R.id.dialog_filter_btn_01);
			mFilterAllView.setOnClickListener(clickListener);

			mFilterSelectedView = (TextView) popupView
					.findViewById(R.id.dialog_filter_btn_02);
			mFilterSelectedView.setOnClickListener(clickListener);

			mFilterMissedView = (TextView) popupView
					.findViewById(R.id.dialog_filter_btn_03);
			mFilterMissedView.setOnClickListener(clickListener);

			mFilterAppsView = (TextView) popupView
					.findViewById(R.id.dialog_filter_btn_04);
			mFilterAppsView.setOnClickListener(clickListener);

			mFilterHiddenView = (TextView) popupView
					.findViewById(R.id.dialog_filter_btn_05);
			mFilterHiddenView.setOnClickListener(clickListener);
			mFilterAllView.setTextColor(getResources().getColor(R.color.blue));
			try {
				popupView.findViewById(R.id.v_line_1).setBackgroundResource(
						R.drawable.w_box);
				popupView.findViewById(R.id.v_line_2).setBackgroundResource(
						R.drawable.w_box);
				popupView.findViewById(R.id.v_line_3).setBackgroundResource(
						R.drawable.w_box);
			} catch (OutOfMemoryError e) {
			}

		} else {
			if (mPopup.isShowing()) {
				mPopup.dismiss();
			} else {
				mPopup.showAsDropDown(mFilterBtn);
				mFilterAllView.setTextColor(Color.BLACK);
				mFilterSelectedView.setTextColor(Color.BLACK);
				mFilterMissedView.setTextColor(Color.BLACK);
				mFilterAppsView.setTextColor(Color.BLACK);
				mFilterHiddenView.setTextColor(Color.BLACK);
				switch (mFilter) {
				case 0:
					mFilterAllView
							.setTextColor(getResources().getColor(R.color.blue));
					break;
				case 1:
					mFilterSelectedView.setTextColor(getResources().getColor(
							R.color.blue));
					break;
				case 2:
					mFilterMissedView.setTextColor(getResources().getColor(
							R.color.blue));
					break;
				case 3:
					mFilterAppsView.setTextColor(getResources().getColor(
							R.color.blue));
					break;
				case 4:
					mFilterHiddenView.setTextColor(getResources().getColor(
							R.color.blue));
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter is cleared and dropped when the activity is destroyed.
		mAdapter.clear();
		mAdapter = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before the default back handling runs, the adapter's selection becomes the folder's
		// contents and is attached to a RESULT_OK intent for the caller.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			mFolderCell.contains = mAdapter.getResult();
			mFolderCell.setIntentParam(intent);
			setResult(RESULT_OK, intent);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful password screen returns extral_enable. When it is true, the screen unlocks
		// and switches to the hidden filter. When it is false, the filter stays unchanged. Other
		// requests go to the superclass.
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK
				&& data != null) {
			if (data != null) {
				mIsEnable = data.getBooleanExtra(
						"extral_enable", false);
				if(mIsEnable){
					mFilter = 4;
					mAdapter.displayHidden();
					mFilterBtn.setText(R.string.preview_hidden_apps);
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Returns true only while hidden apps are still locked and mDeskSet holds a non-empty
	 * hidden-app password.
	 */
	private boolean isNeedCheck(){
		if(!mIsEnable && !TextUtils.isEmpty(mDeskSet.getHiddenAppPwd())){
			return true;
		}
		return false;
	}
}
