/*
 * Wallpaper picker with three pages: categories, the wallpapers of the chosen category, and
 * wallpapers already downloaded. Categories appear first from a disk cache and are replaced when
 * the network task returns a non-empty list, which is then cached again. Tapping a category resets
 * paging and loads its first page, and scrolling the grid to the bottom loads the next one.
 * Tapping any wallpaper downloads it on a worker thread unless the file already exists, sets it
 * through WallpaperManager and, on success, sets ThemePaper to 2 and lists it on the downloaded
 * page. mLoading throttles page requests, and mApplying lets only one apply run at a time.
 */
package com.solrano.home.setting;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.common.bll.BllXmlPull;
import com.app.common.bll.CPage;
import com.app.common.utils.UMessage;
import com.app.common.utils.UObjectIO;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrano.home.R;
import com.solrano.home.bll.PaperListBll;
import com.solrano.home.bll.PaperTypeListBll;
import com.solrano.home.setting.bean.PaperInfo;
import com.solrano.home.setting.bean.TypeInfo;
import com.solrano.home.task.OnLoadingOverListener;
import com.solrano.home.task.PaperListTask;
import com.solrano.home.task.PaperStatisticsTask;
import com.solrano.home.task.PaperTypeListTask;
import com.solrano.home.util.CachePathUtil;
import com.solrano.home.util.UrlPath;
import com.solrano.home.view.SettingLinear;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 壁纸：分类（PicClass.aspx）、分类下的壁纸（PicList.aspx，分页）、已下载的壁纸。
 * 点击壁纸时下载并设为系统壁纸，桌面背景改为系统壁纸（ThemePaper=2）。
 */
public class WallpaperPickAct extends ViewPageAct {

	/** 1 为桌面壁纸（CachePathUtil 的类型） */
	private static final int TYPE = 1;

	/**
	 * Backs the category list; it is replaced as a whole on each non-empty fetch.
	 */
	private List<TypeInfo> mTypes = new ArrayList<TypeInfo>();
	/**
	 * Collects the pages of the current category; it is cleared whenever a category is tapped.
	 */
	private List<PaperInfo> mPapers = new ArrayList<PaperInfo>();
	/**
	 * Starts with the recorded downloads; each newly applied wallpaper is inserted at the front.
	 */
	private List<PaperInfo> mLocal = new ArrayList<PaperInfo>();
	private BaseAdapter mTypeAdapter;
	private PaperAdapter mPaperAdapter;
	private PaperAdapter mLocalAdapter;
	/**
	 * -1 until a category is tapped; loadPapers does nothing while it is negative.
	 */
	private int mClassId = -1;
	/**
	 * Paging state from the last response for the current category; null before the first
	 * response, and no scroll loads happen while it is null.
	 */
	private CPage mPage;
	/**
	 * Set when a page request starts; it is cleared by a timer or a category change, not by the
	 * response.
	 */
	private boolean mLoading;
	private boolean mApplying;
	/**
	 * Created on the UI thread; brings worker results back to it and delays the reset of mLoading.
	 */
	private Handler mHandler = new Handler();

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		mTitleBar.setText(R.string.wallpaper);
		// The order fixes the page indices: 0 categories, 1 wallpapers (the category click jumps
		// to 1), 2 downloaded; creating the pages also creates the adapters used below.
		addPage(getString(R.string.select_category), createTypePage());
		addPage(getString(R.string.wallpaper_select), createPaperPage());
		addPage(getString(R.string.downloaded), createLocalPage());

