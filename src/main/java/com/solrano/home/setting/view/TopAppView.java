/*
 * Shows one category of an app list: a pull-to-refresh list, a swipeable banner header when ad
 * items are given, and a loading view. createView first fills the list from the on-disk copy of
 * the last first page, if one exists. onViewMovingFront starts a redraw loop every two seconds and
 * loads the first page when nothing is shown or no page has been loaded yet. onLoadTask runs
 * TopAppListTask, and onLoadOver either replaces mApps and re-saves the cache (first page) or
 * appends to it (later pages), then advances mCurPage. AppAdapter reads mApps directly, and the
 * redraw loop keeps each row's download button current; onPause stops the loop.
 */
package com.solrano.home.setting.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.common.bll.CPage;
import com.app.common.task.BaseTask;
import com.app.common.utils.UObjectIO;
import com.app.common.utils.ViewHelper;
import com.solrano.home.R;
import com.solrano.home.bll.TopAppListBll;
import com.solrano.home.download.DownloadHandler;
import com.solrano.home.setting.TopAppAct;
import com.solrano.home.setting.TopAppDetailAct;
import com.solrano.home.setting.bean.TopAppInfo;
import com.solrano.home.task.TopAppListTask;
import com.solrano.home.util.CachePathUtil;
import com.solrano.home.util.ImageLoader;
import com.solrano.home.util.TopAppUtil;
import com.solrano.home.view.LoadingText;
import com.solrano.home.view.MyImageView;
import com.solrano.home.view.PullToRefreshBase;
import com.solrano.home.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用商店的一个分类页：上方是推荐应用的横幅（只有第一个分类有），下面按页列出该分类的应用。
 * 每行可下载/打开应用，点击行打开应用详情。页面在前面时每 2 秒刷新一次下载状态。
 */
public class TopAppView implements SettingView {

	/** 应用列表接口 */
	public static final String APP_LIST_URL = "http://client.example/wp8/TopAppList.aspx";

	/**
	 * what value for the redraw message; REFRESH_DELAY is its repeat interval in milliseconds.
	 */
	private static final int MSG_REFRESH = 1;
	private static final int REFRESH_DELAY = 2000;

	private TopAppAct mAct;
	private int mCateId;
	private List<TopAppInfo> mAdList;
	private ViewPager mViewPager;
	private View mMainView;
	private PullToRefreshListView mListView;
	private LoadingText mLoadView;
	private AppAdapter mAdapter;
	private List<TopAppInfo> mApps;
	/**
	 * Page info of the last loaded page; null means the next load fetches page one and replaces
	 * the list.
	 */
	private CPage mCurPage;
	/**
	 * Set while a list task is running so that a second pull does not start an overlapping
	 * request.
	 */
	private boolean mLoading;
	/**
	 * Gates the redraw loop: the handler only reposts itself while this is true.
	 */
	private boolean mFront;
	/**
	 * Cache file per category id, so each category keeps its own saved first page.
	 */
	private final String mSavePath;
	private final String mOwner;
	private int mTextColor;

