/*
 * Shows three large images of a theme, the preview, the wallpaper and the lock screen, each in its
 * own ScaleBitmapView page. A local theme comes through AnallApp.getParam, reads its images from
 * the theme file and gets apply, delete and share buttons. An online theme comes as a positive id,
 * gets its detail from ThemeDetailTask and then gives each page a scaled and a full image URL.
 * Apply can first save the current desk on a background thread before restoring the chosen theme;
 * share needs a logged-in user and runs a key read, a duplicate check and an upload in sequence.
 * mFontView tracks the front page so that resume and back reach only that page.
 */
package com.solrano.home.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.app.common.bll.CResult;
import com.app.common.net.UHttp;
import com.app.common.task.BaseTask;
import com.app.common.utils.UMessage;
import com.solrano.home.AnallApp;
import com.solrano.home.AnallLauncher;
import com.solrano.home.NoSearchAct;
import com.solrano.home.R;
import com.solrano.home.bll.BllThemeDetail;
import com.solrano.home.bll.UploadBll;
import com.solrano.home.bll.UploadCheckBll;
import com.solrano.home.db.ThemeHelper;
import com.solrano.home.download.DownloadHandler;
import com.solrano.home.setting.bean.ThemeDetail;
import com.solrano.home.setting.view.ScaleBitmapView;
import com.solrano.home.task.ThemeDetailTask;
import com.solrano.home.task.UploadCheckTask;
import com.solrano.home.task.UploadTask;
import com.solrano.home.util.BitmapCache;
import com.solrano.home.util.ImageLoader;
import com.solrano.home.view.PopupDialog;
import com.solrano.login.LoginAct;
import com.solrano.login.utils.LoginHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * 主题详情：预览、壁纸、锁屏三页大图。
 * <p>
 * 本地主题由 AnallApp.setParam(Theme) 传入，图片从主题文件读，底部可应用、删除、分享（上传）；
 * 在线主题以 extra "extral_id" 传入主题 id，取主题详情后按地址加载图片。点预览图全屏显示。
 */
public class ThemeDetailAct extends ViewPageAct {

	public static final String EXTRAL_ID = "extral_id";

	/** 主题上传接口 */
	private static final String UPLOAD_URL = "http://client.example/wp8/ThemeAdd.aspx";

	/** 在线主题的详情，本地主题为 null */
	public ThemeDetail mThemeDetail;
	/** 主题文件下载进度条是否显示 */
	public int showProgress = View.INVISIBLE;
	/** 主题文件下载进度 0..99 */
	public int progress;

	/**
	 * Set only for local or installed themes; null marks an online theme, which is what isOnline
	 * tests.
	 */
	private ThemeHelper.Theme mTheme;
	/**
	 * A value greater than 0 selects the online path in initData.
	 */
	private int mThemeId;
	private ArrayList<ScaleBitmapView> mViewLists;
	private View mFontView;
	private LinearLayout[] mBottomBtns;
	/**
	 * Remembers that sharing was interrupted by the login screen, so onResume can start it again
	 * once a user id exists.
	 */
	private boolean isToShare;

	@Override
	protected void initData() {
		mThemeId = getIntent().getIntExtra(EXTRAL_ID, 0);
		// A missing or non-positive id means a local theme must have been passed through AnallApp;
		// anything else closes the screen.
		if (mThemeId <= 0) {
			Object param = AnallApp.getInstance().getParam();
			if (param instanceof ThemeHelper.Theme) {
				mTheme = (ThemeHelper.Theme) param;
			}
			if (mTheme == null) {
				finish();
				return;
			}
		}
		mTitleBar.setText(mTheme != null ? mTheme.mName : getString(R.string.theme_detail));
		mViewLists = new ArrayList<ScaleBitmapView>(3);
		// The type numbers 0, 2 and 3 match the cases in getActUrl, getScaleUrl and getSaveBitmap,
		// and the list order matches the three pages added below and the types loop in loadDetail.
		mViewLists.add(new ScaleBitmapView(this, 0));
		mViewLists.add(new ScaleBitmapView(this, 2));
		mViewLists.add(new ScaleBitmapView(this, 3));
		addPage(getString(R.string.preview), mViewLists.get(0).getView());
		addPage(getString(R.string.theme_wallpaper), mViewLists.get(1).getView());
		addPage(getString(R.string.theme_lock), mViewLists.get(2).getView());
		if (mTheme != null) {
			createBottomBtns();
		} else {
			// Online themes get no bottom buttons.
			addBottomBtn(null);
			loadDetail();
		}
		// The first page is brought to the front explicitly so it receives onViewMovingFront
		// before any swipe.
		onViewToFont(viewlist.get(0));
	}

