/*
 * One class serves two store pages chosen by mType: 0 lists store apps with download records, any
 * other value lists installed user apps. Coming to the front or resuming calls reload, which
 * rebuilds the list from the saved store lists read with UObjectIO or from PackageManager, then
 * schedules MSG_REFRESH. While mFront is true the handler reruns filterDownloads or just redraws
 * the rows, then schedules itself again. onPause clears mFront and removes pending messages, which
 * ends the loop. Both adapters use the row layout from createRow and read list fields that are
 * replaced whole rather than edited.
 */
package com.solrano.home.setting.view;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.common.utils.UObjectIO;
import com.app.common.utils.ViewHelper;
import com.solrano.home.R;
import com.solrano.home.download.DownloadHandler;
import com.solrano.home.download.DownloadManager;
import com.solrano.home.download.FileSeed;
import com.solrano.home.setting.TopAppAct;
import com.solrano.home.setting.TopAppDetailAct;
import com.solrano.home.setting.bean.TopAppCateInfo;
import com.solrano.home.setting.bean.TopAppInfo;
import com.solrano.home.util.CachePathUtil;
import com.solrano.home.util.TopAppUtil;
import com.solrano.home.view.MyImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * 应用商店的管理页。
 * <ul>
 * <li>0 下载管理：商店列表中已有下载记录的应用及其进度；点击暂停/继续/安装，长按删除下载。</li>
 * <li>1 应用管理：已安装的非系统应用；点击打开，按钮卸载。</li>
 * </ul>
 * 页面在前面时每 2 秒刷新一次。
 */
public class TopAppDownloadView implements SettingView {

	private static final int MSG_REFRESH = 1;
	private static final int REFRESH_DELAY = 2000;

