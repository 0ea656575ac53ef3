/*
 * Builds a four-page settings screen: a desk page from DeskSettingView, plus lock, app-list and
 * more pages made of SettingLinear rows wrapped in RowsView. Each page is a SettingView, and
 * mFontView records which page is in front so that resume, activity results and the back key reach
 * that page only. The app-list rows read and write AppSetting and are redrawn by refreshAppPage
 * after each change; the colour rows start ColorPickerAct and get their value back through
 * onActivityResult. The starting page comes from the intent extras and is clamped to the four
 * pages.
 */
package com.solrano.home.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.talnotor.statusbar.StatusBarSettingsAct;
import com.solrano.home.AboutAct;
import com.solrano.home.ProposeAct;
import com.solrano.home.R;
import com.solrano.home.cfg.AppSetting;
import com.solrano.home.setting.view.DeskSettingView;
import com.solrano.home.setting.view.SettingView;
import com.solrano.home.util.ColorManager;
import com.solrano.home.view.OverScrollView;
import com.solrano.home.view.SettingLinear;

import java.util.ArrayList;

/**
 * 设置：桌面、锁屏、应用列表、其它四页。extra "extral_page" 选择首先显示的页面（默认 0），
 * 菜单打开时带 "from"=0。
 */
public class SettingAct extends ViewPageAct {

	public static final String EXTRAL_PAGE = "extral_page";
	public static final String EXTRAL_FROM = "from";

	private static final int REQUEST_APP_TEXT_COLOR = 60;
	private static final int REQUEST_APP_ICON_COLOR = 61;

	/**
	 * Holds the four pages in the order they are added, so index i here matches page i and the
	 * page number taken from the intent.
	 */
	private ArrayList<SettingView> mViewLists;
	private View mFontView;
	private AppSetting mAppSetting;

	private SettingLinear mLockState;
	private SettingLinear mAppStyle;
	private SettingLinear mAppTextColor;
	private SettingLinear mAppIconColor;
	private SettingLinear mAppHeader;
	private SettingLinear mAppIndexBold;
	private SettingLinear mSearchHidden;

	@Override
	protected void initData() {
		mTitleBar.setText(R.string.settings);
		mAppSetting = new AppSetting(this);
		mViewLists = new ArrayList<SettingView>(4);
		mViewLists.add(new DeskSettingView(this));
		mViewLists.add(new RowsView(createLockPage()));
		mViewLists.add(new RowsView(createAppPage()));
		mViewLists.add(new RowsView(createMorePage()));
		addPage(getString(R.string.theme_settings), mViewLists.get(0).getView());
		addPage(getString(R.string.lock_settings), mViewLists.get(1).getView());
		addPage(getString(R.string.applist_settings), mViewLists.get(2).getView());
		addPage(getString(R.string.more), mViewLists.get(3).getView());
		// EXTRAL_PAGE wins; without it EXTRAL_FROM is used, and without either the first page is
		// shown, so from=0 opens page 0. Any value outside 0..3 is reset to 0 below.
		int page = getIntent().getIntExtra(EXTRAL_PAGE, getIntent().getIntExtra(EXTRAL_FROM, 0));
		if (page < 0 || page >= mViewLists.size()) {
			page = 0;
		}
		whichPage = page;
		// Called directly so the starting page gets its bottom buttons and its resume call before
		// any page switch happens.
		onViewToFont(viewlist.get(page));
	}

