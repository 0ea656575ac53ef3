/*
 * Fills PullToRefreshBase with a ListView and a tappable status line added as a list footer.
 * updateStatus sets the status text from the listener's getRefreshText when it is not null, and
 * otherwise from a refreshing or tap label. It runs posted after adapter data changes, adapter or
 * footer swaps and refresh completion. Tapping the line calls the same onPullUpToRefresh as a pull
 * up, but without putting the base into its refreshing state.
 */
package com.solrano.home.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.home.R;

/**
 * 可下拉刷新、上拉加载下一页的 ListView。
 * 列表末尾可显示一行状态文字（{@link #setFooterVisible(boolean)}）：还有内容时点击即加载下一页，
 * 没有更多内容时显示监听 getRefreshText() 的文字。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView mStatusView;
	private boolean mFooterVisible;
	private ListAdapter mAdapter;

	private final Runnable mUpdateStatus = new Runnable() {
		@Override
		public void run() {
			updateStatus();
		}
	};

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Posted rather than run at once, so the text is read after the caller has finished
			// its change.
			post(mUpdateStatus);
		}
	};

	public PullToRefreshListView(Context context) {
		super(context);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView lv = new ListView(context);
		// This method runs inside the superclass constructor, before this class's field
		// initializers; mStatusView has no initializer, so the value set here stays.
		mStatusView = new TextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		mStatusView.setPadding(pad, pad, pad, pad);
		mStatusView.setGravity(Gravity.CENTER);
		mStatusView.setTextColor(0xff808080);
		mStatusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnRefreshListener2<ListView> l = getOnRefreshListener();
				// Acts only when idle, enabled and with more to load (null refresh text); it sets
				// the refreshing label itself because the base state does not change.
				if (l != null && !isRefreshing() && getMode() != Mode.DISABLED
						&& l.getRefreshText() == null) {
					mStatusView.setText(R.string.pull_to_refresh_refreshing_label);
					l.onPullUpToRefresh(PullToRefreshListView.this);
				}
			}
		});
		return lv;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = mRefreshableView;
		// An empty or not yet laid out list counts as being at both ends, so either pull can
		// start.
		if (lv.getCount() == 0 || lv.getChildCount() == 0) {
			return true;
		}
		// At the start only when the first item is showing and its top is not above the top
		// padding.
		return lv.getFirstVisiblePosition() == 0
				&& lv.getChildAt(0).getTop() >= lv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = mRefreshableView;
		if (lv.getCount() == 0 || lv.getChildCount() == 0) {
			return true;
		}
		View last = lv.getChildAt(lv.getChildCount() - 1);
		// At the end only when the last item is showing and its bottom fits above the bottom
		// padding.
		return lv.getLastVisiblePosition() >= lv.getCount() - 1
				&& last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}

	public void setAdapter(ListAdapter adapter) {
		// The observer moves to the new adapter, so only that adapter's changes update the status
		// line.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		// 加尾部视图须在 setAdapter 之前（旧系统的要求），所以先移除再加回
		ListView lv = mRefreshableView;
		// Clearing the adapter first lets the footer be removed and added again before the adapter
		// is set back.
		lv.setAdapter(null);
		lv.removeFooterView(mStatusView);
		if (mFooterVisible) {
			lv.addFooterView(mStatusView, null, false);
		}
		lv.setAdapter(adapter);
		post(mUpdateStatus);
	}

	public void setDividerHeight(int height) {
		mRefreshableView.setDividerHeight(height);
	}

	/**
	 * 显示或隐藏列表末尾的状态文字
	 */
	public void setFooterVisible(boolean visible) {
		// An unchanged value returns early, skipping the adapter reset.
		if (mFooterVisible == visible) {
			return;
		}
		mFooterVisible = visible;
		ListView lv = mRefreshableView;
		ListAdapter adapter = mAdapter;
		lv.setAdapter(null);
		lv.removeFooterView(mStatusView);
		if (visible) {
			lv.addFooterView(mStatusView, null, false);
		}
		lv.setAdapter(adapter);
		post(mUpdateStatus);
	}

	@Override
	public void onRefreshComplete() {
		super.onRefreshComplete();
		// 调用者在本方法之后才更新页码，所以稍后再取状态文字
		post(mUpdateStatus);
	}

	@Override
	protected void showEndText(String text) {
		mStatusView.setText(text);
	}

	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
		mStatusView.setTextColor(color);
	}

	private void updateStatus() {
		OnRefreshListener2<ListView> l = getOnRefreshListener();
		String text = l == null ? null : l.getRefreshText();
		if (text != null) {
			// The listener's text wins over the refreshing label whenever it is not null.
			mStatusView.setText(text);
		} else if (isRefreshing()) {
			mStatusView.setText(R.string.pull_to_refresh_refreshing_label);
		} else {
			mStatusView.setText(R.string.pull_to_refresh_tap_label);
		}
	}
}
