/*
 * Loads themes page by page through ThemeListTask and shows each as a row with a screenshot, name,
 * designer and counts, in a pull-to-refresh list. mCurPage is the paging cursor: null asks for the
 * first page, and each successful result stores the page it returned. mLoadSeq numbers the
 * requests so that only the newest result reaches onLoadOver. onLoadOver replaces or extends
 * mThemes and turns pulling on after the first successful load. A saved first page is shown at
 * creation, before any request, and search mode fetches nothing until a keyword is entered.
 */
package com.solrano.home.setting.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.solrano.home.bll.BllThemeList;
import com.solrano.home.setting.ThemeOnlineDetailAct;
import com.solrano.home.setting.ViewPageAct;
import com.solrano.home.setting.bean.ThemeInfo;
import com.solrano.home.task.ThemeListTask;
import com.solrano.home.util.CachePathUtil;
import com.solrano.home.util.ImageLoader;
import com.solrano.home.view.LoadingText;
import com.solrano.home.view.MyImageView;
import com.solrano.home.view.PullToRefreshBase;
import com.solrano.home.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线主题列表：按页取 ThemeList 接口的主题（第一页传 null，以后传上次结果的 mPage），
 * 下拉重新加载、上拉加载下一页；点击主题打开在线主题详情。搜索模式上方有搜索框，输入关键字后才加载。
 * 请求参数放在 post 中，例如 "order=4"、"classid=3"、"keyword=sea"。
 */
public class ThemeOnlineView implements SettingView {

	/** 主题列表接口 */
	public static final String THEME_LIST_URL = "http://client.example/wp8/ThemeList.aspx";

	protected ViewPageAct mAct;
	private View mMainView;
	private PullToRefreshListView mListView;
	private LoadingText mLoadView;
	private TextView mEmptyView;
	private ThemeAdapter mAdapter;
	private List<ThemeInfo> mThemes;
	private CPage mCurPage;
	private boolean mLoading;
	/** 当前加载的序号，用来丢弃已被新加载取代的结果 */
	private int mLoadSeq;

	private final String mUrl;
	/** 固定的请求参数 */
	private final String mParams;
	/** 搜索模式 */
	private final boolean mSearch;
	/** 搜索关键字，搜索模式下为 null 表示还没有搜索 */
	private String mKeyword;
	/** 第一页结果的保存路径，null 时不保存 */
	private final String mSavePath;
	private final String mOwner;

	private int mItemWidth;
	private int mItemHeight;

	public ThemeOnlineView(ViewPageAct act, String url) {
		this(act, url, false);
	}

	public ThemeOnlineView(ViewPageAct act, String url, boolean search) {
		// Non-search pages cache their first page under a path derived from the URL's hash. Search
		// pages have no cache and no fixed parameters.
		this(act, url, "", search ? null : CachePathUtil.getOnlineTheme(0, url.hashCode()), search);
	}

	/**
	 * @param params 每次请求都带的参数
	 * @param savePath 第一页结果的保存路径（下次先显示），null 时不保存
	 */
	protected ThemeOnlineView(ViewPageAct act, String url, String params, String savePath,
			boolean search) {
		mAct = act;
		mUrl = url;
		// Null params are treated as empty, so getParams can always append to them.
		mParams = params == null ? "" : params;
		mSavePath = savePath;
		mSearch = search;
		// Image loads for this page are grouped under the activity's class name.
		mOwner = act.getClass().getSimpleName();
		DisplayMetrics dm = act.getResources().getDisplayMetrics();
		// The width comes from the shorter side, so orientation does not matter. On 720x1280 the
		// image is 180 wide and 180*1280/720 = 320 tall, matching the screen's shape.
		int w = Math.min(dm.widthPixels, dm.heightPixels);
		int h = Math.max(dm.widthPixels, dm.heightPixels);
		mItemWidth = w / 4;
		mItemHeight = mItemWidth * h / w;
		createView();
	}

