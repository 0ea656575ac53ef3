/*
 * Pager activity in the WP frame that finds a ViewPager, fills a WpPageAdapter with Fragment
 * pages, and binds an optional WpTabPageIndicator placed in the title panel. initViews sets up the
 * views and adapter, subclasses add pages through addPage, and onPostCreate attaches the adapter
 * unless one is already set. A "currentPage" Intent extra picks the opening page when it falls
 * within the page count.
 */
package com.lansavik.baseui.ui.wp8;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.lansavik.base.log.Logger;
import com.lansavik.baseui.R;
import com.lansavik.baseui.adapter.WpPageAdapter;
import com.lansavik.baseui.view.wp8.tab.WpTabPageIndicator;

/**
 * 采用WP风格标签控件,配合{@link com.lansavik.baseui.adapter.WpPageAdapter}使用,标签控件默认使用{@link com.lansavik.baseui.view.wp8.tab.WpTabPageIndicator}
 * <p>
 * 使用方法:
 * <p>
 * 1.布局文件中一定要有Id为wp_pager的指定ViewPager布局.
 * <p>
 * 2.Pager标签控件通过{@link #setTitleCustomLayout}方法指定,Id为wp_pager_tab.
 * <p>
 * 3.在Pager适配器中,统一使用{@link #addPage}来添加Fragment
 * <p>
 * 4.{@link #initPager}指定Pager适配器(在onPostCreate中调用).
 */
public class BaseWpPagerActivity extends BaseWpActivity implements OnPageChangeListener {


	/*
	 * 显示翻页的ViewPager,这个ViewPager需要布局文件中有一个Id为wp_pager的ViewPager占位
	 */
	private ViewPager viewPager;

	/*
	 * Fragment页面适配器
	 */
	private WpPageAdapter pagerAdapter;
	/**
	 * The tab indicator is null whenever the tab layout is absent, for example when WP style is
	 * off and setTitleCustomLayout does nothing.
	 */
	private WpTabPageIndicator tabIndicator;
	/**
	 * The value -1 means no initial page was requested.
	 */
	private int initialPage = -1;
	private boolean wpLayoutEnabled = true;


	@Override
	protected void initViews() {
		// Since the flag is read here, setWpLayoutEnabled only matters when it is called before
		// initViews.
		setContentView(wpLayoutEnabled ? R.layout.base_layout_wp_pager : R.layout.base_layout_pager);
		viewPager = (ViewPager) findViewById(R.id.wp_pager);
		if(viewPager == null) {
			Logger.getInstance().warn("pager no found. checking layout for id 'wp_pager'");
			finish();
		}
		// Until this line runs, pagerAdapter is null, so addPage must not be called before
		// initViews.
		pagerAdapter = new WpPageAdapter(getSupportFragmentManager(), this);

		// This loads the tab layout into the WP title panel, where the indicator is then looked
		// up.
		setTitleCustomLayout(R.layout.base_layout_wp_tab);

		tabIndicator = (WpTabPageIndicator) findViewById(R.id.wp_pager_tab);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate and, by the Android lifecycle, before onPostCreate, so
		// initialPage is ready when initPager runs.
		getInitialPage();
	}

	/**
	 * 从Intent获取初始页从而进行跳转
	 */
	protected final int getInitialPage() {
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra leaves the value at -1.
			initialPage = intent.getIntExtra("currentPage", -1);
		}
		return initialPage;
	}

	/**
	 * 设置此方法必须在方法 {@link #initViews()}之前
	 */
	protected final void setWpLayoutEnabled(boolean wpLayoutEnabled) {
		this.wpLayoutEnabled = wpLayoutEnabled;
	}

	/**
	 * 若ViewPager尚未设置适配器,调用{@link BaseWpPagerActivity#initPager()}
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The null-adapter check stops an adapter already set by an earlier initPager call from
		// being replaced.
		if(viewPager != null && pagerAdapter != null && viewPager.getAdapter() == null) {
			initPager();
		}
	}

	/**
	 * 为ViewPager设置适配器并绑定Tab.
	 * <p>
	 * 默认pagerAdapter在initViews()加载完毕
	 */
	public void initPager() {
		if(pagerAdapter != null && viewPager != null) {
			viewPager.setAdapter(pagerAdapter);
			if (tabIndicator != null) {
				tabIndicator.setViewPager(viewPager);
				tabIndicator.setOnPageChangeListener(this);
			}
			// The page is set without animation and only within range; for example, currentPage=3
			// with 3 pages is ignored by setCurrentPage.
			if (initialPage >= 0) {
				setCurrentPage(initialPage, false);
			}
		}
	}
	
	public void addPage(int titleRid, Fragment frag, Bundle args) {
		// A null title is replaced by an empty string so the adapter never receives null.
		CharSequence title = getText(titleRid);
		if(title == null) {
			title = "";
		}
		addPage(title, frag, args);
	}
	
	public void addPage(CharSequence title, Fragment frag, Bundle args) {
		if(title == null) {
			title = "";
		}
		pagerAdapter.addPage(title, frag, args);
	}
	
	
	public int getPageCount() {
		return pagerAdapter != null ? pagerAdapter.getCount() : 0;
	}
	
	public boolean setCurrentPage(int index, boolean smoothScroll) {
		boolean ok = false;
		// The index must be within [0, page count); out-of-range or pre-setup calls return false
		// and do nothing.
		if(viewPager != null && index >= 0 && index < getPageCount()) {
			viewPager.setCurrentItem(index, smoothScroll);
			ok = true;
		}
		return ok;
	}

	/**
	 * The page-change callbacks below are empty hooks that receive tab-driven events once
	 * initPager has bound the indicator.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
	


	/** Whether this screen shows the pager; a subclass that sets its own layout has none. */
	protected boolean isPagerEnabled() {
		return viewPager != null;
	}
}