		// Cached categories are shown at once, before the network task answers.
		Object cache = UObjectIO.readObject(CachePathUtil.getOnlineCacheCate(TYPE));
		if (cache != null) {
			mTypes.addAll((List<TypeInfo>) cache);
			mTypeAdapter.notifyDataSetChanged();
		}
		new PaperTypeListTask(this).setUrl(UrlPath.LOCKSCREEN_WALLPAPER_TYPE_LIST_PATH)
				.setParams("type=" + TYPE).setOnLoadingOverListener(new OnLoadingOverListener() {
					@Override
					public void onLoadingOver(BllXmlPull bll) {
						List<TypeInfo> list = ((PaperTypeListBll) bll).typeInfoList;
						// A null or empty result keeps the cached list on screen instead of
						// blanking it.
						if (list != null && !list.isEmpty()) {
							mTypes.clear();
							mTypes.addAll(list);
							mTypeAdapter.notifyDataSetChanged();
							// A copy of the list is saved, so the cache holds a plain ArrayList.
							UObjectIO.saveObject(new ArrayList<TypeInfo>(list),
									CachePathUtil.getOnlineCacheCate(TYPE));
						}
					}
				}).exec();
	}

	private View createTypePage() {
		ListView list = new ListView(this);
		list.setDividerHeight(0);
		list.setCacheColorHint(0);
		mTypeAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mTypes.size();
			}

			@Override
			public Object getItem(int position) {
				return mTypes.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				SettingLinear row = convertView instanceof SettingLinear ? (SettingLinear) convertView
						: new SettingLinear(WallpaperPickAct.this);
				TypeInfo info = mTypes.get(position);
				row.setTopText(info.getClassname(), 0, mTitleColorValue);
				row.setBottomText(String.valueOf(info.getNums()), 0, 0);
				// The row does not take the tap itself, so the list's item click handler runs.
				row.setClickable(false);
				return row;
			}
		};
		list.setAdapter(mTypeAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mClassId = mTypes.get(position).getClassid();
				// The old category's wallpapers and paging are dropped, so loadPapers starts from
				// the first page.
				mPapers.clear();
				mPaperAdapter.notifyDataSetChanged();
				mPage = null;
				// 换了分类: 上一个分类还在取的页不挡这次请求
				mLoading = false;
				loadPapers();
				// Shows the wallpaper page, index 1.
				mViewPager.setCurrentItem(1);
			}
		});
		return list;
	}

	private GridView createGrid(PaperAdapter adapter) {
		GridView grid = new GridView(this);
		// Three columns with 6 dp spacing and padding; the column width stretches to fill the row.
		grid.setNumColumns(3);
		int pad = (int) (6 * getResources().getDisplayMetrics().density);
		grid.setHorizontalSpacing(pad);
		grid.setVerticalSpacing(pad);
		grid.setPadding(pad, pad, pad, pad);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition goes through the grid's own adapter, so this handler serves
				// both the online and the downloaded grid.
				apply((PaperInfo) parent.getItemAtPosition(position));
			}
		});
		return grid;
	}

	private View createPaperPage() {
		mPaperAdapter = new PaperAdapter(mPapers);
		GridView grid = createGrid(mPaperAdapter);
		grid.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// 滚到底部时取下一页
				if (total > 0 && first + visible >= total && mPage != null && mPage.hasNextPage()) {
					// onScroll fires again and again while the grid sits at the bottom; the
					// mLoading check in loadPapers turns these calls into at most one request per
					// delay.
					loadPapers();
				}
			}
		});
		return grid;
	}

	private View createLocalPage() {
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		Button system = new Button(this);
		system.setText(R.string.set_wallpaper);
		system.setBackgroundResource(getSelectorButton());
		system.setTextColor(getSelectorTextColor());
		system.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// ThemePaper is set to 2 as soon as the chooser starts, not after a wallpaper
					// is picked; if starting fails, the exception is ignored and the setting is
					// unchanged.
					startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
							getString(R.string.choose_wallpaper)));
					mDeskSet.setThemePaper(2);
				} catch (Exception e) {
				}
			}
		});
		ll.addView(system);
		mLocal.addAll(CachePathUtil.getDownloadPaperInfo(TYPE));
		mLocalAdapter = new PaperAdapter(mLocal);
		// Height 0 with weight 1 makes the grid fill all the space below the button.
		ll.addView(createGrid(mLocalAdapter), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		return ll;
	}

	private void loadPapers() {
		if (mLoading || mClassId < 0) {
			return;
		}
		mLoading = true;
		// Captured so that a late response can be compared with the category selected now.
		final int classId = mClassId;
		// For category 7 the parameters become type=1&classid=7.
		new PaperListTask(this).setUrl(UrlPath.LOCKSCREEN_WALLPAPER_LIST_PATH)
				.setParams("type=" + TYPE + "&classid=" + mClassId).setPageCount(mPage)
				.setOnLoadingOverListener(new OnLoadingOverListener() {
					@Override
					public void onLoadingOver(BllXmlPull bll) {
						PaperListBll pl = (PaperListBll) bll;
						// 已换成别的分类时, 旧分类的结果丢弃
						if (classId != mClassId) {
							return;
						}
						if (pl.piList != null) {
							mPapers.addAll(pl.piList);
							mPaperAdapter.notifyDataSetChanged();
						}
						// Stored even when piList is null, so the next scroll request uses the new
						// paging state.
						mPage = pl.mPage;
					}
				}).exec();
		// 失败时任务不回调，稍后允许再次请求
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Cleared 1500 ms after the request starts whether or not the response has come,
				// so scrolling can send another request after that time.
				mLoading = false;
			}
		}, 1500);
	}

	/**
	 * 下载（已下载的直接用文件）并设为系统壁纸
	 */
	private void apply(final PaperInfo info) {
		// mApplying blocks further taps until the worker's result has been handled on the UI
		// thread.
		if (mApplying || info == null) {
			return;
		}
		mApplying = true;
		UMessage.show(this, R.string.wallpaper_select);
		new Thread() {
			@Override
			public void run() {
				boolean ok = false;
				// The file name comes from the wallpaper's rid, so applying the same wallpaper
				// again reuses the file.
				File file = new File(CachePathUtil.getDownloadPaperPath(TYPE) + info.getRid() + ".jpg");
				try {
					// A zero-length file counts as missing and is downloaded again.
					if (!file.exists() || file.length() == 0) {
						download(info.getActUrl(), file);
					}
					InputStream is = new FileInputStream(file);
					try {
						WallpaperManager.getInstance(WallpaperPickAct.this).setStream(is);
						ok = true;
					} finally {
						is.close();
					}
				} catch (Exception e) {
					// Any failure, in the download or in setStream, deletes the file so that a
					// partial file is not reused next time.
					file.delete();
				}
				final boolean success = ok;
				// The flag, the settings and mLocal are changed back on the UI thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mApplying = false;
						if (success) {
							mDeskSet.setThemePaper(2);
							CachePathUtil.addDownloadPaperInfo(info, TYPE);
							// contains uses PaperInfo's equals to decide whether the wallpaper is
							// already listed.
							if (!mLocal.contains(info)) {
								mLocal.add(0, info);
								mLocalAdapter.notifyDataSetChanged();
							}
							new PaperStatisticsTask(WallpaperPickAct.this, info.statistics);
							UMessage.show(WallpaperPickAct.this, R.string.selected_succeed);
						} else {
							UMessage.show(WallpaperPickAct.this, R.string.selected_failed);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Copies the response body into file with 15 s connect and 30 s read timeouts; an error status
	 * makes getInputStream throw, which apply counts as a failure.
	 */
	private static void download(String url, File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
			in.close();
			conn.disconnect();
		}
	}

	/**
	 * Used by both grids; it reads the list it was given directly, so callers change that list and
	 * then notify.
	 */
	private class PaperAdapter extends BaseAdapter {
		private List<PaperInfo> mList;

		PaperAdapter(List<PaperInfo> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_list_paper_wp8, parent, false);
			}
			PaperInfo info = mList.get(position);
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_image);
			TextView tv = (TextView) convertView.findViewById(R.id.tv_title);
			tv.setText(info.getTitle());
			tv.setTextColor(mTitleColorValue);
			// Cleared first, so a recycled cell does not show the previous wallpaper while the new
			// preview loads or when there is no preview URL.
			iv.setImageDrawable(null);
			if (info.getPreUrl() != null) {
				ImageLoader.getInstance().displayImage(info.getPreUrl(), iv);
			}
			return convertView;
		}
	}
}