	private void createView() {
		int spacing = (int) ViewHelper.getDimension(mAct, 12);
		LinearLayout lay = new LinearLayout(mAct);
		lay.setOrientation(LinearLayout.VERTICAL);
		lay.setFocusable(true);
		lay.setFocusableInTouchMode(true);
		if (mSearch) {
			lay.addView(createSearchBar(), ViewHelper.getLLParam(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		mListView = PageViewHelper.createListView(mAct);
		ListView lv = mListView.getRefreshableView();
		PageViewHelper.setSpacing(lv, spacing);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions outside mThemes are ignored.
				if (mThemes != null && position < mThemes.size()) {
					Intent intent = new Intent(mAct, ThemeOnlineDetailAct.class);
					intent.putExtra(ThemeOnlineDetailAct.EXTRAL_ID, mThemes.get(position).id);
					mAct.startActivity(intent);
				}
			}
		});
		lay.addView(mListView, ViewHelper.getLLParam(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		mEmptyView = PageViewHelper.addEmptyView(mAct, lay);
		mLoadView = PageViewHelper.addLoadingView(mAct, lay);
		lay.setPadding(spacing, 0, spacing, 0);
		mMainView = lay;

		if (mSavePath != null) {
			// A saved list appears at once, but mCurPage stays null, so onViewMovingFront still
			// reloads the first page.
			Object data = UObjectIO.readObject(mSavePath);
			if (data instanceof List) {
				mThemes = (List<ThemeInfo>) data;
				mAdapter = new ThemeAdapter();
				mListView.setAdapter(mAdapter);
			}
		}
	}

	private View createSearchBar() {
		final EditText editText = new EditText(mAct);
		editText.setSingleLine(true);
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setTextColor(mAct.mTitleColorValue);
		editText.setHint(R.string.theme_search);
		editText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter is consumed on both the down and the up event, so the search runs only
				// once, on the up event.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						search(editText);
					}
					return true;
				}
				return false;
			}
		});
		ImageView img = new MyImageView(mAct);
		img.setImageResource(R.drawable.search_btn);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(editText);
			}
		});
		LinearLayout bar = new LinearLayout(mAct);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundResource(mAct.mbgColorValue == Color.WHITE ? R.drawable.stroke_black
				: R.drawable.stroke_white);
		bar.addView(editText, ViewHelper.getLLParam(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		LinearLayout.LayoutParams lp = ViewHelper.getLLParam(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 0, 10, 0);
		bar.addView(img, lp);
		return bar;
	}

	private void search(EditText editText) {
		InputMethodManager imm = (InputMethodManager) mAct.getSystemService(
				android.content.Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		// The keyword is trimmed. An empty keyword still starts a load, just without the keyword
		// parameter, and it leaves mKeyword non-null so later page switches can load.
		mKeyword = editText.getText().toString().trim();
		onLoadTask(true);
	}

	@Override
	public View getView() {
		return mMainView;
	}

	@Override
	public void onViewMovingFront() {
		// A search page that has never been searched stays empty.
		if (mSearch && mKeyword == null) {
			return;
		}
		// Reloads only when nothing is shown or no page has been loaded yet, so going back to a
		// loaded page keeps its list.
		if (mAdapter == null || mAdapter.isEmpty() || mCurPage == null) {
			onLoadTask(true);
		}
	}

	@Override
	public void onResume() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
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
	 * 本次请求的参数：固定参数加上搜索关键字
	 */
	private String getParams() {
		// With params "order=4" and keyword "sea" the result is "order=4&keyword=sea"; with no
		// fixed params it is "keyword=sea".
		StringBuilder sb = new StringBuilder(mParams);
		if (!TextUtils.isEmpty(mKeyword)) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append("keyword=").append(UHttp.UrlEncode(mKeyword));
		}
		return sb.toString();
	}

	private void onLoadTask(boolean isFirst) {
		// A next-page request made while another load is running is dropped and the pull indicator
		// is closed. A first-page request always goes ahead.
		if (mLoading && !isFirst) {
			mListView.onRefreshComplete();
			return;
		}
		mLoading = true;
		// Bumping the sequence makes any request still running obsolete: its onTaskEnd sees a
		// different seq and returns without touching the list.
		final int seq = ++mLoadSeq;
		if (isFirst) {
			// A null cursor makes ThemeListTask fetch the first page and makes onLoadOver replace
			// the list instead of appending to it.
			mCurPage = null;
			mEmptyView.setVisibility(View.GONE);
			mLoadView.setVisibility(View.VISIBLE);
			mLoadView.startAnimation();
		}
		new ThemeListTask(mAct, mUrl, mCurPage, getParams()).setReload(isFirst)
				.setTaskListener(new BaseTask.TaskListener() {
					@Override
					public void onTaskStart(int taskId, boolean reload) {
					}

					@Override
					public void onTaskEnd(int taskId, boolean reload, Message msg) {
						if (seq != mLoadSeq) {
							return;
						}
						// msg.obj is cast directly; if it is null, onLoadOver receives null.
						onLoadOver((BllThemeList) msg.obj);
					}
				}).exec();
	}

	private void onLoadOver(BllThemeList bll) {
		mLoading = false;
		PageViewHelper.hideLoading(mLoadView);
		mListView.onRefreshComplete();
		// A first page with data replaces the list, saves it and enables pulling in both
		// directions; a later page with data is appended. An empty first page with network clears
		// the list and shows the empty text. An empty later page that carries a page object only
		// records that page. Any other outcome leaves the list as it is.
		if (bll != null && !bll.isEmpty()) {
			if (mCurPage == null) {
				mThemes = new ArrayList<ThemeInfo>(bll.mThemes);
				if (mSavePath != null) {
					UObjectIO.saveObject(mThemes, mSavePath);
				}
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				mListView.setFooterVisible(true);
				mListView.setOnRefreshListener(mRefreshListener);
			} else {
				mThemes.addAll(bll.mThemes);
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			} else {
				mAdapter = new ThemeAdapter();
				mListView.setAdapter(mAdapter);
			}
			// The new cursor is stored last, so the checks above can still tell whether this was
			// the first page.
			mCurPage = bll.mPage;
		} else if (mCurPage == null && bll != null && bll.mResult.mHaveNet) {
			// 第一页没有主题：清空列表并提示
			mThemes = new ArrayList<ThemeInfo>();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			mEmptyView.setVisibility(View.VISIBLE);
		} else if (mCurPage != null && bll != null && bll.isEmpty() && bll.mPage != null) {
			// 后面的页为空：记下页码，不再提示加载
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
			// Returns no text before the first load or while a next page exists; after the last
			// page it returns the no-more-content string.
			return (mCurPage == null || mCurPage.hasNextPage()) ? null : mAct
					.getString(R.string.no_more_content);
		}
	};

	private class ThemeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mThemes == null ? 0 : mThemes.size();
		}

		@Override
		public Object getItem(int position) {
			return mThemes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Holder h;
			// A new row builds an image and three text lines and stores their Holder in the tag; a
			// recycled row reuses it.
			if (view == null) {
				h = new Holder();
				LinearLayout row = new LinearLayout(mAct);
				row.setOrientation(LinearLayout.HORIZONTAL);
				h.image = new MyImageView(mAct);
				h.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				h.image.setBackgroundColor(mAct.mThemeColor);
				row.addView(h.image, new LinearLayout.LayoutParams(mItemWidth, mItemHeight));
				LinearLayout texts = new LinearLayout(mAct);
				texts.setOrientation(LinearLayout.VERTICAL);
				texts.setPadding((int) ViewHelper.getDimension(mAct, 12), 0, 0, 0);
				h.name = addText(texts, 22);
				h.author = addText(texts, 14);
				h.count = addText(texts, 14);
				row.addView(texts, ViewHelper.getLLParam(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				view = row;
				view.setTag(h);
			} else {
				h = (Holder) view.getTag();
			}
			ThemeInfo info = mThemes.get(position);
			h.name.setText(info.name);
			h.author.setText(String.format(mAct.getString(R.string.theme_designer),
					info.author == null ? "" : info.author));
			h.count.setText(String.format(mAct.getString(R.string.theme_dt_downtime), info.downCount)
					+ "  " + String.format(mAct.getString(R.string.use_count), info.useCount));
			// bindImage tags the image with this screenshot URL, so a late image for the row's
			// previous theme is dropped.
			PageViewHelper.bindImage(mOwner, h.image, info.screenUrl,
					ImageLoader.convertURLToCache(info.screenUrl), mItemWidth, mItemHeight);
			return view;
		}

		private TextView addText(LinearLayout parent, int size) {
			return PageViewHelper.addText(mAct, parent, size, mAct.mTitleColorValue);
		}
	}

	private static class Holder {
		ImageView image;
		TextView name;
		TextView author;
		TextView count;
	}
}