	private TopAppAct mAct;
	private int mType;
	private View mMainView;
	private ListView mListView;
	private TextView mEmptyView;
	private BaseAdapter mAdapter;
	/**
	 * Store apps with a download record, in saved-list order with repeated URLs dropped; rebuilt
	 * by filterDownloads.
	 */
	private List<TopAppInfo> mDownloads = new ArrayList<TopAppInfo>();
	/** 保存的商店列表中的全部应用 */
	private List<TopAppInfo> mStoreApps = new ArrayList<TopAppInfo>();
	/**
	 * Installed non-system apps other than this one, sorted by label; filled only when mType is
	 * not 0.
	 */
	private List<PackageInfo> mInstalled = new ArrayList<PackageInfo>();
	/**
	 * The handler reschedules only while this is true, so clearing it ends the refresh loop even
	 * if a message is already queued.
	 */
	private boolean mFront;
	private final String mOwner;
	/**
	 * Secondary text color derived from the activity background color once, at construction.
	 */
	private final int mTextColor;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Download rows are rebuilt to pick up new and removed records; installed rows are
			// only redrawn, so a newly installed app appears only after the next reload.
			if (msg.what == MSG_REFRESH && mFront) {
				if (mType == 0) {
					filterDownloads();
				} else {
					mAdapter.notifyDataSetChanged();
				}
				sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_DELAY);
			}
		}
	};

	public TopAppDownloadView(TopAppAct act, int type) {
		mAct = act;
		mType = type;
		mOwner = TopAppAct.class.getSimpleName();
		mTextColor = TopAppUtil.getTextColor(act.mbgColorValue);
		createView();
	}

	private void createView() {
		int spacing = (int) ViewHelper.getDimension(mAct, 12);
		LinearLayout lay = new LinearLayout(mAct);
		lay.setOrientation(LinearLayout.VERTICAL);
		// Added before the list so the empty text sits above it; filterDownloads and loadInstalled
		// show or hide it.
		mEmptyView = PageViewHelper.addEmptyView(mAct, lay);
		mListView = new ListView(mAct);
		PageViewHelper.styleList(mListView, mAct);
		PageViewHelper.setSpacing(mListView, spacing);
		// Chosen once here; the click listeners and the handler branch on mType again, and they
		// agree because mType is never reassigned in this class.
		mAdapter = mType == 0 ? new DownloadAdapter() : new InstalledAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the list that the current adapter shows.
				if (mType == 0) {
					Intent intent = new Intent(mAct, TopAppDetailAct.class);
					intent.putExtra(TopAppDetailAct.APP_ID, mDownloads.get(position).getAppId());
					mAct.startActivity(intent);
				} else {
					PageViewHelper.launch(mAct, mInstalled.get(position).packageName);
				}
			}
		});
		if (mType == 0) {
			// Long-press deletion exists only on the download page.
			mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					DownloadManager dm = DownloadManager.getInstance();
					// The record is looked up by download URL; with no record nothing is deleted,
					// but the list is still rebuilt.
					FileSeed seed = dm.mRecodeInfo.isExisted(mDownloads.get(position).getDownUrl());
					if (seed != null) {
						dm.delete(mAct, seed);
					}
					// Rebuilt right away so the row drops out if the file state reads 0 after the
					// delete, without waiting for the next handler tick.
					filterDownloads();
					return true;
				}
			});
		}
		lay.addView(mListView, ViewHelper.getLLParam(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		lay.setPadding(spacing, 0, spacing, 0);
		mMainView = lay;
	}

	/**
	 * 读保存的商店列表（各分类的应用）
	 */
	private void loadStoreApps() {
		// Reads the saved category list, then each category's saved app list; anything not read
		// back as a List is skipped, so with no saved data the page is empty.
		List<TopAppInfo> all = new ArrayList<TopAppInfo>();
		Object cates = UObjectIO.readObject(CachePathUtil.getTopAppCate());
		if (cates instanceof List) {
			for (Object c : (List<?>) cates) {
				Object apps = UObjectIO.readObject(CachePathUtil.getTopApp(((TopAppCateInfo) c)
						.getCateId()));
				if (apps instanceof List) {
					all.addAll((List<TopAppInfo>) apps);
				}
			}
		}
		mStoreApps = all;
		filterDownloads();
	}

	/**
	 * 商店应用中有下载记录的
	 */
	private void filterDownloads() {
		DownloadHandler handler = DownloadHandler.getInstance(mAct);
		// seen.add returns false for a URL already taken, so an app listed under two categories
		// appears once, in its first position.
		HashSet<String> seen = new HashSet<String>();
		List<TopAppInfo> list = new ArrayList<TopAppInfo>();
		for (TopAppInfo info : mStoreApps) {
			String url = info.getDownUrl();
			// An app is kept only with a non-empty URL, the first time that URL appears, and a
			// file state other than 0.
			if (!TextUtils.isEmpty(url) && seen.add(url) && handler.getFileState(url) != 0) {
				list.add(info);
			}
		}
		mDownloads = list;
		mAdapter.notifyDataSetChanged();
		mEmptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void loadInstalled() {
		PackageManager pm = mAct.getPackageManager();
		List<PackageInfo> list = new ArrayList<PackageInfo>();
		// Flag 0 asks for the basic package info only.
		for (PackageInfo pi : pm.getInstalledPackages(0)) {
			ApplicationInfo ai = pi.applicationInfo;
			// Skips packages without application info, system apps and this app itself.
			if (ai != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0
					&& !pi.packageName.equals(mAct.getPackageName())) {
				list.add(pi);
			}
		}
		final PackageManager fpm = pm;
		Collections.sort(list, new Comparator<PackageInfo>() {
			@Override
			public int compare(PackageInfo a, PackageInfo b) {
				// Case-insensitive order of visible labels, so alpha, Beta and camera sort in that
				// order.
				return String.valueOf(a.applicationInfo.loadLabel(fpm)).compareToIgnoreCase(
						String.valueOf(b.applicationInfo.loadLabel(fpm)));
			}
		});
		mInstalled = list;
		mAdapter.notifyDataSetChanged();
		mEmptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void reload() {
		if (mType == 0) {
			loadStoreApps();
		} else {
			loadInstalled();
		}
		// Any pending refresh is removed before one is scheduled, so repeated onResume or
		// onViewMovingFront calls keep a single loop instead of stacking several.
		mHandler.removeMessages(MSG_REFRESH);
		mHandler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_DELAY);
	}

	@Override
	public View getView() {
		return mMainView;
	}

	@Override
	public void onViewMovingFront() {
		mFront = true;
		reload();
	}

	@Override
	public void onResume() {
		// Both entry points reload, so returning from an install or uninstall shows the new state.
		mFront = true;
		reload();
	}

	/**
	 * 页面不在前面或界面暂停：停止刷新
	 */
	public void onPause() {
		mFront = false;
		mHandler.removeMessages(MSG_REFRESH);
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

	/**
	 * Builds icon, two text lines and a trailing button into row and stores the Holder as the
	 * row's tag, which getView reads back when the row is recycled.
	 */
	private Holder createRow(LinearLayout row) {
		Holder h = new Holder();
		int iconSize = (int) ViewHelper.getDimension(mAct, 48);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		h.icon = new MyImageView(mAct);
		row.addView(h.icon, new LinearLayout.LayoutParams(iconSize, iconSize));
		LinearLayout texts = new LinearLayout(mAct);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding((int) ViewHelper.getDimension(mAct, 10), 0, 0, 0);
		h.name = PageViewHelper.addText(mAct, texts, 18, mAct.mTitleColorValue);
		h.info = PageViewHelper.addText(mAct, texts, 12, mTextColor);
		row.addView(texts, ViewHelper.getLLParam(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		h.button = PageViewHelper.addRowButton(mAct, row);
		row.setTag(h);
		return h;
	}

	private class DownloadAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mDownloads.size();
		}

		@Override
		public Object getItem(int position) {
			return mDownloads.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Holder h;
			if (view == null) {
				view = new LinearLayout(mAct);
				h = createRow((LinearLayout) view);
			} else {
				h = (Holder) view.getTag();
			}
			final TopAppInfo info = mDownloads.get(position);
			h.name.setText(info.getName());
			final String url = info.getDownUrl();
			FileSeed seed = DownloadManager.getInstance().mRecodeInfo.isExisted(url);
			// Uses the download record's state when one exists, otherwise asks DownloadHandler.
			final int state = seed == null ? DownloadHandler.getInstance(mAct).getFileState(url)
					: seed.getState();
			int percent = 0;
			if (seed != null && seed.getFileSize() > 0) {
				// Integer percent; 450 of 1000 loaded gives 45.
				percent = (int) (seed.getLoadedSize() * 100 / seed.getFileSize());
			}
			// State 8 shows the downloaded text and an install label; any other state shows the
			// percent and TopAppUtil's label for that state.
			h.info.setText(state == 8 ? mAct.getString(R.string.downloaded) : percent + "%");
			h.button.setText(state == 8 ? R.string.install : TopAppUtil.getResId(state));
			h.button.setCompoundDrawables(null, TopAppUtil.getDrawable(mAct, mOwner, state,
					mAct.mTitleColorValue), null, null);
			// A new listener on each bind captures this row's state and URL, so a recycled row
			// never acts on the app it showed before.
			h.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only state 2 stops; every other state goes to DownloadHandler.download.
					if (state == 2) {
						DownloadManager.getInstance().stop(url);
					} else {
						// 暂停或出错时继续下载；已下载完时打开安装
						DownloadHandler.getInstance(mAct).download(url, info.getSaveName(),
								info.getName(), info.getIcon(), info.getPkName(), info.getVsName());
					}
					// Redraws at once; the next handler tick rebuilds the list from the records.
					notifyDataSetChanged();
				}
			});
			PageViewHelper.bindAppIcon(mOwner, h.icon, info, (int) ViewHelper.getDimension(mAct, 48));
			return view;
		}
	}

	private class InstalledAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mInstalled.size();
		}

		@Override
		public Object getItem(int position) {
			return mInstalled.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Holder h;
			if (view == null) {
				view = new LinearLayout(mAct);
				h = createRow((LinearLayout) view);
			} else {
				h = (Holder) view.getTag();
			}
			final PackageInfo pi = mInstalled.get(position);
			PackageManager pm = mAct.getPackageManager();
			// Label, version and icon are read from PackageManager on every bind.
			h.name.setText(pi.applicationInfo.loadLabel(pm));
			h.info.setText(String.format(mAct.getString(R.string.theme_dt_version),
					pi.versionName == null ? "" : pi.versionName));
			h.icon.setImageDrawable(pi.applicationInfo.loadIcon(pm));
			h.button.setText(R.string.uninstall);
			h.button.setCompoundDrawables(null, null, null, null);
			h.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_DELETE with a package: URI asks the system to uninstall; the list
					// changes only when reload runs again after returning.
					Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:"
							+ pi.packageName));
					mAct.startActivity(intent);
				}
			});
			return view;
		}
	}

	/**
	 * View references for one row, kept as the row's tag so a recycled row is rebound without
	 * building its children again.
	 */
	private static class Holder {
		ImageView icon;
		TextView name;
		TextView info;
		TextView button;
	}
}