	/**
	 * Each tick redraws the rows so that download states change on screen, then schedules the next
	 * tick; once mFront is false the chain ends after the current message.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_REFRESH && mFront) {
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_DELAY);
			}
		}
	};

	public TopAppView(TopAppAct act, int cateId, List<TopAppInfo> adList, ViewPager viewPager) {
		mAct = act;
		mCateId = cateId;
		mAdList = adList;
		mViewPager = viewPager;
		mOwner = TopAppAct.class.getSimpleName();
		mSavePath = CachePathUtil.getTopApp(cateId);
		// Secondary row text color is derived from the activity's background color value.
		mTextColor = TopAppUtil.getTextColor(act.mbgColorValue);
		createView();
	}

	private void createView() {
		int spacing = (int) ViewHelper.getDimension(mAct, 12);
		LinearLayout lay = new LinearLayout(mAct);
		lay.setOrientation(LinearLayout.VERTICAL);
		mListView = PageViewHelper.createListView(mAct);
		ListView lv = mListView.getRefreshableView();
		PageViewHelper.setSpacing(lv, spacing);
		// The banner is added as a non-selectable header with null data, and only when there are
		// ad items.
		if (mAdList != null && !mAdList.isEmpty()) {
			lv.addHeaderView(createBanner(), null, false);
		}
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition takes the header offset into account, and header rows do not
				// yield a TopAppInfo, so only real app rows open the detail page.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof TopAppInfo) {
					openDetail((TopAppInfo) item);
				}
			}
		});
		// Zero height with weight 1 lets the list take all the height left over by the loading
		// view.
		lay.addView(mListView, ViewHelper.getLLParam(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		mLoadView = PageViewHelper.addLoadingView(mAct, lay);
		lay.setPadding(spacing, 0, spacing, 0);
		mMainView = lay;

		// Shows the cached first page at once; if nothing is cached the adapter stays null until
		// the first load succeeds.
		Object data = UObjectIO.readObject(mSavePath);
		if (data instanceof List) {
			mApps = (List<TopAppInfo>) data;
			mAdapter = new AppAdapter();
			mListView.setAdapter(mAdapter);
		}
	}

	/**
	 * 推荐应用横幅，可横向滑动；手指在横幅上时不让 ViewPager 翻页
	 */
	private View createBanner() {
		DisplayMetrics dm = mAct.getResources().getDisplayMetrics();
		// Each banner tile is 80% of the shorter screen side wide and half that high, e.g.
		// 720x1280 gives 576x288.
		int w = (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.8f);
		int h = w / 2;
		HorizontalScrollView hsv = new HorizontalScrollView(mAct);
		hsv.setHorizontalScrollBarEnabled(false);
		hsv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// While a finger is on the banner the ViewPager may not take the gesture; on up or
				// cancel it may again. Returning false lets the scroll view still scroll.
				if (mViewPager != null) {
					mViewPager.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
							&& action != MotionEvent.ACTION_CANCEL);
				}
				return false;
			}
		});
		LinearLayout row = new LinearLayout(mAct);
		row.setOrientation(LinearLayout.HORIZONTAL);
		int gap = (int) ViewHelper.getDimension(mAct, 8);
		for (final TopAppInfo info : mAdList) {
			ImageView iv = new MyImageView(mAct);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setBackgroundColor(mAct.mThemeColor);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
			lp.setMargins(0, gap, gap, gap);
			row.addView(iv, lp);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openDetail(info);
				}
			});
			// Without an image URL the tile just shows the theme color background.
			String url = info.getImgUrl();
			if (!TextUtils.isEmpty(url)) {
				PageViewHelper.bindImage(mOwner, iv, url, ImageLoader.convertURLToCache(url), w, h);
			}
		}
		hsv.addView(row);
		return hsv;
	}

	private void openDetail(TopAppInfo info) {
		Intent intent = new Intent(mAct, TopAppDetailAct.class);
		intent.putExtra(TopAppDetailAct.APP_ID, info.getAppId());
		mAct.startActivity(intent);
	}

	@Override
	public View getView() {
		return mMainView;
	}

	@Override
	public void onViewMovingFront() {
		// Old messages are removed first so that repeated calls never run two redraw loops.
		mFront = true;
		mHandler.removeMessages(MSG_REFRESH);
		mHandler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_DELAY);
		// A cached list still leaves mCurPage null, so a fresh first page is fetched once even
		// when rows are already shown.
		if (mAdapter == null || mAdapter.isEmpty() || mCurPage == null) {
			onLoadTask(true);
		}
	}

	@Override
	public void onResume() {
		// Restarts the redraw loop without loading, and redraws at once so that install states
		// changed elsewhere show up.
		mFront = true;
		mHandler.removeMessages(MSG_REFRESH);
		mHandler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_DELAY);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 页面不在前面或界面暂停：停止刷新下载状态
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

	private void onLoadTask(boolean isFirst) {
		// A request made during a running load is dropped; the pull indicator is ended so it does
		// not keep spinning.
		if (mLoading) {
			mListView.onRefreshComplete();
			return;
		}
		mLoading = true;
		if (isFirst) {
			// Clearing the page makes the task fetch page one and makes onLoadOver replace the
			// list instead of appending.
			mCurPage = null;
			if (mAdapter == null || mAdapter.isEmpty()) {
				mLoadView.setVisibility(View.VISIBLE);
				mLoadView.startAnimation();
			}
		}
		// The category goes as the form parameter "cateid", and isFirst is passed as the task's
		// reload flag.
		new TopAppListTask(mAct, APP_LIST_URL, mCurPage, "cateid=" + mCateId).setReload(isFirst)
				.setTaskListener(new BaseTask.TaskListener() {
					@Override
					public void onTaskStart(int taskId, boolean reload) {
					}

					@Override
					public void onTaskEnd(int taskId, boolean reload, Message msg) {
						onLoadOver((TopAppListBll) msg.obj);
					}
				}).exec();
	}

	private void onLoadOver(TopAppListBll bll) {
		// Cleared before anything else so that later pulls can start again, even when the result
		// is null.
		mLoading = false;
		PageViewHelper.hideLoading(mLoadView);
		mListView.onRefreshComplete();
		if (bll != null && !bll.isEmpty()) {
			if (mCurPage == null) {
				// First page: the list is copied, saved as the new cache, and pulling both ways is
				// enabled. The refresh listener is only attached here, after the first success.
				mApps = new ArrayList<TopAppInfo>(bll.getAppList());
				UObjectIO.saveObject(mApps, mSavePath);
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				mListView.setFooterVisible(true);
				mListView.setOnRefreshListener(mRefreshListener);
			} else {
				mApps.addAll(bll.getAppList());
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			} else {
				mAdapter = new AppAdapter();
				mListView.setAdapter(mAdapter);
			}
			// Kept for the next pull-up, which asks for the page after this one.
			mCurPage = bll.mPage;
		} else if (mCurPage != null && bll != null && bll.mPage != null) {
			mCurPage = bll.mPage;
		}
	}

	private final PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			onLoadTask(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			onLoadTask(false);
		}

		@Override
		public String getRefreshText() {
			// Returns null while there may be more pages (or none loaded yet); once the last page
			// says there is no next page, the "no more content" text is returned.
			return (mCurPage == null || mCurPage.hasNextPage()) ? null : mAct
					.getString(R.string.no_more_content);
		}
	};

	private class AppAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero rows until a cached or loaded list exists.
			return mApps == null ? 0 : mApps.size();
		}

		@Override
		public Object getItem(int position) {
			return mApps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Holder h;
			// Rows are reused: the holder built with the row is kept as its tag and rebound for
			// each position.
			if (view == null) {
				h = new Holder();
				view = createRow(h);
				view.setTag(h);
			} else {
				h = (Holder) view.getTag();
			}
			final TopAppInfo info = mApps.get(position);
			h.name.setText(info.getName());
			// One line combines the version name (empty when null) and the download count,
			// separated by two spaces.
			h.info.setText(String.format(mAct.getString(R.string.theme_dt_version),
					info.getVsName() == null ? "" : info.getVsName())
					+ "  " + String.format(mAct.getString(R.string.theme_dt_downtime), info.getDownCount()));
			h.intro.setText(info.getIntro());
			PageViewHelper.bindAppIcon(mOwner, h.icon, info, (int) ViewHelper.getDimension(mAct, 56));

			// The row offers Open only when the package is installed and the download state is not
			// 2; otherwise the label and top icon come from TopAppUtil for that state.
			final boolean installed = PageViewHelper.isInstalled(mAct, info.getPkName());
			final int state = DownloadHandler.getInstance(mAct).getFileState(info.getDownUrl());
			if (installed && state != 2) {
				h.button.setText(R.string.open_app);
				h.button.setCompoundDrawables(null, null, null, null);
			} else {
				h.button.setText(TopAppUtil.getResId(state));
				Drawable d = TopAppUtil.getDrawable(mAct, mOwner, state, mAct.mTitleColorValue);
				h.button.setCompoundDrawables(null, d, null, null);
			}
			h.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the install flag and state captured when the row was bound. After a
					// download action the list redraws so the button picks up the new state.
					if (installed && state != 2) {
						PageViewHelper.launch(mAct, info.getPkName());
					} else {
						TopAppUtil.download(mAct, info, state);
						notifyDataSetChanged();
					}
				}
			});
			return view;
		}

		private View createRow(Holder h) {
			int iconSize = (int) ViewHelper.getDimension(mAct, 56);
			LinearLayout row = new LinearLayout(mAct);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			h.icon = new MyImageView(mAct);
			h.icon.setBackgroundColor(mAct.mThemeColor);
			row.addView(h.icon, new LinearLayout.LayoutParams(iconSize, iconSize));
			LinearLayout texts = new LinearLayout(mAct);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding((int) ViewHelper.getDimension(mAct, 10), 0, 0, 0);
			h.name = addText(texts, 18, mAct.mTitleColorValue);
			h.info = addText(texts, 12, mTextColor);
			h.intro = addText(texts, 12, mTextColor);
			// Zero width with weight 1 lets the text column fill the space between the icon and
			// the row button.
			row.addView(texts, ViewHelper.getLLParam(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			h.button = PageViewHelper.addRowButton(mAct, row);
			return row;
		}

		private TextView addText(LinearLayout parent, int size, int color) {
			TextView tv = PageViewHelper.addText(mAct, parent, size, color);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			return tv;
		}
	}

	/**
	 * Views of one list row, built once in createRow and reused through the row's tag.
	 */
	private static class Holder {
		ImageView icon;
		TextView name;
		TextView info;
		TextView intro;
		TextView button;
	}
}