	/**
	 * 在线主题：true；本地或已安装的主题：false
	 */
	public boolean isOnline() {
		return mTheme == null;
	}

	/**
	 * 本地主题文件里的图片，type 见 ThemeHelper.getSaveBitmap（0 预览，1 截图，2 壁纸，3 锁屏）
	 */
	public Bitmap getSaveBitmap(int type) {
		// An online theme has no theme file, so it gets null here.
		if (mTheme == null) {
			return null;
		}
		Bitmap bitmap = ThemeHelper.getSaveBitmap(this, mTheme, type, false);
		if (bitmap == null && type == 0) {
			// 没有预览图的旧主题用截图
			bitmap = ThemeHelper.getSaveBitmap(this, mTheme, 1, true);
		}
		return bitmap;
	}

	/**
	 * 全屏显示大图：本地主题显示主题截图，在线主题显示已下载的大图
	 */
	public void showDetailPic(int type) {
		// For a local theme only the theme itself is passed on; the next screen reads its own
		// image from it.
		if (mTheme != null) {
			AnallApp.getInstance().setParam(mTheme);
		} else {
			String url = getActUrl(type);
			Bitmap bitmap = null;
			// The full image is read only from the ImageLoader cache; if it is not there yet, or
			// decoding runs out of memory, the user sees the loading message instead.
			if (!TextUtils.isEmpty(url)) {
				File file = new File(ImageLoader.convertURLToCache(url));
				if (file.exists()) {
					try {
						bitmap = BitmapFactory.decodeFile(file.getPath());
					} catch (OutOfMemoryError e) {
					}
				}
			}
			if (bitmap == null) {
				UMessage.show(this, R.string.loading_text);
				return;
			}
			// ThemeShotDetailAct 结束时回收这张图，所以传新解码的一份
			AnallApp.getInstance().setParam(bitmap);
		}
		startActivity(new Intent(this, ThemeShotDetailAct.class));
	}

	/**
	 * Returns null before the detail has loaded and for any type other than 0, 2 or 3.
	 */
	private String getActUrl(int type) {
		if (mThemeDetail == null) {
			return null;
		}
		switch (type) {
		case 0:
			return mThemeDetail.actFullscreenurl;
		case 2:
			return mThemeDetail.actpaperurl;
		case 3:
			return mThemeDetail.actlockurl;
		}
		return null;
	}

	/**
	 * Needs mThemeDetail to be set; it is only called from loadDetail, after that assignment.
	 */
	private String getScaleUrl(int type) {
		switch (type) {
		case 0:
			return mThemeDetail.fullscreenurl;
		case 2:
			return mThemeDetail.paperurl;
		case 3:
			return mThemeDetail.lockUrl;
		}
		return null;
	}

	private void loadDetail() {
		new ThemeDetailTask(this, mThemeId).setReload(true).setTaskListener(new BaseTask.TaskListener() {
			@Override
			public void onTaskStart(int taskId, boolean reload) {
			}

			@Override
			public void onTaskEnd(int taskId, boolean reload, Message msg) {
				BllThemeDetail bll = (BllThemeDetail) msg.obj;
				// A closed screen or an empty reply leaves the pages without URLs.
				if (isFinishing() || bll == null || bll.isEmpty() || bll.mTd == null) {
					return;
				}
				mThemeDetail = bll.mTd;
				mTitleBar.setText(mThemeDetail.name);
				int[] types = { 0, 2, 3 };
				for (int i = 0; i < types.length; i++) {
					// Index i of mViewLists pairs with types[i], the same type each page was
					// created with.
					mViewLists.get(i).setImgUrl(getScaleUrl(types[i]), getActUrl(types[i]));
				}
				// Re-fronts the current page so it picks up the URLs that have just been set.
				if (mFontView != null) {
					onViewToFont(mFontView);
				}
			}
		}).exec();
	}

