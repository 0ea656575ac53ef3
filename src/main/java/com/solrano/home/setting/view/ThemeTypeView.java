/*
 * Shows theme categories in a pull-to-refresh list and opens a two-tab online theme list for the
 * tapped category. The first time the page comes to the front, onViewMovingFront starts a
 * ThemeCateTask without reload. Its result reaches onLoadOver, which replaces mCates, notifies
 * CateAdapter, and only then sets mode BOTH and installs mRefreshListener. Pulling down runs the
 * task again with reload set, while pulling up just ends the refresh. mLoaded stops later visits
 * from fetching again once a non-empty result has arrived.
 */
package com.solrano.home.setting.view;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.common.task.BaseTask;
import com.app.common.utils.ViewHelper;
import com.solrano.home.R;
import com.solrano.home.bll.BllThemeCate;
import com.solrano.home.setting.ThemeMainAct;
import com.solrano.home.setting.ThemeOnlineListAct;
import com.solrano.home.task.ThemeCateTask;
import com.solrano.home.view.LoadingText;
import com.solrano.home.view.PullToRefreshBase;
import com.solrano.home.view.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 主题分类页：列出主题分类（先用保存的分类，下拉重新取），点击分类打开该分类的“热门”和“最新”两页主题。
 */
public class ThemeTypeView implements SettingView {

	/**
	 * 一个主题分类
	 */
	public static class Cate implements Serializable {
		private static final long serialVersionUID = 2981375590347706471L;
		/** 分类 id */
		public int id;
		/** 分类名 */
		public String name;
		/** 分类下的主题数 */
		public int summary;

		public Cate() {
		}
	}

	private ThemeMainAct mAct;
	private View mMainView;
	private PullToRefreshListView mListView;
	private LoadingText mLoadView;
	private CateAdapter mAdapter;
	/**
	 * onLoadOver replaces this list rather than editing it; the adapter and the click listener
	 * read it on each call.
	 */
	private List<Cate> mCates = new ArrayList<Cate>();
	/**
	 * Set only after a non-empty result, so until then every visit to the front starts a new load.
	 */
	private boolean mLoaded;

	public ThemeTypeView(ThemeMainAct act) {
		mAct = act;
		createView();
	}

	private void createView() {
		int spacing = (int) ViewHelper.getDimension(mAct, 12);
		LinearLayout lay = new LinearLayout(mAct);
		lay.setOrientation(LinearLayout.VERTICAL);
		mListView = PageViewHelper.createListView(mAct);
		ListView lv = mListView.getRefreshableView();
		mAdapter = new CateAdapter();
		mListView.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores positions past the end of mCates, so a tap outside the category rows
				// opens nothing.
				if (position < mCates.size()) {
					openCate(mCates.get(position));
				}
			}
		});
		// Zero height with weight 1 makes the list take whatever height the other children of lay
		// leave.
		lay.addView(mListView, ViewHelper.getLLParam(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		mLoadView = PageViewHelper.addLoadingView(mAct, lay);
		lay.setPadding(spacing, 0, spacing, 0);
		mMainView = lay;
	}

	/**
	 * 打开一个分类：两页，热门（order=4）与最新（order=2）
	 */
	private void openCate(Cate cate) {
		// Example: category id 7 gives THEME_LIST_URL?classid=7, and the two tabs append &order=4
		// and &order=2; the titles and URLs arrays are parallel, so their order must match.
		String base = ThemeOnlineView.THEME_LIST_URL + "?classid=" + cate.id;
		Intent intent = new Intent(mAct, ThemeOnlineListAct.class);
		intent.putExtra(ThemeOnlineListAct.EXTRA_TITLE, cate.name);
		intent.putExtra(ThemeOnlineListAct.EXTRA_VIEW, 1);
		intent.putExtra(ThemeOnlineListAct.EXTRA_TITLES, new String[] {
				mAct.getString(R.string.theme_hot), mAct.getString(R.string.theme_new) });
		intent.putExtra(ThemeOnlineListAct.EXTRA_URLS, new String[] { base + "&order=4",
				base + "&order=2" });
		mAct.startActivity(intent);
	}

	/**
	 * @param reload true 时不用保存的分类，重新向服务器取
	 */
	private void onLoadTask(boolean reload) {
		// The loading view appears only while no categories are listed, so a pull-down refresh
		// over existing rows leaves them visible.
		if (mCates.isEmpty()) {
			mLoadView.setVisibility(View.VISIBLE);
			mLoadView.startAnimation();
		}
		new ThemeCateTask(mAct).setReload(reload).setTaskListener(new BaseTask.TaskListener() {
			@Override
			public void onTaskStart(int taskId, boolean reload) {
			}

			@Override
			public void onTaskEnd(int taskId, boolean reload, Message msg) {
				// msg.obj is cast to BllThemeCate; onLoadOver treats null or an empty result as a
				// failure.
				onLoadOver((BllThemeCate) msg.obj);
			}
		}).exec();
	}

	private void onLoadOver(BllThemeCate bll) {
		// Both indicators stop whatever the outcome, so a failed pull-down does not keep spinning.
		PageViewHelper.hideLoading(mLoadView);
		mListView.onRefreshComplete();
		// On a null or empty result the old categories, mode and listener stay as they were, and
		// mLoaded stays false so the next visit to the front tries again.
		if (bll != null && !bll.isEmpty()) {
			mLoaded = true;
			// Copied into a new list so later changes to bll.mCates do not reach the adapter.
			mCates = new ArrayList<Cate>(bll.mCates);
			mAdapter.notifyDataSetChanged();
			// BOTH and the refresh listener are set only once data has arrived; pull-up then
			// reaches onPullUpToRefresh.
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			mListView.setOnRefreshListener(mRefreshListener);
		}
	}

	private final PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			onLoadTask(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// There is nothing to load on pull-up; ending the refresh at once puts the list back
			// to idle.
			refreshView.onRefreshComplete();
		}

		@Override
		public String getRefreshText() {
			// 分类只有一页
			return mAct.getString(R.string.no_more_content);
		}
	};

	@Override
	public View getView() {
		return mMainView;
	}

	@Override
	public void onViewMovingFront() {
		if (!mLoaded) {
			onLoadTask(false);
		}
	}

	@Override
	public void onResume() {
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

	private class CateAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mCates.size();
		}

		@Override
		public Object getItem(int position) {
			return mCates.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are plain TextViews, so a recycled convertView keeps its padding, size and
			// color and only its text changes.
			TextView tv = (TextView) convertView;
			if (tv == null) {
				tv = new TextView(mAct);
				int pad = (int) ViewHelper.getDimension(mAct, 10);
				tv.setPadding(0, pad, 0, pad);
				tv.setTextSize(24);
				tv.setTextColor(mAct.mTitleColorValue);
				tv.setSingleLine(true);
			}
			Cate cate = mCates.get(position);
			// Example: name Nature with summary 12 is shown as Nature (12).
			tv.setText(cate.name + " (" + cate.summary + ")");
			return tv;
		}
	}
}
