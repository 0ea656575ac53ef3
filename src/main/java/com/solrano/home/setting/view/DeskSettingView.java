/*
 * Builds the desktop settings page: it inflates a layout of SettingLinear rows, fills each row's
 * label and current value from DeskSetting, and wraps the layout in an OverScrollView inside a
 * vertical LinearLayout, which getView returns. Each row's click listener starts another activity,
 * passing its values as intent extras. Rows started for a result are handled in onActivityResult,
 * which writes the returned choice into DeskSetting and updates the row. onResume rereads
 * DeskSetting, compares it with the values cached in the int fields, and redraws only the rows
 * that changed. It can also restart or finish the host activity, or flag the launcher to reload.
 */
package com.solrano.home.setting.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talnotor.statusbar.StatusBarSettingsAct;
import com.app.common.utils.ViewHelper;
import com.solrano.home.AnallApp;
import com.solrano.home.R;
import com.solrano.home.bean.AppCell;
import com.solrano.home.bean.CellFactory;
import com.solrano.home.cfg.DeskSetting;
import com.solrano.home.db.DBCell;
import com.solrano.home.db.ThemeHelper;
import com.solrano.home.setting.AddSpecialAct;
import com.solrano.home.setting.ColorPickerAct;
import com.solrano.home.setting.SettingAct;
import com.solrano.home.setting.SettingDeskItemsAct;
import com.solrano.home.setting.ThemeMainAct;
import com.solrano.home.setting.WallpaperPickAct;
import com.solrano.home.util.ColorManager;
import com.solrano.home.util.DataCleanManager;
import com.solrano.home.util.Utils;
import com.solrano.home.view.CellView;
import com.solrano.home.view.OverScrollView;
import com.solrano.home.view.PopupDialog;
import com.solrano.home.view.SettingLinear;

/**
 * 桌面设置页面
 * 
 */
public class DeskSettingView implements SettingView {

	/**
	 * Inflated settings layout that holds every SettingLinear row; it is scrolled inside
	 * scrollView rather than returned directly.
	 */
	private View mMainView = null;

	private SettingLinear tileBgColor = null; // 系统磁贴颜色
	private SettingLinear tileBgAlpha = null; // 磁贴透明度
	private SettingLinear tilePadding = null; // 磁贴间距
	private SettingLinear tileTextShow = null; // 是否显示1*1磁贴文字
	private SettingLinear editOnLongClick = null; // 点击图标是否以编辑模式打开
	private SettingLinear deskBgColor = null; // 背景主题
	private SettingLinear deskWallpaper = null; // 系统背景
	private SettingLinear onlineTheme = null; // 在线主题
	private SettingLinear myTheme = null; // 我的主题
	private SettingLinear statusBarSetting = null;
	private SettingLinear animationSwitch = null; // 动画开关
	private SettingLinear specialTile = null; // 专题磁贴
	private SettingLinear setSettingTheme = null;
	private SettingLinear setSettingScreen = null;
	private SettingLinear mTileCount = null;
	private SettingLinear setSettingClear = null;
	/**
	 * Persistent desktop settings store; it is read when rows are built, again on each onResume,
	 * and written from onActivityResult.
	 */
	private DeskSetting settings = null;

	private SettingAct mAct = null;
	private Context mContext = null;
	/**
	 * Passed to DataCleanManager when the user confirms the reset dialog.
	 */
	private ThemeHelper mThemeHelper;

	private OverScrollView scrollView = null;
	private LinearLayout mLinearLayout = null;

	/**
	 * Request codes that onActivityResult switches on; the special tile row uses the literal 8
	 * instead of a constant.
	 */
	private static final int REQUEST_TILE_BG_COLOR = 49;
	private static final int REQUEST_TILE_BG_ALPHA = 50;
	private static final int REQUEST_TILE_TEXT_SHOW = 51;
	private static final int REQUEST_EIDT_ON_LONG_CLICK = 52;
	private static final int REQUEST_SETTING_STYLE = 53;
	private static final int REQUEST_SET_WALLPAPER = 54;
	private static final int REQUEST_SETTING_SCREEN = 55;

	/**
	 * Cached setting values, with -1 meaning nothing has been read yet; onResume compares them
	 * with DeskSetting to decide which rows to redraw. Note that -1 is the same int as Color.WHITE
	 * (0xFFFFFFFF), so a stored white theme color matches the initial themeColor.
	 */
	private int themeColor = -1;
	private int themePaper = -1;
	private int cellGap = -1;
	private int cellFgAlpha = -1;
	private int cellBgAlpha = -1;
	private int cellTxAlpha = -1;
	private int mCellCount = -1;

