/*
 * Shows one theme picture page of a ThemeDetailAct, the preview for type 0 and a screenshot for
 * any other type, plus a progress bar for the theme's download. setImgUrl sets the URLs and comes
 * before onViewMovingFront, which loads the picture until one is shown: from the activity's saved
 * bitmaps when offline, otherwise a scaled image first and then the full one. setProgress, run
 * after that and on each resume, reads the download record for the theme's URL and writes the
 * percentage and visibility into the activity's fields before applying them to the bar.
 */
package com.solrano.home.setting.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.solrano.home.R;
import com.solrano.home.db.DBDownload;
import com.solrano.home.download.FileSeed;
import com.solrano.home.setting.ThemeDetailAct;
import com.solrano.home.util.BitmapCache;
import com.solrano.home.util.ImageLoader;

public class ScaleBitmapView implements SettingView {

	private View mMainView;
	private ThemeDetailAct mAct;
	private ImageView mImageView;
	private ImageView mIvDefault;
	private LinearLayout mLoading;
	public ProgressBar mPercent;
	// 大图地址
	private String mImgUrl;
	private String mImgScaleUrl;
	// 要显示的图片类型 0为预览大图 1-n为截图
	private int mType;

	/**
	 * True once a non-null bitmap has been shown; setImgUrl clears it so new URLs are loaded on
	 * the next onViewMovingFront.
	 */
	private boolean isLoaded;
	private int screenWidth;

	private int screenHeight;

	public ScaleBitmapView(ThemeDetailAct act, int type) {
		mAct = act;
		mType = type;
		mMainView = LayoutInflater.from(act).inflate(R.layout.layout_theme_pic, null);
		mImageView = (ImageView) mMainView.findViewById(R.id.item_image);
		mLoading = (LinearLayout) mMainView.findViewById(R.id.item_loading);
		mPercent = (ProgressBar) mMainView.findViewById(R.id.pb_percent);
		mIvDefault = (ImageView) mMainView.findViewById(R.id.iv_default);
		mIvDefault.setImageBitmap(BitmapCache.getBitmapResource(mAct, "ThemeDetailAct",
				R.drawable.bg_theme_defalt, 42, 42, 0));
		mPercent.setProgressDrawable(act.getResources().getDrawable(R.drawable.progress_style_orange));
		DisplayMetrics display = mAct.getResources().getDisplayMetrics();
		// Taking the smaller and larger sides gives portrait bounds whatever the orientation: a
		// 1920x1080 landscape screen yields a width of 1080 and a height of 1920 for image
		// decoding.
		screenWidth = Math.min(display.widthPixels, display.heightPixels);
		screenHeight = Math.max(display.widthPixels, display.heightPixels);
		// Only the preview page opens the detail picture on tap.
		if (type == 0) {
			mImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mAct.showDetailPic(mType);
				}
			});
		}
	}

	@Override
	public void onResume() {
		setProgress();
	}

	public void setImgUrl(String imgScaleUrl, String imgUrl) {
		isLoaded = false;
		mImgScaleUrl = imgScaleUrl;
		mImgUrl = imgUrl;
	}

	@Override
	public boolean onBack() {
		return false;
	}

	@Override
	public View getView() {
		return mMainView;
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public LinearLayout[] getBottomBtns() {
		return null;
	}

	@Override
	public void onViewMovingFront() {
		if (!isLoaded) {
			if (!mAct.isOnline()) {
				Bitmap bit = mAct.getSaveBitmap(mType);
				setShowBitmap(bit);
			} else {
				if (TextUtils.isEmpty(mImgUrl)) {
					return;
				}
				Bitmap bit = ImageLoader.getInstance().loadImage("ThemeDetailAct",
						mImgScaleUrl, ImageLoader.convertURLToCache(mImgScaleUrl), new ImageLoader.OnLoadingListener() {

							@Override
							public void onLoading(int loadSize) {
							}

							@Override
							public void onLoaded(Bitmap bitmap) {
							}
						}, screenWidth, screenHeight);

				if (bit != null) {
					setShowBitmap(bit);
				}
				String path = ImageLoader.convertURLToCache(mImgUrl);
				bit = ImageLoader.getInstance().loadImage("ThemeDetailAct", mImgUrl, path,
						new ImageLoader.OnLoadingListener() {

							@Override
							public void onLoading(int loadSize) {
							}

							@Override
							public void onLoaded(Bitmap bitmap) {
								setShowBitmap(bitmap);
							}
						}, screenWidth, screenHeight, 2);
				// If the full image is returned at once it replaces the scaled one; otherwise
				// onLoaded shows it when it arrives.
				if (bit != null) {
					setShowBitmap(bit);
				}
			}
			setProgress();
		}
	}

	private void setShowBitmap(Bitmap bitmap) {
		// A null bitmap still hides the loading layout but leaves isLoaded false, so the next
		// onViewMovingFront tries again.
		isLoaded = bitmap != null;
		mImageView.setImageBitmap(bitmap);
		mLoading.setVisibility(View.GONE);
	}

	private void setProgress() {
		if (mAct.mThemeDetail != null) {
			if (!mAct.isOnline()) {
				mAct.showProgress = View.INVISIBLE;
				mPercent.setVisibility(mAct.showProgress);
			} else {
				mAct.progress = 0;
				String url = mAct.mThemeDetail.downurl;
				FileSeed fileSeed = DBDownload.getInstance().getFileInfo(url);
				if (fileSeed == null) {// 没有下载记录
					fileSeed = new FileSeed(url, "");
				}
				// Any state other than 8 starts with the bar visible; the checks below may hide it
				// again.
				if (fileSeed.getState() != 8) {
					mAct.showProgress = View.VISIBLE;
				} else {
					mAct.showProgress = View.INVISIBLE;
				}
				if (fileSeed.getFileSize() > 0) {
					// Percent of bytes loaded, capped at 99 and floored at 0: 512 of 1024 bytes
					// gives 50, and 1024 of 1024 gives 99. Without a known file size the progress
					// stays 0.
					mAct.progress = (int) (fileSeed.getLoadedSize() * 100 / fileSeed.getFileSize());
					mAct.progress = mAct.progress > 99 ? 99 : mAct.progress;
					if (mAct.progress < 0) {
						mAct.progress = 0;
					}
				}
				// Below 1 percent the bar is hidden unless the record's state is 2.
				if (mAct.progress < 1) {
					if (fileSeed.getState() != 2) {// 小于1不显示
						mAct.showProgress = View.INVISIBLE;
					}
				}
				mPercent.setProgress(mAct.progress);
				mPercent.setVisibility(mAct.showProgress);
			}
		}
	}

}
