/*
 * Static helpers that build and style the widgets shared by list pages: pull-to-refresh lists,
 * hidden loading and empty views, text lines and row buttons. bindImage combines ImageLoader with
 * a URL tag on the ImageView so that recycled rows ignore late downloads; bindAppIcon uses it for
 * store app icons. isInstalled and launch query the PackageManager by package name.
 */
package com.solrano.home.setting.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.common.utils.ViewHelper;
import com.solrano.home.R;
import com.solrano.home.setting.ViewPageAct;
import com.solrano.home.setting.bean.TopAppInfo;
import com.solrano.home.util.ImageLoader;
import com.solrano.home.util.TopAppUtil;
import com.solrano.home.view.LoadingText;
import com.solrano.home.view.PullToRefreshBase;
import com.solrano.home.view.PullToRefreshListView;

/**
 * 主题、应用商店各页共用的视图：列表、加载提示、空提示、行内文字和按钮、网络图片，以及应用是否已安装、打开应用。
 */
final class PageViewHelper {

	private PageViewHelper() {
	}

	/**
	 * 下拉列表：标题色文字，先不能拉（第一次加载成功后才打开），列表样式见 {@link #styleList(ListView, ViewPageAct)}
	 */
	static PullToRefreshListView createListView(ViewPageAct act) {
		PullToRefreshListView listView = new PullToRefreshListView(act);
		listView.setTextColor(act.mTitleColorValue);
		listView.setDividerHeight(0);
		// Pulling stays off here; callers turn it on once content has loaded.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		styleList(listView.getRefreshableView(), act);
		return listView;
	}

	/**
	 * 选中色为第二背景色，透明的缓存色，无渐隐边
	 */
	static void styleList(ListView lv, ViewPageAct act) {
		lv.setSelector(new ColorDrawable(act.getSecondBgColor()));
		lv.setCacheColorHint(Color.TRANSPARENT);
		lv.setFadingEdgeLength(0);
	}

	/**
	 * 行间留 spacing 的透明间隔
	 */
	static void setSpacing(ListView lv, int spacing) {
		lv.setDivider(new ColorDrawable(Color.TRANSPARENT));
		lv.setDividerHeight(spacing);
	}

	/**
	 * 在 lay 下方加一个先隐藏的“加载中”
	 */
	static LoadingText addLoadingView(ViewPageAct act, LinearLayout lay) {
		LoadingText loadView = new LoadingText(act);
		loadView.setGravity(Gravity.CENTER);
		loadView.setText(act.getString(R.string.loading_text), act.mTitleColorValue);
		// The view starts hidden, and callers show it and start its animation themselves.
		loadView.setVisibility(View.GONE);
		lay.addView(loadView, ViewHelper.getLLParam(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return loadView;
	}

	/**
	 * 在 lay 下方加一个先隐藏的“没有内容”
	 */
	static TextView addEmptyView(ViewPageAct act, LinearLayout lay) {
		TextView emptyView = new TextView(act);
		emptyView.setTextSize(18);
		emptyView.setTextColor(act.mTitleColorValue);
		emptyView.setText(R.string.no_content);
		emptyView.setVisibility(View.GONE);
		lay.addView(emptyView, ViewHelper.getLLParam(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return emptyView;
	}

	/**
	 * 隐藏并停下显示中的“加载中”
	 */
	static void hideLoading(LoadingText loadView) {
		// Only a visible view is hidden and stopped, so calling this twice, or before the view is
		// shown, does nothing.
		if (loadView.getVisibility() == View.VISIBLE) {
			loadView.setVisibility(View.GONE);
			loadView.stopAnimation();
		}
	}

	/**
	 * 在 parent 中加一行单行文字
	 */
	static TextView addText(Context context, LinearLayout parent, int size, int color) {
		TextView tv = new TextView(context);
		tv.setTextSize(size);
		tv.setSingleLine(true);
		tv.setTextColor(color);
		parent.addView(tv);
		return tv;
	}

	/**
	 * 在行的右侧加一个文字按钮（下载、打开、卸载等）
	 */
	static TextView addRowButton(ViewPageAct act, LinearLayout row) {
		TextView button = new TextView(act);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(12);
		button.setTextColor(act.mTitleColorValue);
		button.setPadding(10, 0, 10, 0);
		row.addView(button, ViewHelper.getLLParam(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return button;
	}

	/**
	 * 把 url 的图片（缓存在 cachePath）显示到 iv。iv 记下 url，列表行被复用后迟到的图片不再显示。
	 */
	static void bindImage(String owner, final ImageView iv, final String url, String cachePath,
			int width, int height) {
		// The tag is set and the old image cleared before loading, so a reused row never shows the
		// previous row's picture while it waits.
		iv.setTag(url);
		iv.setImageBitmap(null);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// A non-null return is shown at once. The listener's bitmap is shown only if the view's
		// tag still equals this url: a row bound to url A and then rebound to url B ignores A's
		// late result.
		Bitmap bm = ImageLoader.getInstance().loadImage(owner, url, cachePath,
				new ImageLoader.OnLoadingListener() {
					@Override
					public void onLoading(int loadSize) {
					}

					@Override
					public void onLoaded(Bitmap bitmap) {
						if (bitmap != null && url.equals(iv.getTag())) {
							iv.setImageBitmap(bitmap);
						}
					}
				}, width, height);
		if (bm != null) {
			iv.setImageBitmap(bm);
		}
	}

	/**
	 * 应用图标，缓存在 TopAppUtil.TOP_APP_ICON 下（商店磁贴轮流显示这些图标）
	 */
	static void bindAppIcon(String owner, ImageView iv, TopAppInfo info, int size) {
		// For app id 57 the cache file is TOP_APP_ICON followed by "app57.png", and the icon is
		// loaded as a square with sides of size pixels.
		bindImage(owner, iv, info.getIcon(), TopAppUtil.TOP_APP_ICON + "app" + info.getAppId()
				+ ".png", size, size);
	}

	static boolean isInstalled(Context context, String pkg) {
		// A null or empty name counts as not installed without asking the PackageManager;
		// NameNotFoundException also gives false.
		if (TextUtils.isEmpty(pkg)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 打开应用 pkg（有启动界面时）
	 */
	static void launch(Context context, String pkg) {
		// A package with no launch intent is ignored silently.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(pkg);
		if (launch != null) {
			context.startActivity(launch);
		}
	}
}
