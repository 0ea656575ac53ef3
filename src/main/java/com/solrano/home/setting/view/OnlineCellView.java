/*
 * Shows a pageable, pull-to-refresh list of online cells for one class id, with a keyword search
 * bar added when the class id is 2. The constructor builds the layout and shows any list cached on
 * disk for that class; onViewMovingFront then starts a fresh load if nothing has been fetched yet.
 * onLoadTask runs a CellListTask for the current page and search parameters, and onLoadOver either
 * replaces the list (first page) or appends to it (later pages). Each row's SeekButton adds or
 * removes its CellInfo in the activity's mCells list, matched by title, and each bound row is also
 * recorded in mCellLoad together with its loaded icon.
 */
package com.solrano.home.setting.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.common.bll.CPage;
import com.app.common.net.UHttp;
import com.app.common.task.BaseTask;
import com.app.common.utils.UObjectIO;
import com.app.common.utils.ViewHelper;
import com.solrano.home.R;
import com.solrano.home.bll.CellListBll;
import com.solrano.home.setting.AddOnlineAct;
import com.solrano.home.setting.bean.CellInfo;
import com.solrano.home.task.CellListTask;
import com.solrano.home.util.BitmapCache;
import com.solrano.home.util.CachePathUtil;
import com.solrano.home.util.ImageLoader;
import com.solrano.home.view.LoadingText;
import com.solrano.home.view.MyImageView;
import com.solrano.home.view.PullToRefreshBase;
import com.solrano.home.view.PullToRefreshListView;

import java.util.List;

public class OnlineCellView implements SettingView {

	private View mMainView;

	private AddOnlineAct mAct;

	private PullToRefreshListView mListView;
	private LoadingText mLoadView;
	private CellAdapter mAdapter;
	/**
	 * Page returned by the last successful load; null means the next load fetches the first page
	 * and replaces mCellList instead of appending to it.
	 */
	private CPage mCurPage;
	/** 当前加载的序号，用来丢弃已被新加载取代的结果 */
	private int mLoadSeq;
	private List<CellInfo> mCellList;

	private int mClassId;
	/**
	 * Extra query text appended after the class id, such as "&keywords=..." after a search; an
	 * empty value means an unfiltered list, the only kind saved to disk.
	 */
	private String mParams;
	private String mSavePath;
	private int mSpacing;

	private LinearLayout searchLinear;

	public OnlineCellView(AddOnlineAct act, int classId) {
		mAct = act;
		mClassId = classId;
		createView();
	}