	/**
	 * Adds a full-width row with a title and a summary line, and returns it so callers can change
	 * the summary later.
	 */
	private SettingLinear addRow(LinearLayout parent, int title, String summary,
			View.OnClickListener click) {
		SettingLinear sl = new SettingLinear(this);
		sl.setTopText(getString(title), 0, 0);
		sl.setBottomText(summary, 0, 0);
		sl.setOnClickListener(click);
		parent.addView(sl, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return sl;
	}

	private LinearLayout newPage() {
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		return ll;
	}

	/**
	 * Maps a flag to the shared on/off summary text used by every toggle row.
	 */
	private String onOff(boolean on) {
		return getString(on ? R.string.open_over : R.string.close_over);
	}

	private LinearLayout createLockPage() {
		LinearLayout page = newPage();
		mLockState = addRow(page, R.string.lock_screen_service, onOff(mDeskSet.getThemeLock() == 1),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Toggles between 1 and 0; any stored value other than 1 counts as off, so
						// the first tap turns it on.
						boolean on = mDeskSet.getThemeLock() != 1;
						mDeskSet.setThemeLock(on ? 1 : 0);
						mLockState.setBottomText(onOff(on), 0, 0);
					}
				});
		addRow(page, R.string.lock_screen_settings, getString(R.string.lock_set_pwd),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(SettingAct.this, LockPwdAct.class));
					}
				});
		addRow(page, R.string.is_show_statusbar, getString(R.string.status_bar_style),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(SettingAct.this, StatusBarSettingsAct.class));
					}
				});
		return page;
	}

	private LinearLayout createAppPage() {
		LinearLayout page = newPage();
		final String[] styles = getResources().getStringArray(R.array.app_list_style);
		mAppStyle = addRow(page, R.string.app_list_style, "", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clamps the stored style into the array range so the dialog always has a checked
				// item; for example, -1 becomes 0, and 9 with three styles becomes 2.
				int cur = Math.max(0, Math.min(styles.length - 1, mAppSetting.getThemeAppList()));
				new AlertDialog.Builder(SettingAct.this)
						.setTitle(R.string.app_list_style)
						.setSingleChoiceItems(styles, cur, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mAppSetting.setThemeAppList(which);
								refreshAppPage();
								dialog.dismiss();
							}
						}).show();
			}
		});
		mAppTextColor = addRow(page, R.string.change_applist_text_color, "", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickColor(R.string.change_applist_text_color, REQUEST_APP_TEXT_COLOR);
			}
		});
		mAppIconColor = addRow(page, R.string.app_icon_color, "", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickColor(R.string.app_icon_color, REQUEST_APP_ICON_COLOR);
			}
		});
		mAppHeader = addRow(page, R.string.sort_char_index, "", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAppSetting.setThemeAppListHeader(!mAppSetting.isShowAppListHeader());
				refreshAppPage();
			}
		});
		mAppIndexBold = addRow(page, R.string.navigation_bg_blod, "", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAppSetting.setAppIndexBlod(!mAppSetting.isAppIndexBlod());
				refreshAppPage();
			}
		});
		mSearchHidden = addRow(page, R.string.search_hidden_app, "", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAppSetting.setSearchHiddenApp(!mAppSetting.isSearchHiddenApp());
				refreshAppPage();
			}
		});
		// No field keeps this row because its summary never changes.
		addRow(page, R.string.set_hidden_apps, getString(R.string.choose_app), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingAct.this, AppPickAct.class);
				intent.putExtra(AppPickAct.EXTRAL_TEXT, getString(R.string.choose_app));
				intent.putExtra(AppPickAct.EXTRAL_MUTI, true);
				intent.putExtra(AppPickAct.EXTRAL_SET_PWD, true);
				startActivity(intent);
			}
		});
		// Fills every summary once; after this each change calls refreshAppPage again. It must run
		// after all the row fields above are assigned, since it writes to each of them.
		refreshAppPage();
		return page;
	}

	private void refreshAppPage() {
		String[] styles = getResources().getStringArray(R.array.app_list_style);
		int style = mAppSetting.getThemeAppList();
		// An out-of-range style shows an empty summary rather than throwing.
		mAppStyle.setBottomText(style >= 0 && style < styles.length ? styles[style] : "", 0, 0);
		setColorRow(mAppTextColor, mAppSetting.getThemeAppTextColor());
		setColorRow(mAppIconColor, mAppSetting.getAppIconColor());
		mAppHeader.setBottomText(onOff(mAppSetting.isShowAppListHeader()), 0, 0);
		mAppIndexBold.setBottomText(onOff(mAppSetting.isAppIndexBlod()), 0, 0);
		mSearchHidden.setBottomText(onOff(mAppSetting.isSearchHiddenApp()), 0, 0);
	}

	/**
	 * -1 和 -2 表示跟随主题色
	 */
	private void setColorRow(SettingLinear row, int color) {
		// Either sentinel shows the theme colour swatch with the theme colour label; any other
		// value is shown as its own colour, named by ColorManager.
		if (color == -1 || color == -2) {
			row.setBottomColorView(mDeskSet.getThemeColor());
			row.setBottomText(getString(R.string.theme_color), 0, 0);
		} else {
			row.setBottomColorView(color);
			row.setBottomText(ColorManager.getInstance().getColorName(color), 0, 0);
		}
	}

	/**
	 * The request code decides, in onActivityResult, which colour setting the picked value is
	 * stored under.
	 */
	private void pickColor(int title, int request) {
		Intent intent = new Intent(this, ColorPickerAct.class);
		intent.putExtra(ColorPickerAct.EXTRAL_TYPE, 2);
		intent.putExtra(ColorPickerAct.EXTRAL_TITLE, getString(R.string.app));
		intent.putExtra(ColorPickerAct.EXTRAL_TEXT, getString(title));
		startActivityForResult(intent, request);
	}

	private LinearLayout createMorePage() {
		LinearLayout page = newPage();
		addRow(page, R.string.feedback, getString(R.string.feedback_about), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingAct.this, ProposeAct.class));
			}
		});
		addRow(page, R.string.about, getString(R.string.app_name), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingAct.this, AboutAct.class));
			}
		});
		return page;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the page in front is resumed.
		for (SettingView sv : mViewLists) {
			if (mFontView == sv.getView()) {
				sv.onResume();
				break;
			}
		}
	}

	@Override
	protected void onViewToFont(View view) {
		// Records the front page, then gives that page the bottom buttons and lets it refresh;
		// pages not in front get no calls.
		mFontView = view;
		for (SettingView sv : mViewLists) {
			if (view == sv.getView()) {
				addBottomBtn(sv.getBottomBtns());
				sv.onViewMovingFront();
				sv.onResume();
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The two colour requests are handled here for the app-list page; a result without
		// EXTRAL_VALUE stores white.
		if (resultCode == RESULT_OK && data != null
				&& (requestCode == REQUEST_APP_TEXT_COLOR || requestCode == REQUEST_APP_ICON_COLOR)) {
			int color = data.getIntExtra(ColorPickerAct.EXTRAL_VALUE, Color.WHITE);
			if (requestCode == REQUEST_APP_TEXT_COLOR) {
				mAppSetting.setThemeAppTextColor(color);
			} else {
				mAppSetting.setAppIconColor(color);
			}
			refreshAppPage();
			return;
		}
		boolean handled = false;
		// Any other result goes to the front page first, and reaches the superclass only if that
		// page returns false.
		for (SettingView sv : mViewLists) {
			if (sv.getView() == mFontView) {
				handled = sv.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}
		if (!handled) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		for (SettingView sv : mViewLists) {
			// The back key is offered to the front page first; if that page handles it, the
			// activity stays open.
			if (keyCode == KeyEvent.KEYCODE_BACK && mFontView == sv.getView() && sv.onBack()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 由若干设置行组成的简单页面
	 */
	private class RowsView implements SettingView {
		private View mView;

		/**
		 * Wraps the rows in a scroll view without a scrollbar; that scroll view is what getView
		 * returns and what mFontView is compared with.
		 */
		RowsView(LinearLayout rows) {
			OverScrollView sv = new OverScrollView(SettingAct.this);
			sv.setVerticalScrollBarEnabled(false);
			sv.addView(rows);
			mView = sv;
		}

		@Override
		public View getView() {
			return mView;
		}

		@Override
		public void onViewMovingFront() {
		}

		@Override
		public void onResume() {
			// All three RowsView pages share the one lock row field, so whichever page is resumed
			// re-reads the stored lock flag and the row matches it after returning from another
			// screen.
			if (mLockState != null) {
				mLockState.setBottomText(onOff(mDeskSet.getThemeLock() == 1), 0, 0);
			}
		}

		@Override
		public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
			return false;
		}

		@Override
		public boolean onBack() {
			return false;
		}

		@Override
		public LinearLayout[] getBottomBtns() {
			// These pages supply no bottom buttons.
			return null;
		}
	}
}
