/*
 * Builds a pivot-style screen whose colors follow the desk background setting: a title, a
 * horizontally scrolling row of tab labels, a ViewPager and a bottom button bar. onCreate picks
 * the colors, binds the views and attaches the pager adapter before it calls the subclass's
 * initData, which is expected to call addPage once per page; each addPage appends a tab label and
 * a view to viewlist, which the adapter reads directly. After initData, a single page is shown
 * with no tab clicks, while two or more pages get whichPage shown and a listener that recolors
 * tabs and calls onViewToFont. A saved request code lets onResume rebuild the right side of the
 * title.
 */
package com.solrano.home.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrano.home.NoSearchAct;
import com.solrano.home.R;
import com.solrano.home.util.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * WP8 风格的枢轴页面：标题栏、可横向滚动的分页标签、ViewPager 和底部按钮栏。
 * 子类在 initData 中通过 addPage 加入页面，并设置 whichPage 选择首先显示的页面。
 */
public abstract class ViewPageAct extends NoSearchAct {

	/** 根布局 */
	public View mRootView;
	/** 标题 */
	public TextView mTitleBar;
	/** 分页标签所在的布局 */
	public LinearLayout mTitleLinearLayout;
	/**
	 * The adapter reads viewlist by index, so a page's position always equals the index of its tab
	 * label in mTitleLinearLayout.
	 */
	public ViewPager mViewPager;
	/** 底部按钮栏 */
	public RelativeLayout bottomContainer;
	/** 按加入顺序保存的页面 */
	public List<View> viewlist = new ArrayList<View>();
	/** 首先显示的页面 */
	public int whichPage;

	/** 桌面背景：0 白色，1 黑色，2 系统壁纸 */
	public int themeWallPaper;
	/** 主题色 */
	public int mThemeColor;
	/** 文字颜色 */
	public int mTitleColorValue;
	/** 背景颜色 */
	public int mbgColorValue;
	/** 页面覆盖色，白色背景时透明 */
	public int mBgColor;

	/**
	 * Wraps mTitleLinearLayout; selectTab scrolls it so that the chosen label starts at the left
	 * edge.
	 */
	private HorizontalScrollView mTitleScroll;
	private LinearLayout mTitleRight;
	/**
	 * -1 means initTitleRight has not been called; otherwise onResume calls it again with this
	 * request code.
	 */
	private int mTitleRightRequest = -1;
	private PageAdapter mAdapter;
	/**
	 * Index of the page now in front; it stays -1 until initSingleView or initAction runs, so
	 * addPage highlights whichPage until then.
	 */
	private int mFrontPos = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		themeWallPaper = mDeskSet.getThemePaper();
		mThemeColor = mDeskSet.getThemeColor();
		// Only background 0 gets black text on white with a transparent overlay; 1, 2 and any
		// other value get white text on black.
		if (themeWallPaper == 0) {
			mTitleColorValue = Color.BLACK;
			mbgColorValue = Color.WHITE;
			mBgColor = Color.TRANSPARENT;
		} else {
			mTitleColorValue = Color.WHITE;
			mbgColorValue = Color.BLACK;
			mBgColor = Color.BLACK;
		}
		setContentView(R.layout.act_view_page);
		mRootView = findViewById(R.id.viewpage_main_layout);
		mRootView.setBackgroundColor(mbgColorValue);
		mTitleBar = (TextView) findViewById(R.id.viewpage_titlebar);
		mTitleBar.setTextColor(mTitleColorValue);
		mTitleRight = (LinearLayout) findViewById(R.id.viewpage_title_right);
		mTitleScroll = (HorizontalScrollView) findViewById(R.id.viewpager_hsv);
		mTitleLinearLayout = (LinearLayout) findViewById(R.id.viewpage_linearlayout_title);
		mViewPager = (ViewPager) findViewById(R.id.viewpage_viewpager);
		bottomContainer = (RelativeLayout) findViewById(R.id.layout_bottom);
		// getSecondBgColor reads themeWallPaper, so this call has to come after themeWallPaper is
		// set above.
		bottomContainer.setBackgroundColor(getSecondBgColor());
		// The adapter must be attached before initData, because every addPage notifies it.
		mAdapter = new PageAdapter();
		mViewPager.setAdapter(mAdapter);

