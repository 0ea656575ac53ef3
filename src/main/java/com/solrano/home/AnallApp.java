/*
 * Application singleton that sets up shared launcher state at startup. It wires config,
 * preferences, the icon cache and the LauncherModel, which it registers as a broadcast receiver
 * for package and system changes. It installs a crash handler, sends any saved error file, and
 * configures the image loader. It also carries one-shot values between screens: each getter
 * returns the stored value and resets it, so a second read sees null or -1.
 */
package com.solrano.home;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.talnotor.app.bean.IconCache;
import com.app.common.BaseApplication;
import com.app.common.config.BaseGlobal;
import com.solrano.home.cfg.DeskSetting;
import com.solrano.home.db.LauncherModel;
import com.solrano.home.setting.bean.CellInfo;
import com.solrano.home.setting.bean.ScreenInfo;
import com.solrano.home.task.ErrorTask;
import com.solrano.home.util.BasePath;
import com.solrano.home.util.Utils;
import com.solrano.home.view.SimpleCellView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class AnallApp extends BaseApplication {
	/**
	 * Assigned at the start of onCreate, so getInstance and getContext return null before that.
	 */
	private static AnallApp INSTANCE;

	private IconCache mIconCache;
	private LauncherModel mModel;
	public AnallLauncher mLauncher;
	private Object mParamObjs;
	private int mSpecialValue = -1;
	private SimpleCellView mSCView;
	private List<CellInfo> mCellList;
	private int mOnlineValue = -1;
	/**
	 * Static and set only in onCreate from the display size at that moment.
	 */
	private static ScreenInfo mScreenInfo;
	public static String versionName;

	public static Context getContext() {
		return getInstance();
	}

	public static AnallApp getInstance() {
		return INSTANCE;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so code run later in this method can already reach the app through
		// getInstance.
		INSTANCE = this;
		
		BaseGlobal.setKeyWord("YOUR_KEY_WORD");
		BaseGlobal.init(this);
		BasePath.init(this, "SolranoHome");
		com.app.common.config.BasePath.init(this,"SolranoHome");
		com.solrano.common.config.BaseGlobal.setSoftId(BaseGlobal.getSoftId());
		PreferenceManager.setDefaultValues(this, R.xml.preference_default,
				false);
		mIconCache = new IconCache(this);
		mModel = new LauncherModel(this, mIconCache);

		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		// Package broadcasts carry a package: data URI, so this filter needs the scheme to match
		// them.
		filter.addDataScheme("package");
		registerReceiver(mModel, filter);
		// These actions carry no package URI, so they need a second filter without a data scheme;
		// both filters feed the same receiver.
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
		filter2.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
		filter2.addAction(Intent.ACTION_LOCALE_CHANGED);
		filter2.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		registerReceiver(mModel, filter2);
		// Stores the saved orientation setting, converted by Utils.trans2System, in a static field
		// that NoSearchAct reads.
		NoSearchAct.mScreenOrientation = Utils
				.trans2System(new DeskSetting(this).getScreenOrientation());
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mScreenInfo = new ScreenInfo(dm.widthPixels, dm.heightPixels);

		Thread.setDefaultUncaughtExceptionHandler(MessageExceptionHandler
				.getInstance(getApplicationContext()));
		// If an error file exists at MessageExceptionHandler.ErrorPath, it is passed to ErrorTask.
		File error = new File(MessageExceptionHandler.ErrorPath);
		if (error != null && error.exists()) {
			new ErrorTask(this).setFile(error).exec();
		}
		initImageLoader(this);
		
		try {
			// If the package lookup fails, versionName stays null.
			PackageInfo info =getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName=info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// unregisterReceiver removes the receiver for both filters registered in onCreate.
		unregisterReceiver(mModel);
	}

	// AnallLauncher完成后，初始化LauncherModel
	public LauncherModel setLauncher(AnallLauncher l) {
		// Until this runs, mLauncher is null: compoundCellScreenshot returns null and
		// getPickSpecial returns 0.
		mModel.initialize(l);
		mLauncher = l;
		return mModel;
	}

	public IconCache getIconCache() {
		return mIconCache;
	}

	public LauncherModel getModel() {
		return mModel;
	}

	public Bitmap compoundCellScreenshot() {
		return mLauncher == null ? null : mLauncher.compoundScreenshot();
	}

	public void setParam(Object obj) {
		mParamObjs = obj;
	}

	/**
	 * One-shot handoff: the first call returns what setParam stored, and later calls return null
	 * until it is set again.
	 */
	public Object getParam() {
		Object temp = mParamObjs;
		mParamObjs = null;
		return temp;
	}

	public int getPickSpecial() {
		return mLauncher == null ? 0 : mLauncher.getPickSpecialValue();
	}

	/**
	 * Stores the bits that differ between the two values. For example, old 5 (0101) and new 3
	 * (0011) give 6 (0110), and equal values give 0.
	 */
	public void setSpecialValue(int old, int newValue) {
		mSpecialValue = old ^ newValue;
	}

	/**
	 * Returns the pending XOR result and resets it to -1, which signals that nothing is pending.
	 */
	public int getChangeSpecial() {
		int tmp = mSpecialValue;
		mSpecialValue = -1;
		return tmp;
	}

	public SimpleCellView getSCView() {
		return mSCView;
	}

	public void setSCView(SimpleCellView scView) {
		this.mSCView = scView;
	}

	/**
	 * Sets the flag to 0 so that getChangeOnline reports a change. The list and the flag are read
	 * and cleared separately.
	 */
	public void setOnlineCell(List<CellInfo> list) {
		mOnlineValue = 0;
		mCellList = list;
	}

	public List<CellInfo> getOnlineCell() {
		List<CellInfo> list = mCellList;
		mCellList = null;
		return list;
	}

	public int getChangeOnline() {
		int tmp = mOnlineValue;
		mOnlineValue = -1;
		return tmp;
	}

	public void setWallpaper() {
		// Runs off the calling thread as a daemon, so it does not keep the process alive. Any
		// failure to open the asset or set the wallpaper is ignored, and the stream is closed in
		// finally.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream is = null;
				try {
					is = getAssets().open("wallpaper/default.jpg");
					if (is != null) {
						WallpaperManager wm = (WallpaperManager) AnallApp.this
								.getSystemService(Context.WALLPAPER_SERVICE);
						wm.setStream(is);
					}
				} catch (Exception e) {
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (Exception e) {
						}
					}
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Sets the avatar drawable as both the loading and empty-URI image, turns on memory and disk
	 * caching, names disk files by MD5 in an unlimited cache, and loads the newest requests first
	 * (LIFO). Exceptions, StackOverflowError and OutOfMemoryError are all swallowed, which leaves
	 * ImageLoader uninitialized.
	 */
	private void initImageLoader(Context context) {
		try {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.login_avatar)
					.showImageForEmptyUri(R.drawable.login_avatar)
					.cacheInMemory().cacheOnDisc().build();
			File cacheDir = StorageUtils.getOwnCacheDirectory(context,
					"UniversalImageLoader/Cache");
			ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
					context).threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.discCache(new UnlimitedDiscCache(cacheDir))
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.defaultDisplayImageOptions(options).build();
			ImageLoader.getInstance().init(configuration);
		} catch (Exception ex) {

		} catch (StackOverflowError e) {

		} catch (OutOfMemoryError e2) {

		}
	}
	
	public ScreenInfo getScreen(){
		return mScreenInfo;
	}
}
