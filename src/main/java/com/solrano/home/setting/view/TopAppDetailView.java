/*
 * Detail page for one store app, built either as a vertical detail layout or as a horizontal strip
 * of screenshots. mType picks the scroll container in createView and the builder in onLoadOver, so
 * both follow the same value. onViewMovingFront starts TopAppDetailTask while nothing has loaded;
 * onLoadOver stores mInfo and mPics, clears mContent and rebuilds it. The download button's label
 * and its click action both follow the installed check plus the DownloadHandler file state, so
 * what it shows matches what a tap does. mPaused starts true and is cleared only by
 * onViewMovingFront or onResume, so refresh does nothing before one of those.
 */
package com.solrano.home.setting.view;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.common.task.BaseTask;
import com.app.common.utils.ViewHelper;
import com.solrano.home.R;
import com.solrano.home.bll.TopAppDetailBll;
import com.solrano.home.download.DownloadHandler;
import com.solrano.home.download.DownloadManager;
import com.solrano.home.download.FileSeed;
import com.solrano.home.setting.TopAppDetailAct;
import com.solrano.home.setting.bean.TopAppInfo;
import com.solrano.home.setting.bean.TopAppPicInfo;
import com.solrano.home.task.TopAppDetailTask;
import com.solrano.home.util.BitmapCache;
import com.solrano.home.util.ImageLoader;
import com.solrano.home.util.TopAppUtil;
import com.solrano.home.view.LoadingText;
import com.solrano.home.view.MyImageView;

import java.util.List;

/**
 * 应用详情的一页：0 详情（图标、版本、大小、评分、下载按钮、介绍），1 截图（横向滑动）。
 * 第一次到前面时向 TopAppDetail 接口取 "appid=id" 的详情；refresh() 更新下载按钮（下载广播时调用），
 * onPause() 之后不再更新，直到页面再回到前面。
 */
public class TopAppDetailView implements SettingView {

	/** 应用详情接口 */
	public static final String APP_DETAIL_URL = "http://client.example/wp8/TopAppDetail.aspx";

	private TopAppDetailAct mAct;
	private int mAppId;
	/**
	 * 0 builds the detail layout; any other value builds the screenshot strip.
	 */
	private int mType;
	private View mMainView;
	private LinearLayout mContent;
	private LoadingText mLoadView;
	private TopAppInfo mInfo;
	private List<TopAppPicInfo> mPics;
	/**
	 * Blocks a second request while one is running; cleared in onLoadOver whether or not data came
	 * back.
	 */
	private boolean mLoading;
	/**
	 * Starts true, so refresh does nothing until the page first comes to the front or resumes.
	 */
	private boolean mPaused = true;
	/**
	 * The same string for every instance, the simple name of TopAppDetailAct, passed as the owner
	 * to image binding and BitmapCache.
	 */
	private final String mOwner;

	/**
	 * Created only by showDetails; stays null on the screenshot page, which refresh checks before
	 * touching it.
	 */
	private Button mDownloadBtn;
	private TextView mStateText;

	public TopAppDetailView(TopAppDetailAct act, int id, int type) {
		mAct = act;
		mAppId = id;
		mType = type;
		mOwner = TopAppDetailAct.class.getSimpleName();
		createView();
	}