		// If initData adds no page, neither branch below runs and the pager stays empty with no
		// listener.
		initData();
		if (viewlist.size() == 1) {
			initSingleView();
		} else if (viewlist.size() > 1) {
			initAction();
		}
	}

	/**
	 * 子类在这里设置标题并加入页面
	 */
	protected abstract void initData();

	/**
	 * 页面切换到最前面时调用
	 */
	protected void onViewToFont(View view) {
	}

	protected void addPage(String title, View view) {
		addPage(title, view, null);
	}

	/**
	 * @param count 标题后面用小字显示的数量，例如 "(3)"，可为 null
	 */
	protected void addPage(String title, View view, String count) {
		// pos is captured now, so each label's click goes to the page added with it; the first
		// call gets 0, the second 1.
		final int pos = viewlist.size();
		TextView tv = new TextView(this);
		if (count != null) {
			// Only the count's characters, from title.length() to the end, are drawn at half size;
			// for "Themes" + "(3)" that is the last three characters.
			SpannableString ss = new SpannableString(title + count);
			ss.setSpan(new RelativeSizeSpan(0.5f), title.length(), ss.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(ss);
		} else {
			tv.setText(title);
		}
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		tv.setSingleLine(true);
		tv.setGravity(Gravity.BOTTOM);
		// 12 dp turned into pixels; at density 2.0 this is 24 px on each side.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		tv.setPadding(pad, 0, pad, 0);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(pos);
			}
		});
		mTitleLinearLayout.addView(tv);
		viewlist.add(view);
		mAdapter.notifyDataSetChanged();
		// Recolors after each addition so that the new label gets the correct color at once;
		// before setup whichPage is highlighted, after setup the front page.
		selectTab(mFrontPos < 0 ? whichPage : mFrontPos);
	}

	/**
	 * 只有一个页面时：标签不可点击，直接显示该页
	 */
	protected void initSingleView() {
		if (mTitleLinearLayout.getChildCount() > 0) {
			mTitleLinearLayout.getChildAt(0).setClickable(false);
		}
		// Page 0 is forced whatever whichPage was, and no page-change listener is installed, so
		// onViewToFont is never called for a single page.
		whichPage = 0;
		mFrontPos = 0;
		mViewPager.setCurrentItem(0, false);
		selectTab(0);
	}

	/**
	 * 显示 whichPage，此后页面滑动时回调 onViewToFont
	 */
	protected void initAction() {
		// An out-of-range whichPage, such as 5 with three pages or -1, falls back to the first
		// page.
		if (whichPage < 0 || whichPage >= viewlist.size()) {
			whichPage = 0;
		}
		// mFrontPos is set before the listener is attached, so the page shown first does not
		// trigger onViewToFont.
		mFrontPos = whichPage;
		mViewPager.setCurrentItem(whichPage, false);
		selectTab(whichPage);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
				// Tabs are recolored on every selection, but onViewToFont runs only when the front
				// page really changes; whichPage is kept equal to the front page.
				if (position != mFrontPos) {
					mFrontPos = position;
					whichPage = position;
					onViewToFont(viewlist.get(position));
				}
			}
		});
	}

	/**
	 * Gives the label at pos the title color and every other label a fixed color, then scrolls to
	 * it; a pos with no child only recolors.
	 */
	private void selectTab(int pos) {
		for (int i = 0; i < mTitleLinearLayout.getChildCount(); i++) {
			View v = mTitleLinearLayout.getChildAt(i);
			if (v instanceof TextView) {
				((TextView) v).setTextColor(i == pos ? mTitleColorValue : 0xff808080);
			}
		}
		final View tab = mTitleLinearLayout.getChildAt(pos);
		if (tab != null) {
			// Posted so the scroll runs after layout, when getLeft of a label that was just added
			// has been measured.
			mTitleScroll.post(new Runnable() {
				@Override
				public void run() {
					mTitleScroll.smoothScrollTo(tab.getLeft(), 0);
				}
			});
		}
	}

	/**
	 * 标题右侧：有主题正在下载时显示下载数量，否则显示搜索按钮（打开主题搜索，返回时带 requestCode）
	 */
	protected void initTitleRight(final int requestCode) {
		mTitleRightRequest = requestCode;
		// initDownloading fills mTitleRight and returns a count; the search icon is added only
		// when that count is zero or less.
		int count = ThemeUtil.initDownloading(this, mTitleRight, mTitleColorValue);
		if (count <= 0) {
			ImageView search = new ImageView(this);
			// The dark icon is used on the white background, the light one otherwise.
			search.setImageResource(themeWallPaper == 0 ? R.drawable.mb_b_search
					: R.drawable.mb_w_search);
			search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ViewPageAct.this, ThemeOnlineListAct.class);
					intent.putExtra(ThemeOnlineListAct.EXTRA_SEARCH, true);
					startActivityForResult(intent, requestCode);
				}
			});
			mTitleRight.addView(search);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs again on each resume so the right side of the title reflects the current download
		// count.
		if (mTitleRightRequest != -1) {
			initTitleRight(mTitleRightRequest);
		}
	}

	/**
	 * 把按钮放进底部栏；null 或空数组时隐藏底部栏，数组中的 null 跳过
	 */
	public void addBottomBtn(LinearLayout[] btns) {
		// Earlier buttons are removed first, so each call replaces the bar instead of adding to
		// it.
		bottomContainer.removeAllViews();
		if (btns == null || btns.length == 0) {
			bottomContainer.setVisibility(View.GONE);
			return;
		}
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER);
		int margin = (int) (12 * getResources().getDisplayMetrics().density);
		for (LinearLayout btn : btns) {
			if (btn == null) {
				continue;
			}
			// A view can have only one parent, so a button that is already placed elsewhere is
			// detached before it joins the new row.
			if (btn.getParent() != null) {
				((ViewGroup) btn.getParent()).removeView(btn);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// 12 dp on the left and right, half of that above and below.
			lp.setMargins(margin, margin / 2, margin, margin / 2);
			row.addView(btn, lp);
		}
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.CENTER_IN_PARENT);
		bottomContainer.addView(row, rl);
		// Shown again in case an earlier call with no buttons hid the bar.
		bottomContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * 底部按钮：上面是图标，下面是文字
	 * 
	 * @param res 图标，res[0] 用于白色背景（黑色图标），res[1] 用于深色背景
	 */
	public LinearLayout createBottomBtn(String text, int[] res) {
		LinearLayout btn = new LinearLayout(this);
		btn.setOrientation(LinearLayout.VERTICAL);
		btn.setGravity(Gravity.CENTER_HORIZONTAL);
		btn.setClickable(true);
		ImageView iv = new ImageView(this);
		// res[0] is read when themeWallPaper is 0, res[1] otherwise, so res must be long enough
		// for the background in use.
		iv.setImageResource(themeWallPaper == 0 ? res[0] : res[1]);
		btn.addView(iv);
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		tv.setTextColor(mTitleColorValue);
		btn.addView(tv);
		return btn;
	}

	/**
	 * 按钮背景
	 */
	public int getSelectorButton() {
		return themeWallPaper == 0 ? R.drawable.btn_rect_black : R.drawable.btn_rect_wihte;
	}

	/**
	 * 按钮和列表文字的颜色
	 */
	public int getSelectorTextColor() {
		return mTitleColorValue;
	}

	/**
	 * 输入框背景
	 */
	public int getSelectorEditText() {
		return themeWallPaper == 0 ? R.drawable.edit_text_bg_white : R.drawable.edit_text_bg_black;
	}

	/**
	 * 次背景色：列表选中项和底部栏
	 */
	public int getSecondBgColor() {
		// Matches the main scheme: light grey with the white background, dark grey otherwise.
		return themeWallPaper == 0 ? 0xffdddddd : 0xff333333;
	}

	/**
	 * Serves viewlist's views directly and uses each view as its own key, so isViewFromObject is a
	 * plain identity check.
	 */
	private class PageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewlist.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View v = viewlist.get(position);
			// The same view instance comes back each time the pager recreates a page, so it is
			// detached from any earlier parent first.
			if (v.getParent() != null) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			((ViewPager) container).addView(v);
			return v;
		}

		/**
		 * Only takes the view off the pager; it stays in viewlist and is added again by
		 * instantiateItem.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