	@Override
	public void onResume() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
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
		// A list read from the disk cache has an adapter but no mCurPage, so it is still refreshed
		// from the network the first time this view comes to the front.
		if (mAdapter == null || mAdapter.isEmpty() || mCurPage == null) {
			onLoadTask(true);
		}
	}

	private void createView() {
		mSpacing = (int) ViewHelper.getDimension(mAct, 12);
		LinearLayout lay = new LinearLayout(mAct);
		lay.setOrientation(LinearLayout.VERTICAL);
		lay.setFocusable(true);
		lay.setFocusableInTouchMode(true);

		if (mClassId == 2) {
			// search bar
			final EditText editText = new EditText(mAct);
			editText.setBackgroundColor(Color.TRANSPARENT);
			editText.setTextColor(mAct.mTitleColorValue);
			editText.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean state = false;
					// Enter is consumed on both key down and key up, but the search runs only on
					// key up, so one press starts one load.
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						if (event.getAction() == KeyEvent.ACTION_UP) {
							String data = editText.getText().toString();
							mAct.mIIManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
							// Replaces any earlier keywords and restarts from the first page; the
							// keywords stay in mParams for later page and refresh loads.
							mParams = "&keywords=" + UHttp.UrlEncode(data);
							onLoadTask(true);
						}
						state = true;
					}
					return state;
				}
			});
			ImageView img = new MyImageView(mAct);
			try {
				img.setImageResource(R.drawable.search_btn);
			} catch (OutOfMemoryError e) {
			}
			img.setId(1000);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String data = editText.getText().toString();
					mAct.mIIManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					mParams = "&keywords=" + UHttp.UrlEncode(data);
					onLoadTask(true);
				}
			});
			searchLinear = new LinearLayout(mAct);
			searchLinear.setOrientation(LinearLayout.HORIZONTAL);
			searchLinear.setGravity(Gravity.CENTER_VERTICAL);
			if (mAct.mbgColorValue == Color.WHITE) {
				searchLinear.setBackgroundResource(R.drawable.stroke_black);
			} else {
				searchLinear.setBackgroundResource(R.drawable.stroke_white);
			}
			searchLinear.addView(editText, ViewHelper.getLLParam(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));

			LinearLayout.LayoutParams param = ViewHelper.getLLParam(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			param.setMargins(10, 0, 10, 0);

			searchLinear.addView(img, param);

			param = ViewHelper.getLLParam(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.setMargins(0, 0, 10, 10);

			lay.addView(searchLinear, param);
		}

		mListView = createListView();
		mListView.setDividerHeight(0);
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		ListView lv = mListView.getRefreshableView();
		lv.setSelector(new ColorDrawable(mAct.getSecondBgColor()));
		lv.setCacheColorHint(Color.TRANSPARENT);
		lay.addView(mListView, ViewHelper.getLLParam(LinearLayout.LayoutParams.FILL_PARENT, 0, 1));
		mLoadView = new LoadingText(mAct);
		mLoadView.setGravity(Gravity.CENTER);
		mLoadView.setText(mAct.getString(R.string.loading_text), mAct.mTitleColorValue);
		mLoadView.setVisibility(View.GONE);
		lay.addView(mLoadView, ViewHelper.getLLParam(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		lay.setPadding(mSpacing, 0, 0, 0);

		mMainView = lay;

		// Reads the list saved by onLoadOver for this class id so it shows at once; the adapter is
		// created here only if that read returned a list.
		mSavePath = CachePathUtil.getCell(mClassId);
		Object data = UObjectIO.readObject(mSavePath);
		if (data != null) {
			mCellList = (List<CellInfo>) data;
		}
		if (mCellList != null) {
			mAdapter = new CellAdapter();
			mListView.setAdapter(mAdapter);
		}
	}

	private PullToRefreshListView createListView() {
		int margin = (int) ViewHelper.getDimension(mAct, 12);
		PullToRefreshListView listview = new PullToRefreshListView(mAct);
		listview.setPadding(margin, margin, margin, margin);
		ListView lv = listview.getRefreshableView();
		lv.setFadingEdgeLength(0);
		lv.setDividerHeight(margin);
		lv.setDivider(new ColorDrawable());
		listview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		return listview;
	}

	private void onLoadTask(boolean isFirst) {
		// Each load takes a new sequence number; a task ending after a newer load has started sees
		// a different mLoadSeq and drops its result, so a slow first page cannot overwrite a newer
		// search.
		final int seq = ++mLoadSeq;
		if (isFirst) {
			// Clearing the page makes the task fetch the first page and makes onLoadOver replace
			// the list rather than append.
			mCurPage = null;
			mLoadView.setVisibility(View.VISIBLE);
			mLoadView.startAnimation();
		}

		String url = "http://client.example/wp8/CellList.aspx";
		if (TextUtils.isEmpty(mParams)) {
			mParams = "";
		}
		new CellListTask(mAct, url, mCurPage, "classid=" + mClassId + mParams).setReload(isFirst)
				.setTaskListener(new BaseTask.TaskListener() {
					@Override
					public void onTaskStart(int taskId, boolean special) {
					}

					@Override
					public void onTaskEnd(int taskId, boolean special, Message msg) {
						if (seq != mLoadSeq) {
							return;
						}
						onLoadOver((CellListBll) msg.obj, special);
					}
				}).exec();
	}

	/**
	 * A null or empty result only stops the loading indicator and refresh animation, leaving the
	 * current list, page and refresh mode unchanged.
	 */
	private void onLoadOver(CellListBll bll, boolean isRefresh) {
		if (mLoadView.getVisibility() == View.VISIBLE) {
			mLoadView.setVisibility(View.GONE);
			mLoadView.stopAnimation();
		}
		mListView.onRefreshComplete();
		if (bll != null && !bll.isEmpty()) {
			// First page: swap in the new list, and only now enable pull-down refresh and pull-up
			// paging, so paging never starts before one page has loaded.
			if (mCurPage == null) {
				mCellList = bll.getCellList();
				if (TextUtils.isEmpty(mParams)) {
					UObjectIO.saveObject(mCellList, mSavePath);
				}
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				mListView.setFooterVisible(true);
				mListView.setOnRefreshListener(onRefreshListener2);
			} else {
				// Later page: items are appended to the list held since the first page, so the
				// adapter sees them on notifyDataSetChanged.
				mCellList.addAll(bll.getCellList());
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			} else {
				mAdapter = new CellAdapter();
				mListView.setAdapter(mAdapter);
			}
			// Storing the returned page is what lets the next onLoadTask(false) ask for the
			// following page and lets getRefreshText know whether more remain.
			mCurPage = bll.mPage;
		}
	}

	PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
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
			// Returns null (no special text) while no page is known or more pages exist, and the
			// "no more content" text once the last page has loaded.
			return (mCurPage == null || mCurPage.hasNextPage()) ? null : mAct.getString(R.string.no_more_content);
		}
	};

	private class CellAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mCellList == null ? 0 : mCellList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCellList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder hold;
			if (view == null) {
				view = LayoutInflater.from(mAct).inflate(R.layout.item_list_cell, null);
				hold = new ViewHolder();
				hold.layout = (FrameLayout) view.findViewById(R.id.fl_image);
				hold.ivIcon = (MyImageView) view.findViewById(R.id.iv_icon);
				hold.tvTitle = (TextView) view.findViewById(R.id.tv_title);
				hold.btnSeek = (SeekButton) view.findViewById(R.id.btn_seekbutton);
				hold.tvRemark = (TextView) view.findViewById(R.id.tv_remark);
				// Set up once per new row view; recycled rows keep these colors and only their
				// data is rebound below.
				hold.tvTitle.setTextColor(mAct.getSelectorTextColor());
				if (mAct.mBgColor != Color.TRANSPARENT) {
					hold.btnSeek.setThemeColor(20);
				} else {
					hold.btnSeek.setThemeColor(10);
				}
				hold.btnSeek.setFitColor(mAct.mThemeColor);
				hold.layout.setBackgroundColor(mAct.mThemeColor);
				view.setTag(hold);
			} else {
				hold = (ViewHolder) view.getTag();
			}
			final ViewHolder h = hold;
			final CellInfo info = mCellList.get(position);
			if (!TextUtils.isEmpty(info.getRemark())) {
				hold.tvRemark.setVisibility(View.VISIBLE);
			}
			// Records every bound row in the activity's mCellLoad, replacing any entry with the
			// same title, so setBitmap can later attach its icon.
			setToList(info, mAct.mCellLoad, true);

			hold.tvTitle.setText(info.getTitle());
			hold.tvRemark.setText(info.getRemark());
			hold.btnSeek.setTag(info);
			hold.btnSeek.setOnTouchOverListener(onTouchOverListener);
			// Reset before the title match because row views are recycled; then the toggle is on
			// only when mCells already holds a cell with this title, and that entry is replaced by
			// this info.
			hold.btnSeek.setState(false);
			if (mAct.mCells != null) {
				for (CellInfo c : mAct.mCells) {
					if (c.getTitle().equals(info.getTitle())) {
						hold.btnSeek.setState(true);
						setToList(info, mAct.mCells, true);
						break;
					}
				}
			}
			hold.ivIcon.setImageBitmap(BitmapCache.getBitmapResource(mAct, "AddOnlineAct",
					R.drawable.c_icon_default, 200, 200, 0));
			hold.ivIcon.setTag(info);
			if (!TextUtils.isEmpty(info.getIcon())) {
				Bitmap bm = ImageLoader.getInstance().loadImage("AddOnlineAct", info.getIcon(),
						ImageLoader.convertURLToCache(info.getIcon(), "homeicon"), new ImageLoader.OnLoadingListener() {
							@Override
							public void onLoading(int loadSize) {
							}

							@Override
							public void onLoaded(Bitmap bitmap) {
								// The row view may have been rebound to another cell by the time
								// the image arrives; the tag check applies the bitmap to the view
								// only if it still shows this info, while mCellLoad is updated
								// either way.
								setBitmap(h.ivIcon.getTag() == info ? h.ivIcon : null, bitmap, info.getTitle());
							}
						}, 78, 78, -1);
				// A non-null return from loadImage is shown at once; a null return leaves the
				// default icon set above until onLoaded runs.
				setBitmap(h.ivIcon, bm, info.getTitle());
			}
			return view;
		}

		private class ViewHolder {
			FrameLayout layout;
			ImageView ivIcon;
			TextView tvTitle;
			TextView tvRemark;
			SeekButton btnSeek;
		}
	}

	/**
	 * Does nothing for a null bitmap; otherwise shows it when a view is given and stores it on the
	 * first mCellLoad entry whose title matches.
	 */
	private void setBitmap(ImageView iv, Bitmap bm, String title) {
		if (bm != null) {
			if (iv != null) {
				iv.setImageBitmap(bm);
			}
			for (int i = 0; i < mAct.mCellLoad.size(); i++) {
				if (mAct.mCellLoad.get(i).getTitle().equals(title)) {
					mAct.mCellLoad.get(i).setBitmapIcon(bm);
					break;
				}
			}
		}
	}

	private SeekButton.OnTouchOverListener onTouchOverListener = new SeekButton.OnTouchOverListener() {

		@Override
		public void onTouchOver(SeekButton sbtn, boolean isClick) {
			Object obj = sbtn.getTag();
			if (obj != null) {
				// isClick decides the direction: true adds or replaces this cell in mCells, false
				// removes it.
				setToList((CellInfo) obj, mAct.mCells, isClick);
			}
		}
	};

	/**
	 * Removes the first entry with the same title, then appends info when isAdd is true; for [A,
	 * B] and a new B, adding gives [A, B-new] and removing gives [A]. A null info or list leaves
	 * everything unchanged.
	 */
	private void setToList(CellInfo info, List<CellInfo> list, boolean isAdd) {
		if (info == null || list == null)
			return;

		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getTitle().equals(info.getTitle())) {
				list.remove(i);
				break;
			}
		}

		if (isAdd) {
			list.add(info);
		}
	}

}