	private void createView() {
		int spacing = (int) ViewHelper.getDimension(mAct, 12);
		LinearLayout lay = new LinearLayout(mAct);
		lay.setOrientation(LinearLayout.VERTICAL);
		mLoadView = PageViewHelper.addLoadingView(mAct, lay);
		mContent = new LinearLayout(mAct);
		if (mType == 0) {
			mContent.setOrientation(LinearLayout.VERTICAL);
			ScrollView sv = new ScrollView(mAct);
			sv.setFadingEdgeLength(0);
			sv.addView(mContent);
			// Zero height with weight 1 gives the scroller the height left beside the loading
			// view.
			lay.addView(sv, ViewHelper.getLLParam(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		} else {
			mContent.setOrientation(LinearLayout.HORIZONTAL);
			HorizontalScrollView hsv = new HorizontalScrollView(mAct);
			hsv.setFadingEdgeLength(0);
			hsv.addView(mContent);
			lay.addView(hsv, ViewHelper.getLLParam(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		}
		lay.setPadding(spacing, 0, spacing, spacing);
		mMainView = lay;
	}

	private void onLoadTask() {
		if (mLoading) {
			return;
		}
		mLoading = true;
		mLoadView.setVisibility(View.VISIBLE);
		mLoadView.startAnimation();
		// The query is appid=<id>; for example app 1024 sends appid=1024.
		new TopAppDetailTask(mAct, APP_DETAIL_URL, "appid=" + mAppId).setTaskListener(
				new BaseTask.TaskListener() {
					@Override
					public void onTaskStart(int taskId, boolean reload) {
					}

					@Override
					public void onTaskEnd(int taskId, boolean reload, Message msg) {
						onLoadOver((TopAppDetailBll) msg.obj);
					}
				}).exec();
	}

	private void onLoadOver(TopAppDetailBll bll) {
		mLoading = false;
		mLoadView.setVisibility(View.GONE);
		mLoadView.stopAnimation();
		// On failure mInfo stays null, so the next onViewMovingFront tries again, and the content
		// already shown is kept.
		if (bll == null || bll.getAppInfo() == null) {
			return;
		}
		mInfo = bll.getAppInfo();
		mPics = bll.getPicList();
		// Cleared first so a repeated load replaces the content instead of adding a second copy.
		mContent.removeAllViews();
		if (mType == 0) {
			showDetails();
		} else {
			showScreenshots();
		}
	}

	private void showDetails() {
		int iconSize = (int) ViewHelper.getDimension(mAct, 72);
		LinearLayout head = new LinearLayout(mAct);
		head.setOrientation(LinearLayout.HORIZONTAL);
		head.setGravity(Gravity.CENTER_VERTICAL);
		ImageView icon = new MyImageView(mAct);
		icon.setBackgroundColor(mAct.mThemeColor);
		head.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
		// Prefers getIcon2 and falls back to getIcon when it is empty; if both are empty no image
		// is bound and the theme-colored square stays.
		String iconUrl = TextUtils.isEmpty(mInfo.getIcon2()) ? mInfo.getIcon() : mInfo.getIcon2();
		if (!TextUtils.isEmpty(iconUrl)) {
			PageViewHelper.bindImage(mOwner, icon, iconUrl, ImageLoader.convertURLToCache(iconUrl),
					iconSize, iconSize);
		}
		LinearLayout texts = new LinearLayout(mAct);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding((int) ViewHelper.getDimension(mAct, 12), 0, 0, 0);
		texts.addView(text(mInfo.getName(), 22));
		// nonNull keeps String.format from printing the word null for a missing field.
		texts.addView(text(String.format(mAct.getString(R.string.theme_dt_version),
				nonNull(mInfo.getVsName())), 14));
		texts.addView(text(String.format(mAct.getString(R.string.theme_dt_size),
				nonNull(mInfo.getFileSize())), 14));
		texts.addView(createStars(mInfo.getStar()));
		head.addView(texts, ViewHelper.getLLParam(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		mContent.addView(head);

		mContent.addView(text(String.format(mAct.getString(R.string.theme_dt_downtime),
				mInfo.getDownCount()), 14));
		mContent.addView(text(String.format(mAct.getString(R.string.theme_dt_time),
				nonNull(mInfo.getTime())), 14));

		mDownloadBtn = new Button(mAct);
		mDownloadBtn.setBackgroundResource(mAct.getSelectorButton());
		mDownloadBtn.setTextColor(mAct.getSelectorTextColor());
		mDownloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDownloadClick();
			}
		});
		LinearLayout.LayoutParams lp = ViewHelper.getLLParam(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// setMargins takes raw pixels, so this gap is 20 px on every screen density.
		lp.setMargins(0, 20, 0, 0);
		mContent.addView(mDownloadBtn, lp);
		mStateText = text("", 12);
		mContent.addView(mStateText);

		TextView title = text(mAct.getString(R.string.app_profile), 20);
		title.setPadding(0, 20, 0, 0);
		mContent.addView(title);
		// Shows getContent when present, otherwise getIntro, and empty text if both are missing.
		mContent.addView(text(TextUtils.isEmpty(mInfo.getContent()) ? nonNull(mInfo.getIntro())
				: mInfo.getContent(), 16));
		// Fills in the button label and percent at once; mPaused must already be false for this to
		// do anything.
		refresh();
	}

	private void showScreenshots() {
		DisplayMetrics dm = mAct.getResources().getDisplayMetrics();
		// Each frame is sized from the screen's short and long sides, so it keeps a portrait shape
		// in either orientation; a 1080x1920 screen gives 648x1152 px.
		int w = (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.6f);
		int h = (int) (Math.max(dm.widthPixels, dm.heightPixels) * 0.6f);
		int gap = (int) ViewHelper.getDimension(mAct, 10);
		// With no pictures the strip shows the no_preview text instead of staying empty.
		if (mPics == null || mPics.isEmpty()) {
			mContent.addView(text(mAct.getString(R.string.no_preview), 18));
			return;
		}
		for (TopAppPicInfo pic : mPics) {
			ImageView iv = new MyImageView(mAct);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setBackgroundColor(mAct.getSecondBgColor());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
			// Top and right margins only, so shots sit gap px apart with no left offset before the
			// first.
			lp.setMargins(0, gap, gap, 0);
			mContent.addView(iv, lp);
			// Prefers getActUrl and falls back to getPrevUrl; a shot with neither keeps only its
			// background color.
			String url = TextUtils.isEmpty(pic.getActUrl()) ? pic.getPrevUrl() : pic.getActUrl();
			if (!TextUtils.isEmpty(url)) {
				// The cache name is TOP_APP_GALLERY plus the hex of url.hashCode(), so the same
				// URL always maps to the same name.
				PageViewHelper.bindImage(mOwner, iv, url,
						TopAppUtil.TOP_APP_GALLERY + Integer.toHexString(url.hashCode()), w, h);
			}
		}
	}

	private LinearLayout createStars(int star) {
		LinearLayout ll = new LinearLayout(mAct);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		int size = (int) ViewHelper.getDimension(mAct, 16);
		// Always five stars: the first star of them use h_star_01 and the rest h_star_02, so star
		// 3 gives three and two, and star 0 or below gives five h_star_02.
		for (int i = 0; i < 5; i++) {
			ImageView iv = new MyImageView(mAct);
			iv.setImageBitmap(BitmapCache.getBitmapResource(mAct, mOwner,
					i < star ? R.drawable.h_star_01 : R.drawable.h_star_02, 16, 16, 0));
			ll.addView(iv, new LinearLayout.LayoutParams(size, size));
		}
		return ll;
	}

	private TextView text(String s, int size) {
		TextView tv = new TextView(mAct);
		tv.setTextSize(size);
		tv.setTextColor(mAct.mTitleColorValue);
		tv.setText(s);
		return tv;
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	private boolean isInstalled() {
		// Reads mInfo, so it is only called after mInfo has been checked as non-null.
		return PageViewHelper.isInstalled(mAct, mInfo.getPkName());
	}

	private void onDownloadClick() {
		if (mInfo == null) {
			return;
		}
		// The state is read before choosing, so an installed app is launched unless the state is
		// 2, in which case TopAppUtil.download gets the state instead.
		int state = DownloadHandler.getInstance(mAct).getFileState(mInfo.getDownUrl());
		if (isInstalled() && state != 2) {
			PageViewHelper.launch(mAct, mInfo.getPkName());
		} else {
			TopAppUtil.download(mAct, mInfo, state);
		}
		// Updates the label at once instead of waiting for the next outside call to refresh.
		refresh();
	}

	/**
	 * 按当前下载状态更新下载按钮和进度
	 */
	public void refresh() {
		// Does nothing while paused, on the screenshot page where no button exists, or before the
		// details have loaded.
		if (mPaused || mDownloadBtn == null || mInfo == null) {
			return;
		}
		String url = mInfo.getDownUrl();
		int state = DownloadHandler.getInstance(mAct).getFileState(url);
		// Same rule as onDownloadClick, so the label names what a tap will do.
		if (isInstalled() && state != 2) {
			mDownloadBtn.setText(R.string.open_app);
		} else {
			mDownloadBtn.setText(TopAppUtil.getResId(state));
		}
		FileSeed seed = DownloadManager.getInstance().mRecodeInfo.isExisted(url);
		// A percent is shown only when a record with a known size exists and the state is not 8;
		// with integer division, 300 of 1200 loaded gives 30000 / 1200 = 25%.
		if (seed != null && seed.getFileSize() > 0 && state != 8) {
			mStateText.setText(seed.getLoadedSize() * 100 / seed.getFileSize() + "%");
		} else {
			mStateText.setText("");
		}
	}

	/**
	 * 界面暂停或页面离开前面：不再更新
	 */
	public void onPause() {
		// Only sets the flag; a load already running still finishes and builds the content, but
		// its refresh call returns early.
		mPaused = true;
	}

	@Override
	public View getView() {
		return mMainView;
	}

	@Override
	public void onViewMovingFront() {
		// Unpaused before loading, so the refresh inside showDetails can fill in the button when
		// the result arrives.
		mPaused = false;
		if (mInfo == null) {
			onLoadTask();
		} else {
			refresh();
		}
	}

	@Override
	public void onResume() {
		mPaused = false;
		refresh();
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
		return null;
	}
}