	/**
	 * initView must run before initData, because initData sets text and listeners on the rows that
	 * initView looks up; settings must also exist before initData reads it.
	 */
	public DeskSettingView(SettingAct act) {
		mAct = act;
		mContext = act;
		mMainView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_desk_setting_wp8, null);

		initView();
		settings = new DeskSetting(mContext);
		initData();
		// The same fill-parent, weight-1 params are used both for the content inside the scroll
		// view and for the scroll view inside the outer layout.
		LinearLayout.LayoutParams lp = ViewHelper.getLLParam(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1);
		scrollView = new OverScrollView(mContext);
		scrollView.setFadingEdgeLength(0);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.addView(mMainView, lp);

		mLinearLayout = new LinearLayout(mContext);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mLinearLayout.addView(scrollView, lp);
	}

	/**
	 * Looks up each row in mMainView by id and casts it to SettingLinear; every field used by
	 * initData and onResume is assigned here.
	 */
	private void initView() {

		tileBgColor = (SettingLinear) mMainView.findViewById(R.id.tile_bg_color);
		tileBgAlpha = (SettingLinear) mMainView.findViewById(R.id.tile_bg_alpha);
		tilePadding = (SettingLinear) mMainView.findViewById(R.id.tile_padding);
		tileTextShow = (SettingLinear) mMainView.findViewById(R.id.tile_text_show);
		editOnLongClick = (SettingLinear) mMainView
				.findViewById(R.id.edit_on_long_click);
		deskBgColor = (SettingLinear) mMainView.findViewById(R.id.desk_bg_color);
		deskWallpaper = (SettingLinear) mMainView.findViewById(R.id.desk_wallpaper);
		onlineTheme = (SettingLinear) mMainView.findViewById(R.id.online_theme);
		myTheme = (SettingLinear) mMainView.findViewById(R.id.my_theme);
		statusBarSetting = (SettingLinear) mMainView
				.findViewById(R.id.status_bar_setting);
		animationSwitch = (SettingLinear) mMainView
				.findViewById(R.id.animation_switch);
		specialTile = (SettingLinear) mMainView.findViewById(R.id.special_tile);
		setSettingTheme = (SettingLinear) mMainView
				.findViewById(R.id.set_settings_theme);
		setSettingScreen = (SettingLinear) mMainView
				.findViewById(R.id.set_settings_screen);
		mTileCount = (SettingLinear) mMainView.findViewById(R.id.tile_count);
		setSettingClear = (SettingLinear) mMainView
				.findViewById(R.id.set_settings_clear);
	}

	/**
	 * 初始化数据信息
	 */
	private void initData() {

		// The color row shows white and its name as a placeholder; the real theme color is drawn
		// on the first onResume if it differs from the cached value.
		mThemeHelper = new ThemeHelper();
		// --依次显示控件信息

		/**
		 * 磁贴背景颜色
		 */
		tileBgColor.setTopText(mAct.getString(R.string.tile_theme_color), 0, 0);
		tileBgColor.setBottomColorView(Color.WHITE);

		tileBgColor.setBottomText(ColorManager.getInstance().getColorName(
				Color.WHITE), 0, 0);
		tileBgColor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ColorPickerAct.class);
				intent.putExtra("extral_type", 1);
				intent.putExtra("extral_title", mAct.getString(R.string.system_theme));
				intent.putExtra("extral_text",
						mAct.getString(R.string.choose_tile_theme_color));
				mAct.startActivityForResult(intent, REQUEST_TILE_BG_COLOR);
			}
		});

		/**
		 * 磁贴背景透明度
		 */
		tileBgAlpha.setTopText(mAct.getString(R.string.tile_alpha), 0, 0);
		// The initial "100%" values are placeholders; onResume replaces them with 100 minus each
		// stored alpha.
		tileBgAlpha.setBottomText(mAct.getString(R.string.bg) + "100% "
				+ mAct.getString(R.string.fg) + "100% " + mAct.getString(R.string.tx)
				+ "100%", 0, 0);
		tileBgAlpha.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SettingDeskItemsAct.class);
				intent.putExtra("PAGE", 180);
				// The stored alphas are inverted before sending, so the picker works on 100 -
				// stored. For example, a stored cell alpha of 30 is sent as 70, and
				// onActivityResult inverts the returned value back.
				intent.putExtra("extral_value", 100 - settings.getCellAlpha());
				intent.putExtra("extral_value1", 100 - settings.getCellFGAlpha());
				intent.putExtra("extral_value2", 100 - settings.getCellTextAlpha());
				intent.putExtra("special_id", 0);
				mAct.startActivityForResult(intent, REQUEST_TILE_BG_ALPHA);
			}
		});

		/**
		 * 磁贴间距
		 */
		tilePadding.setTopText(mAct.getString(R.string.tile_padding), 0, 0);
		// Placeholder text; onResume writes the stored gap followed by "px".
		tilePadding.setBottomText("10px", 0, 0);
		tilePadding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SettingDeskItemsAct.class);
				intent.putExtra("PAGE", 200);
				mAct.startActivity(intent);
			}
		});

		/**
		 * 是否显示1*1磁贴文字
		 */
		tileTextShow.setTopText(mAct.getString(R.string.show_1_1_tile_text), 0, 0);
		// A stored display-cell-text value of 0 means the text is shown, and any other value means
		// it is hidden; onActivityResult uses the same mapping.
		if (settings.getDisplayCellText() == 0) {
			tileTextShow.setBottomText(mAct.getString(R.string.open_over), 0, 0);
		} else {
			tileTextShow.setBottomText(mAct.getString(R.string.close_over), 0, 0);
		}
		tileTextShow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SettingDeskItemsAct.class);
				intent.putExtra("PAGE", 900);
				intent.putExtra("extral_value",
						mAct.getString(R.string.show_tile_text));
				intent.putExtra("extral_value1", 0);
				intent.putExtra("extral_state",
						mAct.getString(R.string.show_1_1_tile_text));
				// The toggle page receives the current state as a boolean and returns the new one
				// under the same key.
				intent.putExtra("extral_boolean",
						settings.getDisplayCellText() == 0);
				mAct.startActivityForResult(intent, REQUEST_TILE_TEXT_SHOW);
			}
		});

		/**
		 * 锁定长按进入编辑模式
		 */
		editOnLongClick.setTopText(mAct.getString(R.string.lock_launcher_open), 0,
				0);
		// The lock launcher row shows the boolean setting directly, with no inversion.
		if (settings.getLockLauncherEnable()) {
			editOnLongClick.setBottomText(mAct.getString(R.string.open_over), 0, 0);
		} else {
			editOnLongClick
					.setBottomText(mAct.getString(R.string.close_over), 0, 0);
		}
		editOnLongClick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SettingDeskItemsAct.class);
				intent.putExtra("PAGE", 900);
				intent.putExtra("extral_value",
						mAct.getString(R.string.lock_launcher));
				intent.putExtra("extral_value1", 1);
				intent.putExtra("extral_state",
						mAct.getString(R.string.lock_launcher_open));
				intent.putExtra("extral_boolean", settings.getLockLauncherEnable());
				mAct.startActivityForResult(intent, REQUEST_EIDT_ON_LONG_CLICK);
			}
		});

		/**
		 * 背景颜色设定
		 */
		deskBgColor.setTopText(mAct.getString(R.string.wallpaper_theme), 0, 0);
		// Placeholder; onResume sets the actual label from the stored theme paper value (0, 1 or
		// 2).
		deskBgColor.setBottomText(mAct.getString(R.string.white_background), 0, 0);
		deskBgColor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SettingDeskItemsAct.class);
				intent.putExtra("PAGE", 300);
				mAct.startActivity(intent);
			}
		});

		/**
		 * 系统壁纸设定
		 */
		themePaper = settings.getThemePaper();
		deskWallpaper.setTopText(mAct.getString(R.string.system_background), 0, 0);
		deskWallpaper.setBottomText(mAct.getString(R.string.set_wallpaper), 0, 0);
		deskWallpaper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WallpaperPickAct.class);
				mAct.startActivity(intent);
			}
		});

		/**
		 * 我的主题
		 */
		myTheme.setTopText(mAct.getString(R.string.save_and_load_theme), 0, 0);
		myTheme.setBottomText(mAct.getString(R.string.save_and_load_theme_about), 0,
				0);
		myTheme.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent choose = new Intent(mContext, ThemeMainAct.class);
				mAct.startActivity(choose);
			}
		});

		/**
		 * 是否显示状态栏
		 */
		statusBarSetting.setTopText(mAct.getString(R.string.is_show_statusbar), 0,
				0);
		statusBarSetting.setBottomText(mAct.getString(R.string.status_bar_style),
				0, 0);
		statusBarSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, StatusBarSettingsAct.class);
				mAct.startActivity(intent);
			}
		});

		/**
		 * 动画开关设定
		 */
		animationSwitch.setTopText(mAct.getString(R.string.set_launcher_animation),
				0, 0);
		animationSwitch.setBottomText(mAct.getString(R.string.launcher_animation),
				0, 0);
		animationSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SettingDeskItemsAct.class);
				intent.putExtra("PAGE", 500);
				mAct.startActivity(intent);
			}
		});

		/**
		 * 添加专题磁贴
		 */
		specialTile.setTopText(mAct.getString(R.string.add_others), 0, 0);
		specialTile.setBottomText(mAct.getString(R.string.dyn_tile_settings), 0, 0);
		specialTile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AddSpecialAct.class);
				// Passes the application's current pick-special value; the result comes back with
				// request code 8 and is handled in onActivityResult.
				intent.putExtra("special",
						((AnallApp) mAct.getApplication()).getPickSpecial());
				// 请求添加专题磁贴
				mAct.startActivityForResult(intent, 8);
			}
		});

		// 设置主题
		setSettingTheme.setTopText(mAct.getString(R.string.setting_theme), 0, 0);
		// Fixed label; the chosen style from the result is saved to settings but not written back
		// to this row.
		setSettingTheme.setBottomText("WP8", 0, 0);

		setSettingTheme.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/**
				 * 设置风格
				 */
				Intent intent = new Intent(mContext, SettingDeskItemsAct.class);
				intent.putExtra("PAGE", 1000);
				mAct.startActivityForResult(intent, REQUEST_SETTING_STYLE);
			}

		});

		// 屏幕设置
		String[] arrays = mAct.getResources().getStringArray(R.array.screen_style);
		setSettingScreen.setTopText(mAct.getString(R.string.screen_settings), 0, 0);
		setSettingScreen.setBottomText(arrays[settings.getScreenOrientation()], 0,
				0);
		setSettingScreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SettingDeskItemsAct.class);
				intent.putExtra("PAGE", 1600);
				mAct.startActivityForResult(intent, REQUEST_SETTING_SCREEN);
			}
		});

		onlineTheme.setTopText(mAct.getString(R.string.online_theme), 0, 0);
		onlineTheme.setBottomText(mAct.getString(R.string.online_theme_about), 0, 0);
		onlineTheme.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent choose = new Intent(mContext, ThemeMainAct.class);
				choose.putExtra("page", 1);
				mAct.startActivity(choose);
			}
		});

		// 磁贴数量
		mTileCount.setTopText(mAct.getString(R.string.cell_count), 0, 0);
		// Placeholder; onResume always overwrites it with the stored cell count.
		mTileCount.setBottomText("4", 0, 0);
		mTileCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SettingDeskItemsAct.class);
				intent.putExtra("PAGE", 1700);
				mAct.startActivity(intent);
			}
		});
		// Cached here so that onResume finishes the activity only when the count changes after
		// this page was built.
		mCellCount = settings.getCellCount();

		// 初始化设置
		setSettingClear.setTopText(mAct.getString(R.string.init), 0, 0);
		setSettingClear.setBottomText(mAct.getString(R.string.init_setting), 0, 0);
		setSettingClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Confirmation dialog: OK clears the application data, passing whether the
				// checkbox is ticked along with mThemeHelper. The cancel listener does nothing.
				final PopupDialog dialog = new PopupDialog(mAct);
				dialog.setTitle(mAct.getString(R.string.init))
						.setMsg(mAct.getString(R.string.init_setting_tips))
						.setCheckBox(true,
								mAct.getString(R.string.theme_save_current))
						.setOkButton(mAct.getString(R.string.ok),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										DataCleanManager.cleanApplicationData(mAct,
												dialog.isChecked(), mThemeHelper,
												null);
									}
								})
						.setCancelButton(mAct.getString(R.string.cancel),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {

									}
								});
				dialog.show();
			}
		});
	}

	@Override
	public void onViewMovingFront() {

	}

	/**
	 * Called each time the page becomes visible again. It refreshes the rows whose stored value
	 * differs from the cached field, then updates the cache so an unchanged value is not redrawn.
	 */
	@Override
	public void onResume() {

		// 当前主题色
		int themeColor2 = settings.getThemeColor();
		// On the first call themeColor is -1, so any non-white color is drawn. A white color
		// equals -1 and is skipped, leaving the white placeholder set in initData.
		if (themeColor != themeColor2) { // 如果改变了主题颜色
			tileBgColor.setBottomColorView(themeColor2);
			tileBgColor.setBottomText(ColorManager.getInstance().getColorName(
					themeColor2), 0, 0);
			themeColor = themeColor2;
		}

		// 当前背景
		int themePaper2 = settings.getThemePaper();
		// A paper change made in another activity restarts the host: finish plus a new start of
		// the same class, so the whole page is rebuilt. Without a change, the label is picked from
		// the 0/1/2 mapping, and any other value leaves the current label.
		if (themePaper != -1 && themePaper != themePaper2) {
			mAct.finish();
			mAct.startActivity(new Intent(mContext, mAct.getClass()));
		} else {
			switch (themePaper2) {
			case 0:
				deskBgColor.setBottomText(mAct.getString(R.string.white_background),
						0, 0);
				break;
			case 1:
				deskBgColor.setBottomText(mAct.getString(R.string.black_background),
						0, 0);
				break;
			case 2:
				deskBgColor.setBottomText(mAct.getString(R.string.system_background),
						0, 0);
				break;
			}
		}

		// 白色或黑色背景时，更新类型为18的磁贴图标
		if (themePaper != themePaper2
				&& (themePaper2 == 0 || themePaper2 == 1)
				&& AnallApp.getInstance().mLauncher != null) {
			// Runs only when the paper changed to 0 or 1 and a launcher instance exists. It then
			// looks up the cell of type CELL_TYPE_RIGHT and acts only if that cell's appName is
			// exactly "1".
			CellView rightCell = AnallApp.getInstance().mLauncher.mCellLayout
					.findViewByType(CellFactory.CELL_TYPE_RIGHT);
			if (rightCell != null && !TextUtils.isEmpty(rightCell.mCellInfo.appName)
					&& rightCell.mCellInfo.appName.equals("1")) {
				Bitmap bm = null;
				// Paper 1 loads pic/right_w.png and paper 0 loads pic/right_b.png. The bitmap is
				// saved through DBCell, set on the cell's AppCell info, and pushed to the view via
				// onConfigChange.
				if (themePaper2 == 1) {
					bm = Utils.createFromAsset(mAct, "pic/right_w.png");
				} else {
					bm = Utils.createFromAsset(mAct, "pic/right_b.png");
				}
				DBCell.updateRightCell(bm);
				((AppCell) rightCell.mCellInfo).icon = bm;
				rightCell.onConfigChange(rightCell.mCellInfo);
			}
		}

		// Updated only after the paper checks above, because both the restart test and the icon
		// test compare against the old value.
		themePaper = themePaper2;
		// 当前磁贴间距
		int cellGap2 = settings.getCellGap();
		if (cellGap != cellGap2) {
			tilePadding.setBottomText(cellGap2 + "px", 0, 0);
			cellGap = cellGap2;
		}
		// 当前磁贴透明度
		int cellFgAlpha2 = settings.getCellFGAlpha();
		int cellBgAlpha2 = settings.getCellAlpha();
		int cellTxAlpha2 = settings.getCellTextAlpha();
		if (cellFgAlpha != cellFgAlpha2 || cellBgAlpha != cellBgAlpha2
				|| cellTxAlpha != cellTxAlpha2) {
			// Shows each alpha as 100 minus the stored value. For example, stored bg 20, fg 0 and
			// text 50 display as 80%, 100% and 50%.
			tileBgAlpha.setBottomText(mAct.getString(R.string.bg)
					+ (100 - cellBgAlpha2) + "% " + mAct.getString(R.string.fg)
					+ (100 - cellFgAlpha2) + "% " + mAct.getString(R.string.tx)
					+ (100 - cellTxAlpha2) + "%", 0, 0);
			cellFgAlpha = cellFgAlpha2;
			cellBgAlpha = cellBgAlpha2;
			cellTxAlpha = cellTxAlpha2;
		}

		// The label is refreshed on every call, not only on change.
		int cellCount2 = settings.getCellCount();
		mTileCount.setBottomText(cellCount2 + "", 0, 0);
		// When the count differs from the one cached at build time, the launcher, if present, is
		// flagged to reload on its next resume. The settings activity is then finished.
		if (mCellCount != cellCount2) {
			// 重新加载
			if (AnallApp.getInstance().mLauncher != null) {
				AnallApp.getInstance().mLauncher.mOnResumeNeedsLoad = true;
			}
			mCellCount = cellCount2;
			mAct.finish();
		}

	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled result is reported as unhandled. For other results, true means the request
		// code was one of this page's codes; unknown codes return false.
		if (resultCode == Activity.RESULT_CANCELED) {
			return false;
		} else {
			switch (requestCode) {
			case 8: {
				AnallApp app = (AnallApp) mAct.getApplication();
				// Sends the previous value (echoed back under "special") and the new value
				// ("extral_info") to the application; both default to 0 if absent.
				int oldValue = data.getIntExtra("special", 0);
				int newValue = data.getIntExtra("extral_info", 0);
				app.setSpecialValue(oldValue, newValue);
				break;
			}
			case REQUEST_TILE_BG_COLOR: {
				// Defaults to 0xffffffff (white) if the extra is missing. themeColor is updated
				// here so the next onResume sees no change and keeps the name returned by the
				// picker.
				int color = data.getIntExtra("extral_value", 0xffffffff);
				themeColor = color;
				tileBgColor.setBottomColorView(color);
				settings.setThemeColor(color);

				String name = data.getStringExtra("extral_name");
				tileBgColor.setBottomText(name, 0, 0);
				// Any non-white choice sets restore theme to 1 and, when a launcher exists, sets
				// its back-color flag; choosing white sets neither.
				if (themeColor != Color.WHITE) {

					settings.setRestoreTheme(1);
					if (AnallApp.getInstance().mLauncher != null) {
						AnallApp.getInstance().mLauncher.mSetBackColor = true;
					}

				}
				break;
			}
			case REQUEST_TILE_BG_ALPHA: {
				int alpha = data.getIntExtra("extral_value", 0);
				int alphaFg = data.getIntExtra("extral_value1", 0);
				int alphaTx = data.getIntExtra("extral_value2", 0);
				// The picker returns the inverted values, so they are inverted again before
				// saving. A returned 70 is stored as 30, and onResume later shows 70% again.
				settings.setCellAlpha(100 - alpha);
				settings.setCellFGAlpha(100 - alphaFg);
				settings.setCellTextAlpha(100 - alphaTx);
				break;
			}
			case REQUEST_TILE_TEXT_SHOW: {
				// true is stored as 0 (shown) and false as 1 (hidden), matching the check in
				// initData; a missing extra counts as true.
				boolean b = data.getBooleanExtra("extral_boolean", true);
				if (b) {
					tileTextShow.setBottomText(mAct.getString(R.string.open_over), 0,
							0);
					settings.setDisplayCellText(0);
				} else {
					tileTextShow.setBottomText(mAct.getString(R.string.close_over),
							0, 0);
					settings.setDisplayCellText(1);
				}
			}
				break;
			case REQUEST_EIDT_ON_LONG_CLICK: {
				boolean b = data.getBooleanExtra("extral_boolean", true);
				if (b) {
					editOnLongClick.setBottomText(mAct.getString(R.string.open_over),
							0, 0);
				} else {
					editOnLongClick.setBottomText(
							mAct.getString(R.string.close_over), 0, 0);
				}
				// Stored as the same boolean that drives the label, so the row and the setting
				// stay in step.
				settings.setLockLauncherEnable(b);
				break;
			}
			case REQUEST_SETTING_STYLE:
				int value = data.getIntExtra("extral_value", 0);
				settings.setSettingStyle(value);
				break;
			case REQUEST_SET_WALLPAPER:
				// Sets paper mode 2, which onResume labels as the system background.
				settings.setThemePaper(2);
				break;
			case REQUEST_SETTING_SCREEN:
				int value2 = data.getIntExtra("extral_value", 0);
				// The raw returned value is stored; the clamp below affects only the array index
				// used for the label, so a negative value shows entry 0.
				settings.setScreenOrientation(value2);
				value2 = Math.max(0, value2);
				String[] arrays = mAct.getResources().getStringArray(
						R.array.screen_style);
				setSettingScreen.setBottomText(arrays[value2], 0, 0);
				break;
			default:
				return false;
			}
			return true;
		}
	}

	@Override
	public View getView() {
		return mLinearLayout;
	}

	@Override
	public boolean onBack() {
		// Never consumes the back key on this page.
		return false;
	}

	@Override
	public LinearLayout[] getBottomBtns() {
		// This page supplies no bottom buttons.
		return null;
	}
}