	private void createBottomBtns() {
		mBottomBtns = new LinearLayout[3];
		// Button order is apply, delete, share; each button gets two icons.
		mBottomBtns[0] = createBottomBtn(getString(R.string.theme_menu_apply), new int[] {
				R.drawable.an_play_b, R.drawable.an_play_w });
		mBottomBtns[1] = createBottomBtn(getString(R.string.theme_menu_del), new int[] {
				R.drawable.an_del_b, R.drawable.an_del_w });
		mBottomBtns[2] = createBottomBtn(getString(R.string.theme_menu_share), new int[] {
				R.drawable.an_share_b, R.drawable.an_share_w });
		mBottomBtns[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyTheme();
			}
		});
		mBottomBtns[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delTheme();
			}
		});
		mBottomBtns[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareTheme();
			}
		});
		if (!mTheme.isLocal()) {
			// 已安装的主题包不能上传
			mBottomBtns[2].setVisibility(View.GONE);
		}
		addBottomBtn(mBottomBtns);
	}

	private void applyTheme() {
		final PopupDialog pd = new PopupDialog(this).setCheckBox(false,
				getString(R.string.theme_save_current));
		pd.setTitle(getString(R.string.warning)).setMsg(getString(R.string.whether_to_select_theme))
				.setOkButton(getString(R.string.ok), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The checkbox decides whether the current desk is saved as a theme first.
						saveAndRestore(pd.isChecked());
					}
				}).setCancelButton(getString(R.string.cancel), null).show();
	}

	private void saveAndRestore(boolean save) {
		final ProgressDialog dialog = ProgressDialog.show(this, getString(R.string.theme_load),
				getString(R.string.please_wait));
		if (save) {
			dialog.setTitle(getString(R.string.theme_save_current));
			// The screenshot is taken on the UI thread before the worker starts; the worker only
			// writes the theme file, named from the current time.
			final Bitmap bit = AnallApp.getInstance().compoundCellScreenshot();
			new Thread() {
				@Override
				public void run() {
					new ThemeHelper().saveTheme(ThemeDetailAct.this,
							ThemeHelper.getAbsThemePath(com.solrano.home.util.Utils.getTime()), bit);
					// Restoring is posted back to the UI thread only after saving returns, so the
					// current desk is saved before it is replaced.
					mRootView.post(new Runnable() {
						@Override
						public void run() {
							restoreTheme(dialog);
						}
					});
				}
			}.start();
		} else {
			restoreTheme(dialog);
		}
	}

	private void restoreTheme(final ProgressDialog dialog) {
		// The flag is set before recovery starts.
		AnallLauncher.isRestore = true;
		dialog.setTitle(getString(R.string.theme_load));
		new ThemeHelper().recoveryTheme(this, mTheme, new ThemeHelper.ThemeRecoverListener() {
			@Override
			public void onRecoveryFinish(final int result) {
				mRootView.post(new Runnable() {
					@Override
					public void run() {
						// The dialog is dismissed only while the activity is alive; a result of 0
						// or less keeps the screen open.
						if (!isFinishing()) {
							dialog.dismiss();
						}
						if (result > 0) {
							// 回到桌面：其余设置界面在 onResume 中结束
							NoSearchAct.mStop = true;
							finish();
						}
					}
				});
			}
		});
	}

	private void delTheme() {
		new PopupDialog(this).setTitle(getString(R.string.warning))
				.setMsg(getString(R.string.whether_to_del_theme))
				.setOkButton(getString(R.string.ok), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A local theme file is deleted directly, with a message only if the
						// delete succeeded, and its download record is removed too; an installed
						// theme package instead starts the system uninstall screen.
						if (mTheme.isLocal()) {
							File f = new File(ThemeHelper.getAbsThemePath(mTheme.mLocalPath));
							if (f.delete()) {
								UMessage.show(ThemeDetailAct.this, R.string.delete_succeed);
							}
							DownloadHandler.getInstance(ThemeDetailAct.this).deleteDownload(
									ThemeHelper.getHisThemePath(),
									mTheme.mLocalPath + ThemeHelper.THEME_FILE_PERFIX);
						} else {
							Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:"
									+ mTheme.mResoveInfo.activityInfo.packageName));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
						// The screen closes right after, whatever the outcome.
						finish();
					}
				}).setCancelButton(getString(R.string.cancel), null).show();
	}

	/**
	 * 分享（上传）本地主题：须登录；先以主题的 keyvalue 检查是否已分享过，再上传主题文件
	 */
	private void shareTheme() {
		LoginHelper helper = new LoginHelper(this);
		// A user id below 1 means no one is logged in.
		if (helper.getUserid() < 1) {
			isToShare = true;
			startActivity(new Intent(this, LoginAct.class));
			return;
		}
		final ProgressDialog dialog = ProgressDialog.show(this, getString(R.string.theme_share),
				getString(R.string.please_wait));
		final String lxt = helper.getUserLxt();
		new ThemeHelper().readKeyValue(this, mTheme.mLocalPath, new ThemeHelper.ThemeReadValueListener() {
			@Override
			public void onReadValueFinish(final int result, final String keyValue) {
				mRootView.post(new Runnable() {
					@Override
					public void run() {
						// Only result 2 with a non-empty key goes on to the check; negative
						// results go to ThemeHelper.showResultInfo with -10 passed as -5, and any
						// other result shows the share failure message.
						if (result != 2 || TextUtils.isEmpty(keyValue)) {
							dialog.dismiss();
							if (result < 0) {
								ThemeHelper.showResultInfo(ThemeDetailAct.this, result == -10 ? -5
										: result);
							} else {
								UMessage.show(ThemeDetailAct.this, R.string.theme_share_fail);
							}
							return;
						}
						checkAndUpload(dialog, keyValue, lxt);
					}
				});
			}
		});
	}

	private void checkAndUpload(final ProgressDialog dialog, String keyValue, final String lxt) {
		new UploadCheckTask(this, keyValue).setTaskListener(new BaseTask.TaskListener() {
			@Override
			public void onTaskStart(int taskId, boolean reload) {
			}

			@Override
			public void onTaskEnd(int taskId, boolean reload, Message msg) {
				UploadCheckBll bll = (UploadCheckBll) msg.obj;
				// A failed check only closes the dialog, so the theme is not uploaded.
				if (bll == null || !CResult.isSuccess(ThemeDetailAct.this, bll.mResult)) {
					dialog.dismiss();
					return;
				}
				// Both values are URL-encoded because they go into a form-style parameter string.
				String params = "lxt=" + UHttp.UrlEncode(lxt) + "&themename="
						+ UHttp.UrlEncode(mTheme.mName);
				String file = ThemeHelper.getAbsThemePath(mTheme.mLocalPath);
				new UploadTask(ThemeDetailAct.this, UPLOAD_URL, params, new String[] { file }, null)
						.setTaskListener(new BaseTask.TaskListener() {
							@Override
							public void onTaskStart(int taskId, boolean reload) {
							}

							@Override
							public void onTaskEnd(int taskId, boolean reload, Message msg) {
								if (!isFinishing()) {
									dialog.dismiss();
								}
								UploadBll up = (UploadBll) msg.obj;
								// Result code 1 counts as success; the server's own text is shown
								// when present, otherwise the default success or failure message.
								if (up != null && up.mResult.mResultCode == 1) {
									UMessage.show(ThemeDetailAct.this, TextUtils.isEmpty(up.result)
											? getString(R.string.theme_share_success) : up.result);
								} else if (up != null && !TextUtils.isEmpty(up.result)) {
									UMessage.show(ThemeDetailAct.this, up.result);
								} else {
									UMessage.show(ThemeDetailAct.this, R.string.theme_share_fail);
								}
							}
						}).exec();
			}
		}).exec();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Retries a share that was waiting on login, and only once the login has produced a user
		// id.
		if (isToShare && new LoginHelper(this).getUserid() > 0) {
			isToShare = false;
			shareTheme();
		}
		if (mFontView != null) {
			for (ScaleBitmapView sv : mViewLists) {
				if (mFontView == sv.getView()) {
					sv.onResume();
					break;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes this activity's name to BitmapCache when the screen is destroyed.
		BitmapCache.destoryOneActivity("ThemeDetailAct");
	}

	@Override
	protected void onViewToFont(View view) {
		// Only the front page is told; no bottom buttons are swapped here, because they are fixed
		// in initData.
		mFontView = view;
		for (ScaleBitmapView sv : mViewLists) {
			if (view == sv.getView()) {
				sv.onViewMovingFront();
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (mViewLists != null) {
			for (ScaleBitmapView sv : mViewLists) {
				// Back goes to the front page first; only if that page returns false does the
				// activity handle it.
				if (keyCode == KeyEvent.KEYCODE_BACK && mFontView == sv.getView()) {
					flag |= sv.onBack();
					break;
				}
			}
		}
		return flag ? true : super.onKeyDown(keyCode, event);
	}
}
