package com.solrano.home;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnotor.app.bean.AppInfo;
import com.talnotor.app.bean.Utilities;
import com.talnotor.screenlock.LockScreenService;
import com.talnotor.screenlock.WPLockAct;
import com.talnotor.screenlock.provider.LockSetting;
import com.talnotor.statusbar.AppListen;
import com.talnotor.statusbar.BarService;
import com.app.common.config.BaseGlobal;
import com.app.common.utils.UConvert;
import com.app.common.utils.ULog;
import com.app.common.utils.UMessage;
import com.app.common.utils.ViewHelper;
import com.solrano.home.download.DownloadManager;
import com.solrano.home.download.FileSeed;
import com.example.aboutwp8.MainActivity;
import com.solrano.home.adapter.AppAdapter;
import com.solrano.home.bean.AppCell;
import com.solrano.home.bean.AppWidgetCell;
import com.solrano.home.bean.CellFactory;
import com.solrano.home.bean.FolderCell;
import com.solrano.home.bean.ItemCell;
import com.solrano.home.bean.LightCell;
import com.solrano.home.bean.OnlineCell;
import com.solrano.home.cfg.AppSetting;
import com.solrano.home.cfg.DeskSetting;
import com.solrano.home.db.LauncherModel;
import com.solrano.home.receiver.AirPlaneReceiver;
import com.solrano.home.receiver.HomeRecevier;
import com.solrano.home.receiver.LauncherNotificationManager;
import com.solrano.home.setting.AddOnlineAct;
import com.solrano.home.setting.AddWidgetAct;
import com.solrano.home.setting.AddSpecialAct;
import com.solrano.home.setting.EditCellAct;
import com.solrano.home.setting.FolderSettingsAct;
import com.solrano.home.setting.LightAct;
import com.solrano.home.setting.LightScreenAct;
import com.solrano.home.setting.SearchAct;
import com.solrano.home.setting.SettingAct;
import com.solrano.home.setting.ThemeMainAct;
import com.solrano.home.setting.TopAppAct;
import com.solrano.home.setting.bean.CellInfo;
import com.solrano.home.task.BllWP8Init;
import com.solrano.home.task.CheckUpdateTask;
import com.solrano.home.task.GetAdsDifferentFrom;
import com.solrano.home.task.ThemeApplyTask;
import com.solrano.home.util.AppManager;
import com.solrano.home.util.BasePath;
import com.solrano.home.util.BitmapCache;
import com.solrano.home.util.DownloadUtil;
import com.solrano.home.util.DynTileManager;
import com.solrano.home.util.HelpStep;
import com.solrano.home.util.LEDManager;
import com.solrano.home.util.LocaleUtil;
import com.solrano.home.util.ThemeUtil;
import com.solrano.home.util.UrlPath;
import com.solrano.home.util.Utils;
import com.solrano.home.view.CellLayout;
import com.solrano.home.view.CellView;
import android.graphics.drawable.ColorDrawable;
import com.solrano.home.view.DragController;
import com.solrano.home.view.DragLayer;
import com.solrano.home.view.DynamicCell;
import com.solrano.home.view.FilterGridView;
import com.solrano.home.view.FolderCellView;
import com.solrano.home.view.LettersDialog;
import com.solrano.home.view.LoadingText;
import com.solrano.home.view.OverScrollGridView;
import com.solrano.home.view.PopupDialog;
import com.solrano.home.view.RightRelativeLayout;
import com.solrano.home.view.SimpleCellView;
import com.solrano.home.view.Workspace;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AnallLauncher extends Activity implements LauncherModel.Callbacks,
		CellLayout.OnItemClickListener, CellLayout.OnItemLongClickListener,
		LauncherNotificationManager.MessageReceiveListener,
		LauncherNotificationManager.CallReceiveListener, AirPlaneReceiver.OnAirplaneModeChange,
		AppListen.OnNoticeChangeListener {
	static final String TAG = AnallLauncher.class.getSimpleName();
	static final int WALLPAPER_SCREEN_SPAN = 2;
	public static final int REQUEST_SET_WALLPAPER = 1;
	public static final int REQUEST_PICK_APPWIDGET = 2;
	public static final int REQUEST_CREATE_APPWIDGET = 3;

	public static final int REQUEST_PICK_APP = 4;
	public static final int REQUEST_CREATE_APP = 5;

	public static final int REQUEST_PICK_SHORTCUT = 6;
	public static final int REQUEST_CREATE_SHORTCUT = 7;

	public static final int REQUEST_PICK_SPECIAL = 8;
	public static final int REQUEST_ADD_CELL = 9;
	public static final int REQUEST_EDIT_CELL = 10;
	public static final int REQUEST_HIDE_APP = 11;
	public static final int REQUEST_EDIT_FOLDER = 12;
	public static final int REQUEST_BATCH_APP = 13;
	public static final int REQUEST_PICK_ONLINE = 14;
	public final static int APPWIDGET_HOST_ID = 0x00000100;
	public static final String CELL_DELETE_OR_NOT = "cell_delete_or_not";
	public static boolean isRestore;
	public boolean mSetBackColor;
	boolean mMenuOpened;
	boolean mWaitingForResult;

	public boolean mOnResumeNeedsLoad;
	ItemCell mEditCell;
	private ArrayList<DynamicCell> mDynViews = new ArrayList<DynamicCell>(5);
	private ArrayList<SimpleCellView> mFunSmsViews = new ArrayList<SimpleCellView>(
			2);
	private ArrayList<SimpleCellView> mFunDialViews = new ArrayList<SimpleCellView>(
			2);
	private ArrayList<SimpleCellView> mLxMessageViews = new ArrayList<SimpleCellView>(
			2);
	public DeskSetting mSetting;
	private boolean enableOverScrollAnimation;
	public boolean mPaused = true;
	public Workspace mWorkspace;
	public CellLayout mCellLayout;
	public FilterGridView mAppGridView;
	public AppAdapter mAppAdapter;
	public LinearLayout mSidebar;
	TextView mSearch;
	TextView mGridTitle;
	ImageView mGridSearch;
	ImageView mGridSort;
	ImageView mGridSetting;
	TextView mTvSetting;
	LinearLayout mInitAppListIv;
	LoadingText mInitAppListLoading;
	public OverScrollGridView mAppOverScroll;
	Dialog mRecentDialog;
	public RelativeLayout mGridHeadLayout;
	public DispalyFolderDialog mFolderDialog;
	CellView mWidgetUpView;
	Bundle mSaveState;
	EditText mSearchEditText;
	private ImageView mSearchIv;
	private LEDManager led;
	private boolean isLedClick;
	private DragController mDragController;
	public AppWidgetManager mAppWidgetManager;
	public AppWidgetHost mAppWidgetHost;
	AirPlaneReceiver mAirReceiver;
	private RightRelativeLayout mAppsRootLayout;
	public Handler mHandler;
	private HomeRecevier mHomeRecevier;
	public TextView mTvTop;
	public ImageView mIvTriangle;
	public LinearLayout mLayoutHelp;
	public LinearLayout mLayoutHelpApp;
	public TextView mIvIgnore;
	public TextView mTvTopApp;
	public ImageView mIvTriangleApp;
	public TextView mIvMessage;
	public TextView mIvMessageApp;
	public int mStatusBarHeight;
	private AppSetting mAppSettings;
	private BroadcastReceiver mMessageReceiver;
	private BroadcastReceiver mReceiver;
	private BroadcastReceiver mSOFFReceiver;
	private LauncherModel mModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AnallApp app = (AnallApp) getApplication();
		mModel = app.setLauncher(this);
		// widgets manager
		mAppWidgetManager = AppWidgetManager.getInstance(this);
		mAppWidgetHost = new AppWidgetHost(this, APPWIDGET_HOST_ID);
		try {
			mAppWidgetHost.startListening();
		} catch (Exception e) {
		}
		mSetting = new DeskSetting(this);
		mAppSettings = new AppSetting(this);
		mDragController = new DragController(this);
		if (mSetting.getTransStatusBar() && Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		if (savedInstanceState != null) {
			mRestoring = true;
			mSaveState = savedInstanceState;
		}
		try {
			setContentView(R.layout.act_launcher);
			setupViews();
		} catch (Exception e) {
		}
		LocaleUtil.checkLocaleConfig(this, mModel);
		if (!mRestoring) {
			mModel.startLoader(this, true);
		}
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0 && null != led) {
					led.setLight(true);
				}
			}

		};
		mHandler.postDelayed(mNetCheckRunnable, 1000 * 60);
		registPreference();
		mLauncherNotificationManager = LauncherNotificationManager.getInstance();
		mLauncherNotificationManager.setCallReceiveListener(this);
		mLauncherNotificationManager.setMessageReceiveListener(this);
		AppListen.getInstance(this).addNoticeListener(this, null);
		mAirReceiver = new AirPlaneReceiver();
		mAirReceiver.setOnAirListener(this);
		mAirReceiver.listen(this);
		registerTimeUpdate();
		mHomeRecevier = new HomeRecevier();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.launcher.action.INSTALL_SHORTCUT");
		registerReceiver(mShortCutReceiver, filter,
				"com.android.launcher.permission.INSTALL_SHORTCUT", null);
		registerHome();
		registerMessageReceiver();
		int resourceId = Resources.getSystem().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId == 0) {
			mStatusBarHeight = 40;
		} else {
			mStatusBarHeight = Resources.getSystem().getDimensionPixelSize(
					resourceId);
		}
		mLightSv = (SurfaceView) findViewById(R.id.light_sv);
		if (SystemClock.elapsedRealtime() < 30 * 1000) {
			LockSetting lockSetting = new LockSetting(this);
			if (lockSetting.getShowLockscreenRestart()) {
				mHandler.post(mLockRunnable);
			}
		}
		
		new Thread() {
			@Override
			public void run() {
				DynTileManager.getInstance().crawlContactImages(AnallLauncher.this,
						BasePath.getDataPath("contacts"));
			}
		}.start();
	}

	private void startStatusBar() {
		Runnable run = new Runnable() {

			@Override
			public void run() {
				int statusBar = mSetting.getThemeStatusBar();
				boolean lockStatusBar = (mSetting.getThemeLock() == 1 && mSetting
						.getLockStatusBar() == 1);
				Intent barIntent = new Intent(AnallLauncher.this,
						BarService.class);
				if (statusBar == 1 || statusBar == 3 || lockStatusBar) {
					startService(barIntent);
				} else {
					stopService(barIntent);
				}
				changeNotificationStatus(false);
			}
		};
		long time = 500;
		if (SystemClock.elapsedRealtime() > 3 * 1000) {
			run.run();
		} else {
			time += 2 * 1000;
			mHandler.postDelayed(run, 2 * 1000);
		}
		mHandler.postDelayed(mEnterRunnable, time);
	}
	public void changeLockService(boolean isOn){
		Intent barIntent = new Intent(this, LockScreenService.class);
		if (isOn) {
			startService(barIntent);
		} else {
			stopService(barIntent);
		}
	}
	public void showStateBarIfNeed() {
		changeNotificationStatus(true);
		mHandler.postDelayed(mStateBarHideRunnable, 2 * 1000);
	}

	public boolean mRestoring;

	@Override
	public Object onRetainNonConfigurationInstance() {
		mModel.stopLoader();
		return Boolean.TRUE;
	}

	@Override
	protected void onStart() {
		super.onStart();
		NoSearchAct.mLauchActCount += 1;
	}

	@Override
	protected void onStop() {
		super.onStop();
		NoSearchAct.mLauchActCount -= 1;
		if (NoSearchAct.mLauchActCount <= 0) {
			mExitRunnable.run();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isRestore = false;
		if (NoSearchAct.mStop) {
			stopService(new Intent(this,LockScreenService.class));
			stopService(new Intent(this,BarService.class));
			android.os.Process.killProcess(android.os.Process.myPid());
			return;
		}
		mPaused = false;
		setRequestedOrientation(NoSearchAct.mScreenOrientation);
		registSDReceiver();
		onDynStart();
		freshFunctions();
		int changeSpecial = ((AnallApp) getApplication())
				.getChangeSpecial();
		if (changeSpecial != -1) {
			completeSpecial(changeSpecial);
		}
		if (((AnallApp) getApplication()).getChangeOnline() != -1) {
			completeAddOnline();
		}
		if (mRestoring || mOnResumeNeedsLoad || mSetBackColor) {
			mModel.startLoader(this, true);
			mOnResumeNeedsLoad = false;
			mRestoring = false;
		}
		if (!mAppAdapter.isSearch()) {
			mAppGridView.setFilterText("");
		}
		startService();
		mCellLayout.forceLayout();
		int value = mSetting.getHelpValue();
		if (HelpStep.curStep == -1 || (value > 0 && value < 15)) {
			HelpStep.showStep(this, 0);
		}
	}

	public void onDynStart() {
		if (mWorkspace.getCurScreen() != 0)
			return;
		if (!mDynViews.isEmpty()) {
			for (DynamicCell dc : mDynViews) {
				dc.onStart();
			}
		}
	}

	public void onDynStop() {
		if (!mDynViews.isEmpty()) {
			for (DynamicCell dc : mDynViews) {
				dc.onStop();
			}
		}
	}

	public void freshFunctions() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				setFunSmsNum(mLauncherNotificationManager.getUnReadMsg());
				setFunDialNum(mLauncherNotificationManager.getMissedCall());
			}
		});

	}

	public void startService() {
		changeLockService(mSetting.getThemeLock() == 1);
		startStatusBar();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPaused = true;
		onDynStop();
		unRegisterSDReceiver();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				endDeskEdit();

			}
		}, 800);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mEditCell != null && mWaitingForResult)
			outState.putLong("EDIT_CELL_ID", mEditCell.id);
		if (led != null && !isLedClick) {
			led.setLight(true);
		}
		isLedClick = false;
	}

	private void restoreState(Bundle saveState) {
		if (saveState == null)
			return;
		mSaveState = null;
		final long editId = saveState.getLong("EDIT_CELL_ID");
		ItemCell editCell = null;
		Object param = AnallApp.getInstance().getParam();
		if (param instanceof ItemCell) {
			editCell = (ItemCell) param;
		}
		if (editCell != null && editId == editCell.id) {
			completeEditCell(editCell, -1);
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if (intent != null) {
			if (requestCode >= 0) {
				mWaitingForResult = true;
			}
			try {
				super.startActivityForResult(intent, requestCode);
			} catch (android.content.ActivityNotFoundException e) {

			} catch (Exception e) {
			}
		}
	}

	@Override
	public boolean onSearchRequested() {
		enterSearchMode();
		return true;
	}

	void enterSearchMode() {
		endDeskEdit();
		mWorkspace.snapToScreen(1);
		mSearch.performClick();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(mNetCheckRunnable);
		try {
			mAppWidgetHost.stopListening();
		} catch (Exception e) {
		}
		mAppWidgetHost = null;
		unRegistPreference();
		unregisterTimeUpdate();
		unregisterMessage();
		unregisterHome();
		if (mShortCutReceiver != null) {
			unregisterReceiver(mShortCutReceiver);
			mShortCutReceiver = null;
		}
		mLauncherNotificationManager.removeListener(this);
		AppListen.getInstance(this).removeNoticeListener(this);
		mAirReceiver.unListen(this);
		mAirReceiver = null;
		mFunDialViews.clear();
		mFunSmsViews.clear();
		mDynViews.clear();
		mLxMessageViews.clear();
		mCellLayout.removeAllViews();
		mWorkspace.removeAllViews();
		BitmapCache.destoryAll();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		getWindow().closeAllPanels();
		if (null != mRecentDialog && mRecentDialog.isShowing()) {
			mRecentDialog.dismiss();
			mRecentDialog = null;
		}
		if (forbidWorkspaceScroll()) {
			mDragController.cancelDrag();
			exitAppSearchMode();
		} else {
			mWorkspace.setToScreen(0);
			mCellLayout.scrollTop();
			if (null != mFolderDialog && mFolderDialog.isShowing()) {
				mFolderDialog.dismiss();
			}
		}
	}

	public boolean forbidWorkspaceScroll() {
		return mDragController.isNeedBlockTouch() || mAppAdapter.isSearch();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mAppAdapter.isSearch()) {
				exitAppSearchMode();
			} else if (mDragController.isNeedBlockTouch()) {
				endDeskEdit();
			} else {
				mWorkspace.snapToScreen(0);
				mCellLayout.scrollTop();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("menu");
		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (!mMenuOpened) {
			mMenuOpened = true;
			int whichScreen = mWorkspace.getCurScreen();
			if (mAppAdapter.isSearch()) {
				exitAppSearchMode();
			}
			MenuDialog dialog = new MenuDialog(this, mSetting, whichScreen);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_MENU
							&& event.getAction() == KeyEvent.ACTION_DOWN) {
						dialog.dismiss();
						return true;
					}
					return false;
				}

			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					mMenuOpened = false;
				}
			});
			dialog.setCanceledOnTouchOutside(true);
			dialog.showNow();
		}
		return false;
	}

	public void cellAnimation(float x, boolean left) {
		if (enableOverScrollAnimation && Build.VERSION.SDK_INT >= 11) {
			if (left) {
				if (mCellLayout != null) {
					mCellLayout.setOverScrollAmount(x, left);
					float heng = 15 * x;
					mCellLayout.setRotationY(heng);
				}
			} else {
				if (mAppsRootLayout != null) {
					mAppsRootLayout.setOverScrollAmount(x, left);
					float heng = -15 * x;
					mAppsRootLayout.setRotationY(heng);
				}
			}
		}
	}

	public void cellAnimationReset() {
		if (enableOverScrollAnimation && Build.VERSION.SDK_INT >= 11) {
			if (null != mCellLayout) {
				mCellLayout.cellAnimationReset();
			}
			if (null != mAppsRootLayout) {
				mAppsRootLayout.cellAnimationReset();
			}
		}
	}

	public void cellAnimationHigh(float x, boolean left) {
		if (enableOverScrollAnimation && Build.VERSION.SDK_INT >= 11) {
			if (left) {
				if (mCellLayout != null) {
					mCellLayout.setOverScrollHigh(x);
				}
			} else {
				if (mAppsRootLayout != null) {
					mAppsRootLayout.setOverScrollHigh(x);
				}
			}
		}
	}

	public void cellAnimationHighReset() {
		if (enableOverScrollAnimation && Build.VERSION.SDK_INT >= 11) {
			if (null != mCellLayout) {
				mCellLayout.cellAnimationHighReset();
			}
			if (null != mAppsRootLayout) {
				mAppsRootLayout.cellAnimationHighReset();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mEditCell = null;
		mWaitingForResult = false;
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PICK_APPWIDGET:
				addAppWidget(data);
				break;
			case REQUEST_CREATE_APPWIDGET:
				completeAddAppWidget(data);
				break;
			case REQUEST_PICK_APP:
				ComponentName cn = data.getParcelableExtra("extral_info");
				AppInfo app = mModel.getAppList().findApplicationInfoLocked(
						cn.getPackageName(), cn.getClassName());
				completeAddApp(app);
				break;
			case REQUEST_PICK_SHORTCUT:
				startActivityForResult(data, REQUEST_CREATE_SHORTCUT);
				break;
			case REQUEST_CREATE_SHORTCUT:
				completeAddShortcut(data);
				break;
			case REQUEST_PICK_SPECIAL:
				int old = data.getIntExtra("special", 0);
				int newValue = data.getIntExtra("extral_info", 0);
				int change = old ^ newValue;
				completeSpecial(change);
				break;
			case REQUEST_ADD_CELL:
				ItemCell cellInfo = ItemCell.getFromIntent(data);
				addCell(cellInfo);
				break;
			case REQUEST_EDIT_CELL:
				int delete = data.getIntExtra(CELL_DELETE_OR_NOT, -1);
				ItemCell item = ItemCell.getFromIntent(data);
				completeEditCell(item, delete);
				break;
			case REQUEST_EDIT_FOLDER:
				requestEditFolder(data);
				break;
			case REQUEST_BATCH_APP:
				String[] batchs = data.getStringArrayExtra("return-data");
				for (String str : batchs) {
					if (!TextUtils.isEmpty(str)) {
						AppInfo appinfo = mModel.getAppList().get(str);
						if (null != appinfo)
							completeAddApp(appinfo);
					}
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == REQUEST_PICK_APPWIDGET) {
				mWidgetUpView = null;
			}
			if ((requestCode == REQUEST_PICK_APPWIDGET || requestCode == REQUEST_CREATE_APPWIDGET)
					&& data != null) {
				int appWidgetId = data.getIntExtra(
						AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
				if (appWidgetId != -1 && mAppWidgetHost != null) {
					mAppWidgetHost.deleteAppWidgetId(appWidgetId);
				}
			}
		}
	}

	private void requestEditFolder(Intent data) {
		FolderCell fc = (FolderCell) ItemCell.getFromIntent(data);
		FolderCellView fCellView = (FolderCellView) mCellLayout
				.findCellById(fc.id);
		int delete = data.getIntExtra(CELL_DELETE_OR_NOT, -1);
		if (fCellView != null && delete == 1) {
			deleteCellView(fCellView);
			fCellView = null;
		}
		if (mFolderDialog != null && mFolderDialog.isShowing()) {
			mFolderDialog.setDataChanged(fc);
		}
		if (fCellView != null) {
			int old_display = ((FolderCell) fCellView.getCellInfo())
					.getFolderSettings()[2];
			int new_display = fc.getFolderSettings()[2];
			int whichway = data.getIntExtra("extral_page", 0);
			// reopen the folder dialog when the display mode switched back to dialog
			if (old_display != new_display
					&& whichway == 1
					&& fc.getFolderSettings()[2] == 0) {
				if (mFolderDialog == null) {
					mFolderDialog = new DispalyFolderDialog(this, fc);
					mFolderDialog.setCanceledOnTouchOutside(true);
					mFolderDialog.show();
				} else {
					if (mFolderDialog.isShowing()) {
						mFolderDialog.dismiss();
					} else {
						mFolderDialog.show();
					}
				}
			}
			mModel.updateCellToDatabase(fc);
			int oldSize = fCellView.getCellInfo().getSize();
			int newSize = fc.getSize();
			boolean sizeAble = (oldSize != newSize);
			fCellView.onConfigChange(fc);
			fCellView.setTextDisplay(mSetting.getDisplayCellText() == 0);
			if (sizeAble) {
				int[] loc = new int[2];
				fCellView.getLocationOnScreen(loc);
				fCellView.onSizeChange(oldSize, newSize);
				mCellLayout.onCellSizeChange(fCellView, loc[0], loc[1],
						oldSize >> 16, 0xffff & oldSize);
			} else {
				fCellView.styleChanged();
			}
			if (fc.backColor == -1) {
				fCellView.setBackgroundColor(mSetting.getThemeColor());
			} else {
				fCellView.setBackgroundColor(fc.backColor);
			}
			int alpha = (255 * mSetting.getCellAlpha()) / 100;
			fCellView.setGlobalAlpha(alpha);
			int alphaFG = (255 * mSetting.getCellFGAlpha()) / 100;
			fCellView.setGlobalFGAlpha(alphaFG);
		}
	}

	public void addCell(ItemCell cellInfo) {
		if (cellInfo != null) {
			CellView view = createViewFromInfo(cellInfo);
			if (view != null) {
				int color = mSetting.getThemeColor();
				view.setBackgroundColor(color);
				int alpha = (255 * mSetting.getCellAlpha()) / 100;
				int foreAlpha = (255 * mSetting.getCellFGAlpha()) / 100;
				int textAlpha = (255 * mSetting.getCellTextAlpha()) / 100;
				view.setGlobalAlpha(alpha);
				view.setGlobalFGAlpha(foreAlpha);
				view.setTextAlpha(textAlpha);
				mCellLayout.addViewBottom(view);
				view.setTextDisplay(mSetting.getDisplayCellText() == 0);
				if (view instanceof DynamicCell) {
					boolean fresh = Environment.getExternalStorageState()
							.equals(Environment.MEDIA_MOUNTED);
					((DynamicCell) view).onRefresh(fresh);
				}
				mModel.addCellToDatabase(cellInfo);
				mWorkspace.snapToScreen(0);
				mCellLayout.postDelayed(new Runnable() {

					@Override
					public void run() {
						mCellLayout.scrollBottom();
					}
				}, 200);
			}
		}
	}

	public void addSingleContact(String name, String intent, Bitmap icon) {
		ItemCell cell = CellFactory.getInstance().createSingleContactBean(name,
				icon, intent);
		addCell(cell);
		mCellLayout.forceLayout();
	}

	// each bit set in change toggles one special cell: removes it if present, adds it otherwise
	private void completeSpecial(int change) {
		CellFactory cf = CellFactory.getInstance();
		CellView view;
		if ((change & 0x1) != 0) {
			view = findSpecialCell(CellFactory.CELL_TYPE_LOCK);
			if (view != null) {
				deleteCellView(view);
			} else {
				ItemCell cell = cf.createSpecialBean(this, CellFactory.CELL_TYPE_LOCK);
				addCell(cell);
			}
		}
		if ((change & 0x8) != 0) {
			view = findSpecialCell(CellFactory.CELL_TYPE_CONTACT);
			if (view != null) {
				deleteCellView(view);
			} else {
				ItemCell cell = cf.createSpecialBean(this, CellFactory.CELL_TYPE_CONTACT);
				addCell(cell);
			}
		}
		if ((change & 0x2) != 0) {
			view = findSpecialCell(CellFactory.CELL_TYPE_TIME);
			if (view != null) {
				deleteCellView(view);
			} else {
				ItemCell cell = cf.createSpecialBean(this, CellFactory.CELL_TYPE_TIME);
				addCell(cell);
			}
		}
		if ((change & 0x4) != 0) {
			view = findSpecialCell(CellFactory.CELL_TYPE_GALLERY);
			if (view != null) {
				deleteCellView(view);
			} else {
				ItemCell cell = cf.createSpecialBean(this, CellFactory.CELL_TYPE_GALLERY);
				addCell(cell);
			}
		}
		if ((change & 0x10) != 0) {
			view = findSpecialCell(CellFactory.CELL_TYPE_MENU);
			if (view != null) {
				deleteCellView(view);
			} else {
				ItemCell cell = cf.createSpecialBean(this, CellFactory.CELL_TYPE_MENU);
				addCell(cell);
			}
		}
		if ((change & 0x20) != 0) {
			view = findSpecialCell(CellFactory.CELL_TYPE_LIGHT);
			if (view != null) {
				deleteCellView(view);
			} else {
				ItemCell cell = cf.createSpecialBean(this, CellFactory.CELL_TYPE_LIGHT);
				addCell(cell);
			}
		} else {
			view = findSpecialCell(CellFactory.CELL_TYPE_LIGHT);
			if (view != null) {
				view.onConfigChange(view.getCellInfo());
			}
		}
		if ((change & 0x40) != 0) {
			view = findSpecialCell(CellFactory.CELL_TYPE_TOPAPP);
			if (view != null) {
				deleteCellView(view);
			} else {
				ItemCell cell = cf.createSpecialBean(this, CellFactory.CELL_TYPE_TOPAPP);
				addCell(cell);
			}
		}
		if ((change & 0x80) != 0) {
			view = findSpecialCell(CellFactory.CELL_TYPE_SEARCH);
			if (view != null) {
				deleteCellView(view);
			} else {
				ItemCell cell = cf.createSpecialBean(this, CellFactory.CELL_TYPE_SEARCH);
				addCell(cell);
			}
		}
		if ((change & 0x100) != 0) {
			view = findSpecialCell(CellFactory.CELL_TYPE_THEME);
			if (view != null) {
				deleteCellView(view);
			} else {
				ItemCell cell = cf.createSpecialBean(this, CellFactory.CELL_TYPE_THEME);
				addCell(cell);
			}
		}
		if ((change & 0x400) != 0) {
			view = findSpecialCell(CellFactory.CELL_TYPE_CLOCK);
			if (view != null) {
				deleteCellView(view);
			} else {
				ItemCell cell = cf.createSpecialBean(this, CellFactory.CELL_TYPE_CLOCK);
				addCell(cell);
			}
		}
		if ((change & 0x800) != 0) {
			view = findSpecialCell(CellFactory.CELL_TYPE_SOLRANO);
			if (view != null) {
				deleteCellView(view);
			} else {
				ItemCell cell = cf.createSpecialBean(this, CellFactory.CELL_TYPE_SOLRANO);
				addCell(cell);
			}
		}
		if ((change & 0x1000) != 0) {
			view = findSpecialCell(CellFactory.CELL_TYPE_RIGHT);
			if (view != null) {
				deleteCellView(view);
			} else {
				ItemCell cell = cf.createSpecialBean(this, CellFactory.CELL_TYPE_RIGHT);
				addCell(cell);
			}
		}

		mCellLayout.forceLayout();
	}

	public void completeAddApp(AppInfo app) {
		AppCell cellInfo = new AppCell();
		cellInfo.setSize(1, 1);
		cellInfo.setTextGarivty(Gravity.LEFT);
		cellInfo.intent = app.intent;
		cellInfo.title = app.title.toString();
		cellInfo.appName = cellInfo.title;
		cellInfo.icon = app.iconBitmap;
		cellInfo.iconType = 0;
		addCell(cellInfo);
	}

	private void addAppWidget(Intent data) {
		int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				-1);
		AppWidgetProviderInfo appWidget = mAppWidgetManager
				.getAppWidgetInfo(appWidgetId);
		if (appWidget != null && appWidget.configure != null) {
			Intent intent = new Intent(
					AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
			intent.setComponent(appWidget.configure);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			startActivityForResult(intent, REQUEST_CREATE_APPWIDGET);
		} else {
			onActivityResult(REQUEST_CREATE_APPWIDGET, RESULT_OK, data);
		}
	}

	private void completeAddAppWidget(Intent data) {
		int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				-1);
		AppWidgetProviderInfo appWidget = mAppWidgetManager
				.getAppWidgetInfo(appWidgetId);
		if (appWidget != null) {
			int size = mCellLayout.computeSize(appWidget.minWidth,
					appWidget.minHeight);
			if (mWidgetUpView != null) {
				AppWidgetCell awc = (AppWidgetCell) mWidgetUpView
						.getCellInfo();
				awc.widgetId = appWidgetId;
				awc.intent = new Intent();
				awc.intent.setComponent(appWidget.provider);
				awc.appName = appWidget.label;
				mModel.updateCellToDatabase(awc);
				mWidgetUpView.setAppWidgetView(mAppWidgetManager, mAppWidgetHost);
				mWidgetUpView = null;
			} else {
				AppWidgetCell cellInfo = new AppWidgetCell();
				cellInfo.setSize(size);
				cellInfo.widgetId = appWidgetId;
				cellInfo.intent = new Intent();
				cellInfo.intent.setComponent(appWidget.provider);
				cellInfo.appName = appWidget.label;
				addCell(cellInfo);
			}
		}
	}

	private void completeAddShortcut(Intent data) {
		Intent intent = (Intent) data
				.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		String name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
		Parcelable bitmap = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
		Bitmap icon = null;
		int iconType = 0;
		if (bitmap != null && bitmap instanceof Bitmap) {
			icon = (Bitmap) bitmap;
			iconType = 0;
		} else {
			Parcelable extra = data
					.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
			if (extra != null
					&& extra instanceof Intent.ShortcutIconResource) {
				try {
					Intent.ShortcutIconResource iconResource = (Intent.ShortcutIconResource) extra;
					final PackageManager packageManager = getPackageManager();
					Resources resources = packageManager
							.getResourcesForApplication(iconResource.packageName);
					final int id = resources.getIdentifier(
							iconResource.resourceName, null, null);
					Drawable d = resources.getDrawable(id);
					icon = Utilities.createIconBitmap(d, this);
					iconType = 0;
				} catch (Exception | OutOfMemoryError e) {
				}
			}
		}
		if (icon == null) {
			icon = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_cell_default);
			iconType = -1;
		}
		AppCell cellInfo = new AppCell();
		cellInfo.cellType = 229377;
		cellInfo.setSize(1, 1);
		cellInfo.setTextGarivty(Gravity.LEFT);
		cellInfo.intent = intent;
		cellInfo.title = name;
		cellInfo.appName = cellInfo.title;
		cellInfo.icon = icon;
		cellInfo.iconType = iconType;
		addCell(cellInfo);
	}

	private void completeAddOnline() {
		List<CellInfo> list = ((AnallApp) getApplication()).getOnlineCell();
		List<CellView> viewList = mCellLayout
				.findViewsByType(CellFactory.CELL_TYPE_ONLINE);
		if (viewList != null) {
			for (CellView view : viewList) {
				if (list != null && list.size() != 0) {
					boolean isDelete = true;
					CellInfo cellInfo = null;
					String title = view.getCellInfo().title;
					for (CellInfo info : list) {
						if (title.equals(info.getTitle())) {
							isDelete = false;
							cellInfo = info;
							break;
						}
					}
					if (isDelete) {
						deleteCellView(view);
					}
					if (cellInfo != null) {
						list.remove(cellInfo);
					}
				} else {
					deleteCellView(view);
				}
			}
		}
		if (list != null) {
			for (CellInfo info : list) {
				ItemCell cell = CellFactory.getInstance().createOnlineBean(
						this, info);
				addCell(cell);
			}
		}
		mCellLayout.forceLayout();
	}

	private void completeEditCell(ItemCell item, int delete) {
		CellView view = mCellLayout.findCellById(item.id);
		if (view != null) {
			if (delete == 1) {
				deleteCellView(view);
			} else {
				mModel.updateCellToDatabase(item);
				int oldSize = view.getCellInfo().getSize();
				int newSize = item.getSize();
				boolean sizeAble = (oldSize != newSize);
				int oldWidgetId = view.getWidgetId();
				view.onConfigChange(item);
				if (oldWidgetId != view.getWidgetId()) {
					mAppWidgetHost.deleteAppWidgetId(oldWidgetId);
					view.setAppWidgetView(mAppWidgetManager, mAppWidgetHost);
				}
				if (item.getCellAlphaBg() == 0xff)
					view.setGlobalAlpha(Utils.alphaTranslate(mSetting
							.getCellAlpha()));
				if (item.getCellAlphaFg() == 0xff)
					view.setGlobalFGAlpha(Utils.alphaTranslate(mSetting
							.getCellFGAlpha()));
				if (item.getTextAlpha() == 0x0)
					view.setTextAlpha(Utils.alphaTranslate(mSetting
							.getCellTextAlpha()));
				if (sizeAble) {
					int[] loc = new int[2];
					view.getLocationOnScreen(loc);
					view.onSizeChange(oldSize, newSize);
					mCellLayout.onCellSizeChange(view, loc[0], loc[1],
							oldSize >> 16, 0xffff & oldSize);
					mModel.updateCellAllToDatabase();
				}
				if (view instanceof SimpleCellView) {
					SimpleCellView sc = (SimpleCellView) view;
					int funType = sc.getFunctionType();
					// 1: sms counter, 2: missed call counter
					if (funType == 1) {
						if (!mFunSmsViews.contains(sc)) {
							mFunSmsViews.add(sc);
							mFunDialViews.remove(sc);
							sc.setFunNum(mLauncherNotificationManager
									.getUnReadMsg());
						}
					} else if (funType == 2) {
						if (!mFunDialViews.contains(sc)) {
							mFunDialViews.add(sc);
							mFunSmsViews.remove(sc);
							sc.setFunNum(mLauncherNotificationManager
									.getMissedCall());
						}
					}
				}
			}
		}
	}

	// main ui setting
	private void setupViews() {
		DragController dragControler = mDragController;

		DragLayer dragLayer = (DragLayer) findViewById(R.id.launcher_screen_layout);
		dragLayer.setDragController(dragControler);

		mWorkspace = (Workspace) findViewById(R.id.launcher_workspace);
		mCellLayout = (CellLayout) findViewById(R.id.launcher_screen_table);
		dragControler.setEditView(this, mCellLayout);

		mWorkspace.setDragController(this);
		mWorkspace.setOpenMenuEnabled(mSetting.getWorkspaceOpenMenu() == 1);
		mDragController.setDragView(findViewById(R.id.drag_layout));
		mCellLayout.setDragControl(dragControler);
		int gap = mSetting.getCellGap();
		mCellLayout.setPadding(gap, gap, gap, gap, true);
		mCellLayout.setSpacing(gap, gap);
		mCellLayout.setStartAnimaEnable(mSetting.getAnimationSwitch() == 1);
		mCellLayout.setCacheScroll(mSetting.getScrollAllowed() == 1);
		mCellLayout.setScaleScroll(mSetting.getScaleAllowed() == 1);
		mCellLayout.setClickAnim(mSetting.getClickAnim() == 1);
		mCellLayout.setOnItemClickListener(this);
		mCellLayout.setOnItemLongClickListener(this);
		mCellLayout.setCellCount(mSetting.getCellCount());
		enableOverScrollAnimation = (mSetting.getWorkspaceOverScroll() == 1);

		mAppsRootLayout = (RightRelativeLayout) findViewById(R.id.launcher_screen_apps_root);
		mGridHeadLayout = (RelativeLayout) findViewById(R.id.layout_top);
		mGridSearch = (ImageView) findViewById(R.id.launcher_grid_search_app);
		mGridSort = (ImageView) findViewById(R.id.launcher_grid_sort);
		mGridSetting = (ImageView) findViewById(R.id.launcher_grid_setting);
		mSidebar = (LinearLayout) findViewById(R.id.layout_left);
		mSearch = (TextView) findViewById(R.id.launcher_sidebar_search_app);
		mTvSetting = (TextView) findViewById(R.id.launcher_sidebar_settting);
		mSearchEditText = (EditText) findViewById(R.id.launcher_search_editText);
		mSearchEditText.addTextChangedListener(mTextWatcher);
		mSearchEditText.setVisibility(View.GONE);
		mSearchEditText.setOnKeyListener(mOnKeyListener);
		mSearchIv = (ImageView) findViewById(R.id.iv_search);
		mSearchIv.setOnClickListener(mSearchListener);
		mSearch.setOnClickListener(mSearchListener);
		mGridSearch.setOnClickListener(mSearchListener);
		mGridSort.setOnClickListener(mSearchListener);
		mGridSetting.setOnClickListener(mSearchListener);
		mTvSetting.setOnClickListener(mSearchListener);

		mAppOverScroll = (OverScrollGridView) findViewById(R.id.apps_overscroll);
		mAppOverScroll.setCacheScroll(mSetting.getScrollAllowed() == 1);
		mAppOverScroll.setScaleScroll(mSetting.getScaleAllowed() == 1);
		mAppGridView = (FilterGridView) findViewById(R.id.launcher_appgrid);
		mAppGridView.setTextFilterEnabled(true);
		mAppGridView.setOnItemClickListener(mItemClick);
		mAppGridView.setOnItemLongClickListener(mItemLongClick);
		mAppGridView.setNumColumns(1);
		mAppAdapter = new AppAdapter(this);
		mAppGridView.setAdapter(mAppAdapter);

		int padding = (int) ViewHelper.getDimension(this, 6);
		mGridTitle = (TextView) findViewById(R.id.launcher_all_app);
		mGridTitle.setPadding(padding + 3, padding, 0, padding);
		mGridTitle.setText(getString(R.string.app));
		mInitAppListIv = (LinearLayout) findViewById(R.id.init_applist_iv);
		mInitAppListLoading = (LoadingText) findViewById(R.id.init_applist_loading);
		mInitAppListLoading.startAnimation();
		ImageView ivLogo = (ImageView) findViewById(R.id.iv_applist_logo);
		ivLogo.setImageBitmap(BitmapCache.getBitmapResource(this,
				"AnallLauncher", R.drawable.app_loading_logo, 485, 221, 0));
		applyAppStyle();
		int themePaper = mSetting.getThemePaper();
		applyPaper(themePaper);
		changeAppTextColor(themePaper);
		changeAppBackColor(themePaper);
		mAppAdapter.setBackAlpha(Utils.alphaTranslate(mAppSettings
				.getAppAlphaBg()));
		mAppAdapter.setIconAlpha(Utils.alphaTranslate(mAppSettings
				.getAppAlphaFg()));
		mAppAdapter.setIndexBlod(mAppSettings.isAppIndexBlod());
		changeAppIndex(true);
		mLayoutHelp = (LinearLayout) findViewById(R.id.launcher_help);
		mLayoutHelpApp = (LinearLayout) findViewById(R.id.launcher_help_app);
		mIvIgnore = (TextView) findViewById(R.id.tv_help_ignore);
		mIvIgnore.setPadding(25, 25, 25, 25);
		mIvIgnore.setTextSize(18);
	}

	LauncherNotificationManager mLauncherNotificationManager = null;
	public BroadcastReceiver mShortCutReceiver = new BroadcastReceiver() {
		private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

		@Override
		public void onReceive(Context context, Intent data) {
			if (ACTION_INSTALL_SHORTCUT.equals(data.getAction())) {
				completeAddShortcut(data);
			}
		}
	};

	private Runnable mEnterRunnable = new Runnable() {

		@Override
		public void run() {
			if (NoSearchAct.mLauchActCount > 0)
				sendBroadcast(new Intent("com.talnotor.activity.launcher"));
		}
	};
	private Runnable mExitRunnable = new Runnable() {

		@Override
		public void run() {
			sendBroadcast(new Intent("com.talnotor.launcher.activity.changed"));
		}
	};
	private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			AppInfo info = (AppInfo) parent.getItemAtPosition(position);
			// -99 marks an index row
			if (info.id == AppAdapter.INDEX_ID
					|| (mAppAdapter.isShowIndex()
							&& parent.getFirstVisiblePosition() == position)) {
				LettersDialog dialog = new LettersDialog(AnallLauncher.this,
						R.style.noTitleDialog, mAppGridView, mAppAdapter);
				dialog.SetPaddingTop(mStatusBarHeight);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				mRecentDialog = dialog;
				return;
			}
			if (info != null) {
				safeStartActivity(AnallLauncher.this, info.intent,
						true);
				if (info.id >= 0) {
					info.lauchCount += 1;
					mModel.updateAppToDatabase(info);
				}

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
	};
	private AdapterView.OnItemLongClickListener mItemLongClick = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> parent, View v,
				int position, long id) {
			if (HelpStep.curStep == 5) {
				HelpStep.finishStep(AnallLauncher.this);
			}
			return longClickApp(parent, v, position, id);
		}
	};
	private View.OnClickListener mSearchListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.iv_search) {
				goSearch();
			} else if (v.getId() == R.id.launcher_grid_sort) {
				changeAppSort();
			} else if (v.getId() == R.id.launcher_grid_setting
					|| v.getId() == R.id.launcher_sidebar_settting) {
				startActivity(new Intent(AnallLauncher.this, SettingAct.class));
			} else {
				mSearchEditText.setVisibility(View.VISIBLE);
				mSearchEditText.requestFocus();
				mSearchEditText.setText("");
				mSearchIv.setVisibility(View.VISIBLE);
				mAppAdapter.setSearch(true);
				mAppGridView.setFilterText("");
				applyAppStyle(0);
				mSidebar.setVisibility(View.GONE);
				mSearchEditText.requestFocus();
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				im.showSoftInput(mSearchEditText, InputMethodManager.SHOW_FORCED);
			}
		}
	};
	private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean result = false;
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					goSearch();
				}
				result = true;
			}
			return result;
		}
	};
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			Locale defloc = Locale.getDefault();
			String regx = s.toString().toLowerCase(defloc);
			mAppGridView.setFilterText(regx);
		}
	};

	// cycle to the next app list style
	void changeAppPreview() {
		int themeStyle = mAppSettings.getThemeAppList();
		themeStyle = (themeStyle + 1) % 4;
		mAppSettings.setThemeAppList(themeStyle);
	}

	// 设置app排列风格 0列表 顶部隐藏 1 3列 2 4列 3 6列
	private void applyAppStyle() {
		applyAppStyle(mAppSettings.getThemeAppList());
	}

	public void applyAppStyle(int themeStyle) {
		int padding = (int) ViewHelper.getDimension(this, 6);
		View line = findViewById(R.id.launcher_grid_android_line);
		View line1 = findViewById(R.id.launcher_grid_android_line_1);
		int themeColor = mSetting.getThemeColor();
		mAppAdapter.setDisplay(themeStyle);
		if (themeStyle == 0) {
			mSidebar.setVisibility(View.VISIBLE);
			mGridHeadLayout.setVisibility(View.GONE);
			mAppGridView.setNumColumns(1);
			mAppGridView.setVerticalSpacing((int) ViewHelper.getDimension(this,
					8));
		} else if (themeStyle == 1) {
			mSidebar.setVisibility(View.GONE);
			mGridHeadLayout.setVisibility(View.VISIBLE);
			mAppGridView.setNumColumns(3);
			mAppGridView.setHorizontalSpacing(padding);
			mAppGridView.setVerticalSpacing(padding * 2);
			mGridTitle.setTextSize(35);
			mGridTitle.setText(getString(R.string.app));
			line.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
		} else if (themeStyle == 2) {
			mSidebar.setVisibility(View.GONE);
			mGridHeadLayout.setVisibility(View.VISIBLE);
			mAppGridView.setNumColumns(4);
			mAppGridView.setHorizontalSpacing(padding);
			mAppGridView.setVerticalSpacing(0);
			mGridTitle.setTextSize(16);
			mGridTitle.setText(getString(R.string.app1));
			line.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			line.setBackgroundColor(themeColor);
			line1.setBackgroundColor(themeColor);
		} else if (themeStyle == 3) {
			mSidebar.setVisibility(View.GONE);
			mGridHeadLayout.setVisibility(View.VISIBLE);
			mAppGridView.setNumColumns(6);
			mAppGridView.setHorizontalSpacing(padding);
			mAppGridView.setVerticalSpacing(0);
			mGridTitle.setTextSize(16);
			mGridTitle.setText(getString(R.string.app1));
			line.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			line.setBackgroundColor(themeColor);
			line1.setBackgroundColor(themeColor);
		}
		mAppGridView.applyStyle(themeStyle, themeColor);
		mAppGridView.setFilterText("");
	}

	public void endDeskEdit() {
		if (mDragController.isNeedBlockTouch()) {
			mDragController.cancelDrag();
			storeCellInfo();
			HelpStep.showStep(this, 0);
		}
	}

	public void exitAppSearchMode() {
		applyAppStyle();
		mAppAdapter.setSearch(false);
		mAppGridView.setFilterText("");
		mSearchEditText.setVisibility(View.GONE);
		mSearchIv.setVisibility(View.GONE);
	}

	public void storeCellInfo() {
		mModel.updateCellAllToDatabase();
	}

	public void setDeskEdit() {
		mDragController.startDrag();
		onDynStop();
	}

	public void pickWidget() {
		Intent pickIntent = new Intent(
				AppWidgetManager.ACTION_APPWIDGET_PICK);
		int appWidgetId = mAppWidgetHost.allocateAppWidgetId();
		pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		startActivityForResult(pickIntent, REQUEST_PICK_APPWIDGET);
	}

	public void createFolder() {
		FolderCell fc = new FolderCell();
		fc.icon = Utils.createFromAsset(this, "pic/folder_closed.png");
		fc.title = AnallLauncher.this.getString(R.string.folder);
		fc.setTextGarivty(Gravity.CENTER_HORIZONTAL);
		addCell(fc);
	}

	// bit mask of the special cells already on the desktop
	public int getPickSpecialValue() {
		int exists = 0;
		if (mCellLayout.findViewByType(CellFactory.CELL_TYPE_LOCK) != null)
			exists |= 0x1;
		if (mCellLayout.findViewByType(CellFactory.CELL_TYPE_MENU) != null)
			exists |= 0x10;
		if (mCellLayout.findViewByType(CellFactory.CELL_TYPE_LIGHT) != null)
			exists |= 0x20;
		if (mCellLayout.findViewByType(CellFactory.CELL_TYPE_TOPAPP) != null)
			exists |= 0x40;
		if (mCellLayout.findViewByType(CellFactory.CELL_TYPE_SEARCH) != null)
			exists |= 0x80;
		if (mCellLayout.findViewByType(CellFactory.CELL_TYPE_THEME) != null)
			exists |= 0x100;
		if (mCellLayout.findViewByType(CellFactory.CELL_TYPE_CLOCK) != null)
			exists |= 0x400;
		if (mCellLayout.findViewByType(CellFactory.CELL_TYPE_SOLRANO) != null)
			exists |= 0x800;
		if (mCellLayout.findViewByType(CellFactory.CELL_TYPE_RIGHT) != null)
			exists |= 0x1000;
		int dim = mDynViews.size();
		for (int i = 0; i < dim; i++) {
			CellView dc = (CellView) mDynViews.get(i);
			switch (dc.getCellType()) {
			case CellFactory.CELL_TYPE_TIME:
				exists |= 0x2;
				break;
			case CellFactory.CELL_TYPE_GALLERY:
				exists |= 0x4;
				break;
			case CellFactory.CELL_TYPE_CONTACT:
				exists |= 0x8;
				break;
			}
		}
		return exists;
	}

	public void pickSpecial() {
		Intent intent = new Intent(this, AddSpecialAct.class);
		intent.putExtra("special", getPickSpecialValue());
		startActivityForResult(intent, AnallLauncher.REQUEST_PICK_SPECIAL);
	}

	public void pickOnline() {
		List<CellInfo> list = new ArrayList<CellInfo>();
		List<CellView> viewList = mCellLayout
				.findViewsByType(CellFactory.CELL_TYPE_ONLINE);
		if (viewList != null) {
			for (CellView view : viewList) {
				OnlineCell cell = (OnlineCell) view.getCellInfo();
				int typeId = 1;
				if (cell.intent != null
						&& !cell.intent.toUri(0).contains(
								"android.intent.action.VIEW")) {
					typeId = 2;
				}
				CellInfo info = new CellInfo();
				info.setUrl(cell.mUrl);
				info.setTypeId(typeId);
				info.setSize(UConvert.toInt(cell.spanX + "" + cell.spanY,
						11));
				info.setTitle(cell.title);
				info.setBitmapIcon(cell.icon);
				list.add(info);
			}
		}
		AnallApp.getInstance().setParam(list);
		Intent intent = new Intent(this, AddOnlineAct.class);
		startActivity(intent);
	}

	public CellView findSpecialCell(int type) {
		// dynamic cells are looked up in the dynamic list
		if (type == CellFactory.CELL_TYPE_CONTACT
				|| type == CellFactory.CELL_TYPE_GALLERY
				|| type == CellFactory.CELL_TYPE_TIME) {
			for (DynamicCell dc : mDynViews) {
				CellView cell = (CellView) dc;
				if (cell.getCellType() == type)
					return cell;
			}
			return null;
		} else {
			return mCellLayout.findViewByType(type);
		}
	}

	private void registSDReceiver() {

		// 注册广播接收
		IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		intentFilter.addDataScheme("file");
		mReceiver = new BroadcastReceiver() {

			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
					// nothing to do on mount
				} else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
					rebake(true, false);
				} else if (action
						.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
					rebake(false, true);
				} else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
					rebake(false, false);
				} else if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
					rebake(true, false);
				}else if(action.equals("com.talnotor.action.screen.unlock")){
					mEnterRunnable.run();
				}
			}
		};
		try {
			registerReceiver(mReceiver, intentFilter);
			IntentFilter intentFilter1 = new IntentFilter("com.talnotor.action.screen.unlock");
			registerReceiver(mReceiver, intentFilter1);
			rebake(!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED), false);
		} catch (Exception e) {
		}
	}

	private void registerTimeUpdate() {
		mSOFFReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (!TextUtils.isEmpty(action)) {
					if (Intent.ACTION_WALLPAPER_CHANGED.equals(action)) {
						mSetting.setThemePaper(2);
					} else {
						DynamicCell dc = (DynamicCell) findSpecialCell(CellFactory.CELL_TYPE_TIME);
						if (null != dc) {
							dc.onStart();
						}
					}
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(mSOFFReceiver, intentFilter);
	}

	private void registerHome() {
		registerReceiver(mHomeRecevier, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	private void unregisterTimeUpdate() {
		if (mSOFFReceiver != null) {
			unregisterReceiver(mSOFFReceiver);
			mSOFFReceiver = null;
		}
	}

	private void unregisterHome() {
		if (mHomeRecevier != null) {
			unregisterReceiver(mHomeRecevier);
			mHomeRecevier = null;
		}
	}

	// 处理sd卡刷新
	private void rebake(boolean unmounting, boolean scaning) {
		if (!mDynViews.isEmpty()) {
			if (unmounting) {
				for (DynamicCell cell : mDynViews) {
					cell.onRefresh(false);
				}
			} else if (!unmounting && !scaning) {
				for (DynamicCell cell : mDynViews) {
					cell.onRefresh(true);
				}
			}
		}
	}

	private void unRegisterSDReceiver() {
		if (null != mReceiver) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	public void registPreference() {
		Context context = this;
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		sharedPreferences
				.registerOnSharedPreferenceChangeListener(mPreferenceListener);
	}

	public void unRegistPreference() {
		Context context = this;
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		sharedPreferences
				.unregisterOnSharedPreferenceChangeListener(mPreferenceListener);
	}

	SharedPreferences.OnSharedPreferenceChangeListener mPreferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(
				SharedPreferences sharedPreferences, String key) {

			onChanged(key, sharedPreferences);
		}
	};

	public void onChanged(String key, SharedPreferences preference) {
		if (isRestore) {
			return;
		}
		if (key.equals("ThemeColor")) {
			int themecolor = preference.getInt(key, 0);
			View line = findViewById(R.id.launcher_grid_android_line);
			View line1 = findViewById(R.id.launcher_grid_android_line_1);
			line.setBackgroundColor(themecolor);
			line1.setBackgroundColor(themecolor);
			mCellLayout.applyTheme(themecolor);
			changeAppBackColor(mSetting.getThemePaper());
			mAppGridView.applyStyle(mAppSettings.getThemeAppList(), themecolor);
		} else if (key.equals("ThemeWallPaper")) {
			int paper = mSetting.getThemePaper();
			applyPaper(paper);
			changeAppBackColor(paper);
			sendBroadcast(new Intent("com.talnotor.launcher.settings.changed"));
		} else if (key.equals("CellText")) {
			boolean showText = (mSetting.getDisplayCellText() == 0);
			mCellLayout.setCellTextDisplay(showText);
		} else if (key.equals("AnimationSwitch")) {
			mCellLayout.setStartAnimaEnable(mSetting.getAnimationSwitch() == 1);
		} else if (key.equals("ScrollAllowed")) {
			mCellLayout.setCacheScroll(mSetting.getScrollAllowed() == 1);
			mAppOverScroll.setCacheScroll(mSetting.getScrollAllowed() == 1);
		} else if (key.equals("CellGap")) {
			int gap = mSetting.getCellGap();
			mCellLayout.setPadding(gap, gap, gap, gap, true);
			mCellLayout.setSpacing(gap, gap);
		} else if (key.equals("CellAlpha")) {
			mCellLayout.applyAlpha(mSetting.getCellAlpha());
		} else if (key.equals("CellfgAlpha")) {
			mCellLayout.applyFGAlpha(mSetting.getCellFGAlpha());
		} else if (key.equals("celltextalpha")) {
			mCellLayout.appTextAlpha(mSetting.getCellTextAlpha());
		} else if(key.equals("ThemeLock")){
			changeLockService(mSetting.getThemeLock() == 1);
		}  else if (key.equals("ThemeAppTextColor")) {
			int themePaper = mAppSettings.getThemePaper();
			changeAppTextColor(themePaper);
		}  else if (key.equals("AppIconColor")) {
			changeAppBackColor(mSetting.getThemePaper());
		} else if (key.equals("ThemeAppHeader")) {
			changeAppIndex(true);
		} else if (key.equals("appsort")) {
			changeAppIndex(false);
			reBuildAppList();
		} else if (key.equals("appindexblod")) {
			mAppAdapter.setIndexBlod(mAppSettings.isAppIndexBlod());
		} else if (key.equals("ThemeAppList")) {
			applyAppStyle();
		} else if (key.equals("appbgalpha")) {
			mAppAdapter.setBackAlpha(Utils.alphaTranslate(mAppSettings
					.getAppAlphaBg()));
		} else if (key.equals("appfgalpha")) {
			mAppAdapter.setIconAlpha(Utils.alphaTranslate(mAppSettings
					.getAppAlphaFg()));
		} else if (key.equals("lockeygap")) {
			Intent intent = new Intent("com.talnotor.screen.LOCK_MODE_CHANGE");
			intent.putExtra("value", preference.getBoolean(key, false));
			sendBroadcast(intent);
		} else if (key.equals("LockStatusBar")) {
			Intent barIntent = new Intent(this, BarService.class);
			barIntent.putExtra("LockStatusBar", preference.getInt(key, 0) == 1);
			startService(barIntent);
		} else if (key.equals("ThemeStatusBar")) {
			Intent barIntent = new Intent(this, BarService.class);
			barIntent.putExtra("ThemeStatusBar", mSetting.getThemeStatusBar());
			startService(barIntent);
		} else if (key.equals("StatusDisplayRange")) {
			Intent barIntent = new Intent(this, BarService.class);
			barIntent.putExtra("StatusDisplayRange",
					mSetting.getStatusDispaly());
			startService(barIntent);
		} else if (key.equals("StatusHoldTime") || key.equals("StatusBattey")) {
			sendBroadcast(new Intent(
					"com.talnotor.launcher.settings.changed"));
		} else if (key.equals("screenorietation")) {
			int orientation = Utils.trans2System(preference.getInt(key, 0));
			NoSearchAct.mScreenOrientation = orientation;
		} else if (key.equals("CellCount")) {
			int count = mSetting.getCellCount();
			mCellLayout.setCellCount(count);
		} else if (key.equals("ScaleAllowed")) {
			mCellLayout.setScaleScroll(mSetting.getScaleAllowed() == 1);
			mAppOverScroll.setScaleScroll(mSetting.getScaleAllowed() == 1);
		} else if (key.equals("WorkspaceOverscroll")) {
			enableOverScrollAnimation = (mSetting.getWorkspaceOverScroll() == 1);
		} else if (key.equals("Workspacemenu")) {
			mWorkspace.setOpenMenuEnabled(mSetting.getWorkspaceOpenMenu() == 1);
		} else if (key.equals("CellClickAnim")) {
			mCellLayout.setClickAnim(mSetting.getClickAnim() == 1);
		} else if (key.equals("TransStatusBar")) {
			if (mSetting.getTransStatusBar()) {
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				getWindow()
						.addFlags(
								WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			} else {
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				getWindow()
						.clearFlags(
								WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			}
			changeNotificationStatus(false);
		}
	}

	@Override
	public void onAirplaneChanged(final boolean enable, final boolean android) {
		long time = 0;
		if (!enable && android) {
			time = 12 * 1000;
		}
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!mFunDialViews.isEmpty()) {
					for (SimpleCellView scv : mFunDialViews) {
						scv.setAirPlaneMode(enable);
					}
				}
			}
		}, time);
	}

	private void changeAppTextColor(int themePaper) {
		int textColor = mAppSettings.getThemeAppTextColor();
		if (themePaper == 1 && textColor == Color.BLACK) {
			textColor = Color.WHITE;
		} else if (themePaper == 0 && textColor == Color.WHITE) {
			textColor = Color.BLACK;
		}
		mGridTitle.setTextColor(textColor);
		mAppAdapter.setAppTextColor(textColor);
		mSearchEditText.setTextColor(textColor);
	}

	private void changeAppBackColor(int themePaper) {
		int backColor = mAppSettings.getAppIconColor();
		// -1 means follow the theme color
		if (backColor == -1) {
			backColor = mAppSettings.getThemeColor();
		}
		if (themePaper == 1 && backColor == Color.BLACK)
			backColor = Color.WHITE;
		else if (themePaper == 0 && backColor == Color.WHITE)
			backColor = Color.BLACK;
		mAppAdapter.setAppBackColor(backColor);
	}

	private void changeAppIndex(boolean filter) {
		boolean showHeader = mAppSettings.isShowAppListHeader();
		int sortType = mAppSettings.getAppSort();
		mAppAdapter.setShowIndex(showHeader
				&& sortType == 0);
		if (filter) {
			mAppGridView.setFilterText("");
		}
	}

	private void applyPaper(int themePaper) {
		int bgColor = 0;
		try {
			switch (themePaper) {
			case 0:
				bgColor = Color.WHITE;
				mSearch.setBackgroundResource(R.drawable.menu_search_b);
				mGridSearch.setImageResource(R.drawable.menu_search_b);
				mGridSort.setImageResource(R.drawable.menu_sort_b);
				mGridSetting.setImageResource(R.drawable.s_setting_b);
				mTvSetting.setBackgroundResource(R.drawable.s_setting_b);
				break;
			case 1:
				bgColor = Color.BLACK;
				mSearch.setBackgroundResource(R.drawable.menu_search);
				mGridSearch.setImageResource(R.drawable.menu_search);
				mGridSort.setImageResource(R.drawable.menu_sort);
				mGridSetting.setImageResource(R.drawable.s_setting_w);
				mTvSetting.setBackgroundResource(R.drawable.s_setting_w);
				break;
			default:
				break;
			}
		} catch (OutOfMemoryError e) {
		}
		mWorkspace.setBackgroundColor(bgColor);
		mAppAdapter.setPaperColor(bgColor);
		mCellLayout.setChildCacheDrawColor(bgColor);
		if (Build.VERSION.SDK_INT < 19) {
			if (themePaper != 2) {
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
			} else {
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
			}
		}
		changeAppTextColor(themePaper);
	}

	public int getCurrentWorkspaceScreen() {
		return mWorkspace.getCurScreen();
	}

	public boolean setLoadOnResume() {
		boolean loadOnResume = false;
		if (mPaused) {
			mOnResumeNeedsLoad = true;
			loadOnResume = true;
		} else {
			loadOnResume = false;
		}
		return loadOnResume;
	}

	public void startBinding() {
		mCellLayout.removeAllViews();
	}

	public void bindCell(ArrayList<ItemCell> cells, int start, int end) {
		if (cells.isEmpty() || cells.size() < end) {
			return;
		}
		CellView view;
		boolean showText = (mSetting.getDisplayCellText() == 0);
		for (int i = start; i < end; i++) {
			view = createViewFromInfo(cells.get(i));
			if (view != null) {
				mCellLayout.addViewInLayout(view);
				view.setTextDisplay(showText);
			}
		}
	}

	private CellView createViewFromInfo(ItemCell info) {
		int baseType = info.cellType & CellFactory.CELL_TYPE_MASK;
		CellView view = null;
		view = CellFactory.getInstance().createCellView(this, info);
		if (view != null) {
			switch (baseType) {
			case CellFactory.CELL_TYPE_APP:
			case CellFactory.CELL_TYPE_SHORTCUT:
			case CellFactory.CELL_TYPE_LOCK:
			case CellFactory.CELL_TYPE_MENU:
			case CellFactory.CELL_TYPE_LIGHT:
			case CellFactory.CELL_TYPE_ONLINE:
			case CellFactory.CELL_TYPE_SEARCH:
				SimpleCellView sc = (SimpleCellView) view;
				if (sc != null) {
					int funType = sc.getFunctionType();
					if (funType == 1) {
						mFunSmsViews.add(sc);
					} else if (funType == 2) {
						mFunDialViews.add(sc);
					}
					if (sc.getCellInfo().intent != null
							&& sc.getCellInfo().intent
									.toUri(0)
									.contains(
											"com.solrano.message.mainframe")) {
						mLxMessageViews.add(sc);
					}
				}
				break;
			case CellFactory.CELL_TYPE_WIDGET:
				view.setAppWidgetView(mAppWidgetManager, mAppWidgetHost);
				break;
			case CellFactory.CELL_TYPE_FOLDRE:
			case CellFactory.CELL_TYPE_TIME:
			case CellFactory.CELL_TYPE_GALLERY:
			case CellFactory.CELL_TYPE_CONTACT:
			case CellFactory.CELL_TYPE_SINGLE_CONTACT:
				mDynViews.add((DynamicCell) view);
				break;
			}
		}
		return view;
	}

	private Runnable mStateBarHideRunnable = new Runnable() {

		@Override
		public void run() {
			boolean fouse = mWorkspace.hasWindowFocus();
			if (fouse || mPaused) {
				changeNotificationStatus(false);
			} else {
				mHandler.postDelayed(mStateBarHideRunnable, 10 * 1000);
			}
		}
	};

	public void finishBindingCell() {
		mCellLayout.applyTheme(mSetting.getThemeColor());
		mCellLayout.applyAlpha(mSetting.getCellAlpha());
		mCellLayout.applyFGAlpha(mSetting.getCellFGAlpha());
		mCellLayout.appTextAlpha(mSetting.getCellTextAlpha());
		mCellLayout.forceLayout();
		restoreState(mSaveState);
		if (null != mAirReceiver) {
			onAirplaneChanged(mAirReceiver.isAirOpen(this), false);
		}
		rebake(Environment.getExternalStorageState() != null ? !Environment
				.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				: true, false);
		freshFunctions();
		onDynStart();
		int curVersion = 0;
		try {
			curVersion = getPackageManager().getPackageInfo(getPackageName(),
					0).versionCode;
		} catch (PackageManager.NameNotFoundException nError) {
		} catch (Exception e) {
		}
		if (SystemClock.elapsedRealtime() > 3 * 60 * 1000 && curVersion > 0
				&& mSetting.getLastVersion() != curVersion
				&& !Utils.checkLauncherIsDefault(this)) {
			mSetting.setLastVersion(curVersion);
			try {
				PopupDialog pd = new PopupDialog(this);
				pd.setTitle(getString(R.string.preference_hit_title))
						.setMsg(
								String.format(
										getString(R.string.preference_hit),
										getString(R.string.app_name)))
						.setOkButton(getString(R.string.ok),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Utils.setDefaultLauncher(AnallLauncher.this);
									}
								})
						.setCancelButton(getString(R.string.cancel),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}).show();
			} catch (Exception e) {
			}

		}
		if (mSetting.getHelpValue() == 0) {
			Runnable run = new Runnable() {

				@Override
				public void run() {
					HelpStep.showStep(AnallLauncher.this, 1);
				}
			};
			mHandler.postDelayed(run, 1000);
		}
		if (mSetting.getThemeLock() == 1) {
			changeLockService(true);
		}
	}

	public void bindAllApplications(ArrayList<AppInfo> apps) {
		mAppAdapter.setApps(apps);
		if (mInitAppListIv.getVisibility() == View.VISIBLE) {
			if (mWorkspace.getCurScreen() == 0) {
				mInitAppListIv.setVisibility(View.GONE);
				mInitAppListLoading.stopAnimation();
				mInitAppListLoading.setVisibility(View.GONE);
			} else {
				Animation anim = AnimationUtils.loadAnimation(this,
						R.anim.top_in);
				mInitAppListIv.startAnimation(anim);
				mInitAppListLoading.stopAnimation();
				mInitAppListLoading.setVisibility(View.GONE);
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						mInitAppListIv.setVisibility(View.GONE);
						if (mSetting.getHelpValue() == 15) {
							HelpStep.showStep(AnallLauncher.this, 5);
						}
					}
				});
			}
		} else {
			if (mSetting.getHelpValue() == 15) {
				HelpStep.showStep(AnallLauncher.this, 5);
			}
		}
	}

	public void bindAppsAdded(ArrayList<AppInfo> apps, boolean app_added) {
		mAppAdapter.add(apps);
		if (!app_added) {
			reBuildAppList();
		}
	}

	public void finishBindingApps() {
		reBuildAppList();
	}

	@Override
	public void bindAppsUpdated(ArrayList<AppInfo> apps) {
		if (!mAppAdapter.isSearch()) {
			mAppGridView.setFilterText("");
		}
	}

	@Override
	public void bindAppsRemoved(ArrayList<AppInfo> apps) {
		freshAppload();
	}

	public boolean isAllAppsVisible() {
		return (mWorkspace != null && mWorkspace.getCurScreen() == 1);
	}

	private void reBuildAppList() {
		mAppAdapter.sort(getAppComparator());
		mAppAdapter.notifyDataSetChanged();
		if (!mAppAdapter.isSearch()) {
			mAppGridView.setFilterText("");
		}
	}

	private Comparator<?> getAppComparator() {
		Comparator<?> result = null;
		int sortType = mAppSettings.getAppSort();
		if (sortType == 1) {
			result = new AppAdapter.AppTimeComparator();
		} else if (sortType == 2) {
			result = new AppAdapter.AppFrequencyComparator();
		} else {
			result = new AppAdapter.AppCharComparator();
		}
		return result;
	}

	// sort types: 0 by letter, 1 by install time, 2 by launch frequency
	void changeAppSort() {
		int sortType = mAppSettings.getAppSort();
		View popView = getLayoutInflater().inflate(R.layout.list_item_popup,
				null);
		final PopupWindow pop = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		pop.setOutsideTouchable(true);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.pop_item2:
					mAppSettings.setAppSort(1);
					break;
				case R.id.pop_item3:
					mAppSettings.setAppSort(2);
					break;
				default:
					mAppSettings.setAppSort(0);
					break;
				}
				pop.dismiss();
			}
		};
		pop.setBackgroundDrawable(new ColorDrawable(mSetting.getThemeColor()));
		TextView tv = (TextView) popView.findViewById(R.id.pop_item1);
		tv.setText(R.string.sort_char_index);
		tv.setVisibility(View.VISIBLE);
		tv.setGravity(Gravity.CENTER);
		tv.setSelected(sortType == 0);
		tv.setOnClickListener(click);
		tv = (TextView) popView.findViewById(R.id.pop_item2);
		tv.setText(R.string.sort_time_install);
		tv.setVisibility(View.VISIBLE);
		tv.setGravity(Gravity.CENTER);
		tv.setSelected(sortType == 1);
		tv.setOnClickListener(click);
		tv = (TextView) popView.findViewById(R.id.pop_item3);
		tv.setText(R.string.sort_frequency);
		tv.setVisibility(View.VISIBLE);
		tv.setGravity(Gravity.CENTER);
		tv.setSelected(sortType == 2);
		tv.setOnClickListener(click);
		pop.showAtLocation(mAppGridView, Gravity.CENTER, 0, 0);
	}
	
	public void freshAppload() {
		@SuppressWarnings("unchecked")
		ArrayList<AppInfo> list = (ArrayList<AppInfo>) mModel.getAppList().data
				.clone();
		mAppAdapter.setApps(list);
		reBuildAppList();
	}

	public boolean longClickApp(AdapterView<?> parent, View view,
			int position, long id) {
		final AppInfo info = (AppInfo) parent.getItemAtPosition(position);
		if (info == null || info.id == AppAdapter.INDEX_ID) {
			return true;
		}
		View popview = LayoutInflater.from(this).inflate(
				R.layout.list_item_popup, null);
		final PopupWindow pop = new PopupWindow(popview, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		pop.setOutsideTouchable(true);
		int backColor = Color.BLACK, textColor = Color.WHITE;
		if (mSetting.getThemePaper() != 0) {
			backColor = Color.WHITE;
			textColor = Color.BLACK;
		}
		pop.setBackgroundDrawable(new ColorDrawable(backColor));
		View.OnClickListener click = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.pop_item1:
					completeAddApp(info);
					break;
				case R.id.pop_item2:
					info.isVisible = 1;
					mModel.updateAppToDatabase(info);
					mAppGridView.setFilterText("");
					break;
				case R.id.pop_item3:
					Intent intent = new Intent(Intent.ACTION_DELETE, Uri
							.fromParts("package", info.intent.getComponent()
									.getPackageName(), null));
					startActivity(intent);
					break;
				case R.id.pop_item6:
					AppManager.showInstalledAppDetails(AnallLauncher.this,
							info.intent.getComponent().getPackageName());
					break;
				default:
					break;
				}
				pop.dismiss();
			}
		};
		int margin = Math.round(ViewHelper.getDimension(this, 20));
		TextView btn = (TextView) popview.findViewById(R.id.pop_item1);
		btn.setVisibility(View.VISIBLE);
		btn.setPadding(margin, 0, 0, 0);
		btn.setOnClickListener(click);
		btn.setTextColor(textColor);

		btn = (TextView) popview.findViewById(R.id.pop_item2);
		btn.setVisibility(View.VISIBLE);
		btn.setPadding(margin, 0, 0, 0);
		btn.setOnClickListener(click);
		btn.setTextColor(textColor);

		btn = (TextView) popview.findViewById(R.id.pop_item3);
		btn.setPadding(margin, 0, 0, 0);
		btn.setOnClickListener(click);
		btn.setTextColor(textColor);
		// uninstall is offered only for non-system apps
		if (info.isSystem == 0) {
			btn.setVisibility(View.VISIBLE);
		}
		btn = (TextView) popview.findViewById(R.id.pop_item6);
		btn.setPadding(margin, 0, 0, 0);
		btn.setOnClickListener(click);
		btn.setTextColor(textColor);
		btn.setVisibility(View.VISIBLE);
		int[] xy = new int[2];
		view.getLocationOnScreen(xy);
		int height = getResources().getDisplayMetrics().heightPixels;
		try {
			if (xy[1] > height / 2) {
				pop.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0,
						height - xy[1]);
			} else {
				pop.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, xy[1]
						+ view.getHeight());
			}
		} catch (Exception e) {
		}
		return true;
	}

	@Override
	public void onCallReceive(int missedCall, String phoneNum) {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				int mc = mLauncherNotificationManager.getMissedCall();
				setFunDialNum(mc);
			}
		}, 600);

	}

	@Override
	public void onCallIncoming(String pnNumber) {

	}

	@Override
	public void onMessageReceive(final int unReadCount, String msgBody) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				setFunSmsNum(unReadCount);
			}
		});
	}

	private void setFunSmsNum(int num) {
		if (!mFunSmsViews.isEmpty()) {
			for (int i = mFunSmsViews.size() - 1; i >= 0; i--) {
				SimpleCellView sc = mFunSmsViews.get(i);
				if (!sc.hasFunction()) {
					mFunSmsViews.remove(sc);
				} else {
					sc.setFunNum(num);
				}
			}
		}
	}

	/** AppListen: an app's notice count shows on its tiles when its "tile" option (1) is on */
	@Override
	public void onNoticeChange(int count, String pkg, int type) {
		for (int i = 0; (type & 1) != 0 && i < mCellLayout.getChildCount(); i++) {
			View v = mCellLayout.getChildAt(i);
			Intent in = v instanceof SimpleCellView ? ((SimpleCellView) v).getCellInfo().intent : null;
			if (in != null && in.getComponent() != null && pkg.equals(in.getComponent().getPackageName())
					&& !((SimpleCellView) v).hasFunction())
				((SimpleCellView) v).setFunNum(count);
		}
	}

	private void setFunDialNum(int num) {
		if (!mFunDialViews.isEmpty()) {
			for (int i = mFunDialViews.size() - 1; i >= 0; i--) {
				SimpleCellView sc = mFunDialViews.get(i);
				if (!sc.hasFunction()) {
					mFunDialViews.remove(sc);
				} else {
					sc.setFunNum(num);
				}
			}
		}
	}

	public void startCellViewSet(CellView cell) {
		Intent intent = new Intent();
		int requestCode = REQUEST_EDIT_CELL;
		if (cell instanceof FolderCellView) {
			intent.setClass(this, FolderSettingsAct.class);
			intent.putExtra("extral_page", 0);
			requestCode = REQUEST_EDIT_FOLDER;
		} else if (cell != null && cell.getCellInfo() instanceof AppWidgetCell) {
			intent.setClass(this, AddWidgetAct.class);
		} else {
			intent.setClass(this, EditCellAct.class);
		}
		intent.putExtra(CELL_DELETE_OR_NOT, 0);
		if (cell != null) {
			mEditCell = cell.getCellInfo();
			mEditCell.setIntentParam(intent);
		}
		startActivityForResult(intent, requestCode);
	}

	public void deleteCellView(CellView cell, boolean isDelete) {
		if (cell != null) {
			ItemCell item = cell.getCellInfo();
			long id = cell.getCellInfo().id;
			mModel.removeCellToDatabase(item);
			if (cell instanceof FolderCellView)
				mModel.removeFolderItems(id);
			mDynViews.remove(cell);
			if (cell instanceof SimpleCellView) {
				SimpleCellView sc = (SimpleCellView) cell;
				mFunDialViews.remove(sc);
				mFunSmsViews.remove(sc);
				mLxMessageViews.remove(sc);
			}
			mCellLayout.onDelCell(cell);
			// 2: app widget cell
			if (cell.getCellType() == CellFactory.CELL_TYPE_WIDGET && isDelete) {
				AppWidgetCell appWidgetInfo = (AppWidgetCell) cell
						.getCellInfo();
				mAppWidgetHost.deleteAppWidgetId(appWidgetInfo.widgetId);
			}
		}
	}

	public void deleteCellView(CellView cell) {
		deleteCellView(cell, true);
	}

	// CellLayout.OnItemLongClickListener
	@Override
	public boolean OnItemLongClick(CellView cell) {
		boolean result = true;
		if (!mSetting.getLockLauncherEnable()) {
			result = false;
		} else {
			if (cell != null) {
				mDragController.beginDrag(cell);
				onDynStop();
				if (HelpStep.curStep == 1) {
					HelpStep.finishStep(this);
				}
			} else
				endDeskEdit();
		}
		return result;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (null != mFolderDialog) {
			mFolderDialog.dismiss();
			mFolderDialog = null;
		}
	}

	// CellLayout.OnItemClickListener
	public void OnItemClick(CellView cell, int x, int y) {
		isLedClick = false;
		if (mDragController.isNeedBlockTouch()) {
			if (cell == null) {
				endDeskEdit();
			} else {
				mDragController.beginDrag(cell);
			}
			return;
		}
		if (null != cell) {
			final int type = cell.getCellType();
			switch (type) {
			case CellFactory.CELL_TYPE_APP:
			case CellFactory.CELL_TYPE_SHORTCUT:
				((SimpleCellView) cell).clearNoticeNum();
				// then launch the cell intent like the cases below
			case CellFactory.CELL_TYPE_TIME:
			case CellFactory.CELL_TYPE_GALLERY:
			case CellFactory.CELL_TYPE_CONTACT:
			case CellFactory.CELL_TYPE_CLOCK:
			case CellFactory.CELL_TYPE_SINGLE_CONTACT:
				final Intent intent = cell.getCellInfo().intent;
				if (intent == null) {
					startCellViewSet(cell);
				} else {
					try {
						int[] loc = new int[2];
						cell.getLocationOnScreen(loc);
						intent.setSourceBounds(new Rect(loc[0], loc[1],
								loc[0] + cell.getWidth(), loc[1] + cell.getHeight()));
					} catch (java.lang.NoSuchMethodError e) {

					}
					mCellLayout.startItemAnima(cell, new Runnable() {
						@Override
						public void run() {
							boolean stated = safeStartActivity(
									AnallLauncher.this, intent, false);
							if (!stated
									&& (type != 0 || !DownloadUtil.displayDownload(
											AnallLauncher.this, intent,
											cell.getCellInfo().appName))) {
								startCellViewSet(cell);
							}
						}
					});
				}
				break;
			case CellFactory.CELL_TYPE_WIDGET:
				AppWidgetCell awc = (AppWidgetCell) cell.getCellInfo();
				if (awc.widgetId == -1) {
					mWidgetUpView = cell;
					pickWidget();
				} else {
					cell.requestFocus();
					final long donwTime = SystemClock.uptimeMillis();
					MotionEvent md = MotionEvent.obtain(donwTime,
							SystemClock.uptimeMillis() - 5, MotionEvent.ACTION_DOWN, x,
							y, 0);
					MotionEvent mu = MotionEvent.obtain(donwTime,
							SystemClock.uptimeMillis() + 5, MotionEvent.ACTION_UP, x,
							y, 0);
					cell.dispatchTouchEvent(md);
					cell.dispatchTouchEvent(mu);
				}
				break;
			case CellFactory.CELL_TYPE_FOLDRE:
				FolderCell cf = (FolderCell) cell.getCellInfo();
				if (cf.getFolderSettings()[2] == 1) {
					Intent fi = new Intent(this, DisplayFolderAct.class);
					cf.setIntentParam(fi);
					startActivityForResult(fi, REQUEST_EDIT_FOLDER);
				} else {
					if (null == mFolderDialog) {
						mFolderDialog = new DispalyFolderDialog(this, cf);
						mFolderDialog.setCanceledOnTouchOutside(true);
						mFolderDialog.show();
					} else {
						if (mFolderDialog.isShowing()) {
							mFolderDialog.dismiss();
						} else {
							mFolderDialog.show();
						}
					}
				}
				break;
			case CellFactory.CELL_TYPE_LOCK:
				if (!safeStartActivity(this, cell.getCellInfo().intent, false))
				{
					new PopupDialog(this)
							.setTitle(getString(R.string.warning))
							.setMsg(getString(R.string.lock_cell_download))
							.setOkButton(getString(R.string.download),
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											String url = getString(R.string.key_lock_url);
											DownloadManager dm = DownloadManager
													.getInstance();
											FileSeed fileSeed = dm.mRecodeInfo
													.isExisted((url));
											if (null != fileSeed
													&& fileSeed
															.isState(8)) {
												Utils.downloadingDialog(
														AnallLauncher.this,
														fileSeed,
														1);
											} else if (null != fileSeed
													&& fileSeed
															.isState(2)) {
												Utils.downloadingDialog(
														AnallLauncher.this,
														fileSeed,
														2);
											} else if (null != fileSeed
													&& fileSeed
															.isState(16)) {
												Utils.downloadingDialog(
														AnallLauncher.this,
														fileSeed,
														3);
											} else if (null != fileSeed) {
												Utils.downloadingDialog(
														AnallLauncher.this,
														fileSeed,
														4);
											} else {
												fileSeed = new FileSeed(url,
														"LauncherWP8Lock.apk");
												fileSeed.setOpen(true);
												Utils.downloadingDialog(
														AnallLauncher.this,
														fileSeed,
														0);
											}
										}
									})
							.setCancelButton(getString(R.string.cancel),
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {

										}
									}).show();
				}
				break;
			case CellFactory.CELL_TYPE_MENU:
				onMenuOpened(1, null);
				break;
			case CellFactory.CELL_TYPE_THEME:
				startActivity(new Intent(this, ThemeMainAct.class));
				break;
			case CellFactory.CELL_TYPE_RIGHT:
				// switch to the app list
				mWorkspace.snapToScreen(1);
				break;
			case CellFactory.CELL_TYPE_LIGHT:
				LightCell lc = (LightCell) cell.getCellInfo();
				AnallApp appContext = AnallApp.getInstance();
				SimpleCellView cell1 = (SimpleCellView) cell;
				appContext.setSCView(cell1);
				if (lc.openMode == 1 || lc.lightMode == 1) {
					isLedClick = true;
					Intent lIntent;
					if (lc.lightMode == 1) {
						lIntent = new Intent(this, LightScreenAct.class);
						lIntent.putExtra("lightLong_int", lc.lightLong);

					} else {
						lIntent = new Intent(this, LightAct.class);
					}
					startActivity(lIntent);
				} else {
					if (led == null) {
						led = new LEDManager(mHandler, mLightSv);
					}
					led.setLight(false);
				}
				break;
			case CellFactory.CELL_TYPE_TOPAPP:
				Intent intent2 = new Intent(this, TopAppAct.class);
				startActivity(intent2);
				break;
			case CellFactory.CELL_TYPE_SEARCH:
				Intent intent2s = new Intent(this, SearchAct.class);
				startActivity(intent2s);
				break;
			case CellFactory.CELL_TYPE_ONLINE:
				if (Utils.getIntent(this, cell.getCellInfo().intent) != null) {
					if (!safeStartActivity(this,
							Utils.getIntent(this, cell.getCellInfo().intent),
							false)) {
						String msg = "使用" + cell.getCellInfo().title + "模块需下载"
								+ cell.getCellInfo().title + "包，确认下载？";
						new PopupDialog(this)
								.setTitle(getString(R.string.warning))
								.setMsg(msg)
								.setOkButton(getString(R.string.download),
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												String url = ((OnlineCell) cell
														.getCellInfo()).mUrl;
												Utils.downloadFile(
														AnallLauncher.this, url,
														"");
											}
										})
								.setCancelButton(getString(R.string.cancel),
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {

											}
										}).show();
					}
				}
				break;
			case CellFactory.CELL_TYPE_SOLRANO:
				safeStartActivity(this,
						Utils.getIntent(this, cell.getCellInfo().intent), false);
				break;
			default:
				if (led != null) {
					led.setLight(true);
				}
				break;
			}
		}
	}

	private boolean safeStartActivity(Context context, Intent intent,
			boolean salience) {
		boolean staterd = false;
		if (intent == null)
			return staterd;
		if (intent.toUri(0).contains("com.example.aboutwp8/.MainActivity")) {
			Intent intent1 = new Intent(this, MainActivity.class);
			context.startActivity(intent1);
			staterd = true;
		} else {
			if (intent.toUri(0).contains(
					"android.intent.action.CALL_PRIVILEGED")) {
				intent.setAction("android.intent.action.CALL");
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
				ComponentName cn = intent.getComponent();
				if (cn != null
						&& context.getPackageName().equals(cn.getPackageName())) {
				} else {
					mExitRunnable.run();
				}
				ResolveInfo resolveInfo = getPackageManager().resolveActivity(
						intent, PackageManager.MATCH_DEFAULT_ONLY);
				boolean noAction = (resolveInfo == null
						|| resolveInfo.activityInfo == null || !resolveInfo.activityInfo.enabled);

				if (!noAction) {
					staterd = true;
				}
			} catch (ActivityNotFoundException e) {
				if (salience) {
					UMessage.show(context, R.string.app_not_found);
				}
			} catch (Exception e) {
			}
		}
		return staterd;
	}

	private void goSearch() {
		String text = mSearchEditText.getText().toString();
		if (!"".equals(text)) {
			Uri uri = Uri.parse(UrlPath.getDefEngine(-1, 0)
					+ Utils.encodeUrl(text));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {

			}
		}
	}

	private Runnable mNetCheckRunnable = new Runnable() {

		@Override
		public void run() {
			launcherNetCheck();
			mHandler.postDelayed(mNetCheckRunnable, 1000 * 60 * 60);
		}
	};

	private void launcherNetCheck() {
		long curTime = System.currentTimeMillis();
		long lastTime = mSetting.getLastNetCheck();
		if (curTime - lastTime > 86400000) {
			CheckUpdateTask mCheckUpdateTask = new CheckUpdateTask(this,
					BaseGlobal.getSoftId(), false);
			mCheckUpdateTask.exec();
			String params = ThemeUtil.getThemeApply();
			if (!TextUtils.isEmpty(params)) {
				ThemeApplyTask themeApplyTask = new ThemeApplyTask(this, params);
				themeApplyTask.exec();
			}
		}
		long last = mSetting.getLastStatistics();
		if (curTime - last >= 86400000) {
			GetAdsDifferentFrom task = new GetAdsDifferentFrom(this,
					new GetAdsDifferentFrom.OnDisplayAds() {

						@Override
						public void displayAds(BllWP8Init adsResult) {
							if (null != adsResult
									&& adsResult.mResult.mHaveNet) {
								mSetting.setLastStatistics(curTime);
							}
						}
					});
			task.exec();
		}
	}

	Runnable mLockRunnable = new Runnable() {

		@Override
		public void run() {
			Intent intent = new Intent(AnallLauncher.this, WPLockAct.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

	};
	private SurfaceView mLightSv;

	public Bitmap compoundScreenshot() {
		int h = mCellLayout.getRealHeight();
		int w = mCellLayout.getWidth();
		if (h < 1 || w < 1) {
			return null;
		}
		Bitmap bitmap;
		try {
			bitmap = Bitmap.createBitmap(mCellLayout.getWidth(), h,
					Bitmap.Config.ARGB_4444);
			if (bitmap == null)
				return null;
		} catch (OutOfMemoryError e) {
			ULog.w("compound screenshot outOfMemerry!!");
			return null;
		}
		mCellLayout.scrollTo(0, 0);
		Canvas canvas = new Canvas(bitmap);
		int paper = mSetting.getThemePaper();
		if (paper == 0) {
			canvas.drawColor(Color.WHITE);
		} else if (paper == 1) {
			canvas.drawColor(Color.BLACK);
		} else {
			Drawable drawable = null;
			WallpaperManager wm = WallpaperManager.getInstance(this);
			if (null != wm) {
				try {
				drawable = wm.peekDrawable();
				} catch(Exception e) {
				}
			}
			if (drawable != null) {
				// tile the wallpaper down the whole layout height
				int quarter = mCellLayout.getHeight();
				if (quarter > 1) {
					int r = (h + quarter - 1) / quarter;
					for (int i = 0; i < r; i++) {
						int shift = i * quarter;
						drawable.setBounds(0, shift, w * 2, shift + quarter);
						drawable.draw(canvas);
					}
				}
			}
		}
		mCellLayout.measure(
				View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		mCellLayout.layout(0, 0, w, h);
		mCellLayout.draw(canvas);
		return bitmap;
	}

	private void changeNotificationStatus(boolean showStatus) {
		int flags = 0;
		int statusStyle = mSetting.getThemeStatusBar();
		int gap = mSetting.getCellGap();
		mAppsRootLayout.setPadding(0, 0, 0, 0);
		mLayoutHelpApp.setPadding(0, 0, 0, 0);
		switch (statusStyle) {
		case 0:
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (mSetting.getTransStatusBar() && Build.VERSION.SDK_INT >= 19) {
				setTranslucent(gap, mStatusBarHeight);
			} else {
				mCellLayout.setPadding(gap, gap, gap, gap, true);
			}
			break;
		case 1:
			flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().addFlags(flags);
			if (mSetting.getTransStatusBar() && Build.VERSION.SDK_INT >= 19) {
				setTranslucent(gap, mStatusBarHeight);
			} else {
				mCellLayout.setPadding(gap, gap + mStatusBarHeight, gap, gap,
						true);
			}
			break;
		case 2:
			flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
			if (showStatus) {
				getWindow().clearFlags(flags);
			} else {
				getWindow().addFlags(flags);
			}
			if (mSetting.getTransStatusBar() && Build.VERSION.SDK_INT >= 19) {
				setTranslucent(gap, 0);
			} else {
				mCellLayout.setPadding(gap, gap, gap, gap, true);
			}
			break;
		case 3:
			flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().addFlags(flags);
			if (showStatus) {
				sendBroadcast(new Intent("com.talnotor.launcher.statusbar.show"));
				mCellLayout.setPadding(gap, gap + mStatusBarHeight, gap, gap,
						true);
			} else {
				sendBroadcast(new Intent("com.talnotor.launcher.statusbar.hide"));
				mCellLayout.setPadding(gap, gap, gap, gap, true);
			}
			if (mSetting.getTransStatusBar() && Build.VERSION.SDK_INT >= 19) {
				setTranslucent(gap, 0);
			}
			break;
		default:
			flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().addFlags(flags);
			if (mSetting.getTransStatusBar() && Build.VERSION.SDK_INT >= 19) {
				setTranslucent(gap, 0);
			} else {
				mCellLayout.setPadding(gap, gap, gap, gap, true);
			}
			break;
		}
	}

	private void setTranslucent(int gap, int top) {

		int bottom = 0;
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
		if (Build.VERSION.SDK_INT >= 19) {
			bottom = config.getPixelInsetBottom();
		}
		mCellLayout.setPadding(gap, gap + top, gap, gap + bottom, true);
		mAppsRootLayout.setPadding(0, top, 0, bottom);
		mLayoutHelpApp.setPadding(0, top, 0, bottom);
	}

	private void registerMessageReceiver() {
		mMessageReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (!TextUtils.isEmpty(action)
						&& ("com.solrano.newmessage.broacast").equals(action)) {
					if (!mLxMessageViews.isEmpty()) {
						int num = intent.getIntExtra("unReadMessageNum", 0);
						for (int i = 0; i < mLxMessageViews.size(); i++) {
							mLxMessageViews.get(i).setFunNum(num);
						}
					}
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter(
				"com.solrano.newmessage.broacast");
		registerReceiver(mMessageReceiver, intentFilter);
	}

	private void unregisterMessage() {
		if (mMessageReceiver != null) {
			unregisterReceiver(mMessageReceiver);
			mMessageReceiver = null;
		}
	}

}
