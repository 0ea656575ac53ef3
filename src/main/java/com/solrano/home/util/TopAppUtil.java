/*
 * Helpers for the top-app screens. download() sends an app to a web page, the in-app downloader or
 * the Play Store, depending on its package name and source. The other helpers pick a label, a
 * button drawable and a text color from a download status or a background color, and set an image
 * or a grey placeholder. The path constants place gallery and icon caches under the external data
 * path.
 */
package com.solrano.home.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solrano.home.R;
import com.solrano.home.download.DownloadHandler;
import com.solrano.home.setting.TopAppAct;
import com.solrano.home.setting.bean.TopAppInfo;

import java.io.File;

public class TopAppUtil {

	/**
	 * 刷新
	 */
	public static final int REFRESH_CODE = 200;

	/**
	 * 进度发送广播
	 */
	public static final String APP_DOWNLOAD_BROADCAST_ACTION = "app_download_broadcast_action";

	/**
	 * Cache root shared by the gallery and icon folders below.
	 */
	private static final String PATH = BasePath.DATA_EXSTORAGE_PATH + "cache"
			+ File.separator;

	/**
	 * TopApp GalleryPic path
	 */
	public static final String TOP_APP_GALLERY = PATH + "gallery"
			+ File.separator;

	/**
	 * TopApp ICON path
	 */
	public static final String TOP_APP_ICON = PATH + "icon" + File.separator;

	/**
	 * 下载应用
	 */
	public static void download(Context context, TopAppInfo btApp,
			int downloadStatus) {
		if (btApp != null) {
			// A package name that is really a network URL is opened in a viewer instead of being
			// downloaded.
			if (URLUtil.isNetworkUrl(btApp.getPkName())) {
				Uri uri = Uri.parse(btApp.getPkName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			} else {
				// Source 1 uses the in-app downloader: status 2 opens the download list in
				// TopAppAct, and any other status starts a new download.
				if (btApp.getFromId() == 1) {// home first
					if (downloadStatus == 2) {// 下载中，打开下载页面
						Intent intent = new Intent(context, TopAppAct.class);
						intent.putExtra("view_download", 1);
						context.startActivity(intent);
					} else {
						// 下载
						DownloadHandler.getInstance(context).download(
								btApp.getDownUrl(), btApp.getSaveName(),
								btApp.getName(), btApp.getIcon(),
								btApp.getPkName(), btApp.getVsName());
					}
				} else {// google first
					// Any other source opens the Play Store app for the package, and falls back to
					// the web store page if no activity handles the market URI.
					Intent intent = new Intent(
							android.content.Intent.ACTION_VIEW);
					intent.setPackage("com.android.vending");
					intent.setData(Uri.parse("market://details?id="
							+ btApp.getPkName()));
					try {
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Intent view = new Intent(Intent.ACTION_VIEW);
						view.setData(Uri
								.parse("http://play.google.com/store/apps/details?id="
										+ btApp.getPkName()));
						context.startActivity(view);
					}
				}
			}
		}
	}

	public static void setBitmap(ImageView vBImg, Bitmap bitmap,
			RelativeLayout.LayoutParams p) {
		// A null bitmap leaves the current image and shows a dark grey background as a
		// placeholder; otherwise the background is transparent behind the new bitmap.
		vBImg.setBackgroundColor(bitmap == null ? Color.rgb(67, 67, 67)
				: Color.TRANSPARENT);
		if (bitmap != null) {
			vBImg.setImageBitmap(bitmap);
		}
		if (p != null)
			vBImg.setLayoutParams(p);
	}

	/**
	 * Status 8, 2 and 16 map to the downloaded, downloading and pause labels; any other value,
	 * such as 0, maps to download.
	 */
	public static int getResId(int downloadStatus) {
		int resId;
		switch (downloadStatus) {
		case 8:
			resId = R.string.downloaded;
			break;
		case 2:
			resId = R.string.downloading;
			break;
		case 16:
			resId = R.string.pause;
			break;
		default:
			resId = R.string.download;
			break;
		}
		return resId;
	}

	/**
	 * Uses the same status mapping as getResId to pick a 46x46 button image through BitmapCache
	 * with opStr passed along. White text selects the "_b" variant of each image.
	 */
	public static Drawable getDrawable(Context context, String opStr,
			int downloadStatus, int btnTxtColor) {
		Drawable btnDrawable;
		int btnWidth = 46;
		int btnHeight = 46;
		switch (downloadStatus) {
		case 8:
			if (btnTxtColor == Color.WHITE) {
				btnDrawable = BitmapCache.getDrawable(context, opStr,
						R.drawable.btn_h_install_b, btnWidth, btnHeight, 0);
			} else {
				btnDrawable = BitmapCache.getDrawable(context, opStr,
						R.drawable.btn_h_install, btnWidth, btnHeight, 0);
			}
			break;
		case 2:
			if (btnTxtColor == Color.WHITE) {
				btnDrawable = BitmapCache.getDrawable(context, opStr,
						R.drawable.btn_h_stop_b, btnWidth, btnHeight, 0);
			} else {
				btnDrawable = BitmapCache.getDrawable(context, opStr,
						R.drawable.btn_h_stop, btnWidth, btnHeight, 0);
			}
			break;
		case 16:
			if (btnTxtColor == Color.WHITE) {
				btnDrawable = BitmapCache.getDrawable(context, opStr,
						R.drawable.btn_h_loading_b, btnWidth, btnHeight, 0);
			} else {
				btnDrawable = BitmapCache.getDrawable(context, opStr,
						R.drawable.btn_h_loading, btnWidth, btnHeight, 0);
			}
			break;
		default:
			if (btnTxtColor == Color.WHITE) {
				btnDrawable = BitmapCache.getDrawable(context, opStr,
						R.drawable.btn_h_download_b, btnWidth, btnHeight, 0);
			} else {
				btnDrawable = BitmapCache.getDrawable(context, opStr,
						R.drawable.btn_h_download, btnWidth, btnHeight, 0);
			}
			break;
		}
		return btnDrawable;
	}

	public static int getTextColor(int bgColor) {
		// A white background gets black text; any other background gets light grey, rgb(160, 160,
		// 160).
		return bgColor == Color.WHITE ? Color.BLACK : Color.rgb(160, 160, 160);
	}

}
