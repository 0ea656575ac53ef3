/*
 * Base for settings screens that show pages in a ViewPager, with a MenuBar of tabs kept in step
 * with it. Subclasses add pages in setupViews, which onCreate calls after the pager and adapter
 * exist. Each addPage puts a menu entry and an adapter view at the same index. SeekButtons wired
 * through followSetting report their toggles to the subclass's onSeekChange.
 */
package com.solrano.home.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solrano.home.NoSearchAct;
import com.solrano.home.R;
import com.solrano.home.setting.view.MenuBar;
import com.solrano.home.setting.view.SeekButton;

import java.util.ArrayList;

public abstract class PageSetAct extends NoSearchAct {

	public static final String EXTRAL_INFO = "extral_info";

	private MenuBar mMenuView;
	private ViewPager mViewFlow;
	private ViewAdapater mAdapter;
	protected TextView mTitleView;

	SeekButton.OnTouchOverListener mTouchOverListener = new SeekButton.OnTouchOverListener() {
		@Override
		public void onTouchOver(SeekButton v, boolean on) {
			onSeekChange(v, on);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_set);

		mTitleView = (TextView) findViewById(R.id.title);
		mMenuView = (MenuBar) findViewById(R.id.text_title);
		mMenuView.setBackgroundResource(R.drawable.btn_menu_default2);
		mMenuView.setDefaultView(0);

		mViewFlow = (ViewPager) findViewById(R.id.pageview);
		mAdapter = new ViewAdapater(this);
		mViewFlow.setAdapter(mAdapter);
		mViewFlow.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// A swipe clicks the matching menu item, whose handler scrolls to the same page;
				// the position check keeps that round trip from looping, and disabled items are
				// skipped.
				if (position != mMenuView.getCurrentPos()) {
					View view = mMenuView.getChildAt(position);
					if (view != null && view.isEnabled()) {
						view.performClick();
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
		});
		mMenuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tab is marked first and the pager moved after, so a tap and a swipe end in
				// the same state.
				mMenuView.setClickedView(position);
				scrollToPage(position);
			}
		});
		// Must run after the adapter is set, since addPage writes into both mAdapter and
		// mMenuView.
		setupViews();
	}

	protected abstract void setupViews();

	protected void addPage(String title, int rid) {
		// Inflated without a parent; the pager attaches the view when the page is instantiated.
		View view = getLayoutInflater().inflate(rid, null);
		this.addPage(title, view);
	}

	protected void addPage(String title, View view) {
		mMenuView.addView(title, R.drawable.btn_menu_default, true);
		mAdapter.addItem(title, view);
	}

	protected void scrollToPage(int idex) {
		mViewFlow.setCurrentItem(idex);
	}

	protected abstract void onSeekChange(SeekButton v, boolean opened);

	/**
	 * Finds a SeekButton under root, colors it from the desk theme settings, sets its starting
	 * state and routes its toggles to onSeekChange; the id must name a SeekButton or the cast
	 * fails.
	 */
	SeekButton followSetting(View root, int id, boolean on) {
		SeekButton seekButton = (SeekButton) root.findViewById(id);
		seekButton.setThemeColor(mDeskSet.getThemePaper());
		seekButton.setFitColor(mDeskSet.getThemeColor());
		seekButton.setState(on);
		seekButton.setOnTouchOverListener(mTouchOverListener);
		return seekButton;
	}

	/**
	 * Holds the prebuilt page views in the order they were added; the title argument is not
	 * stored, and each view is attached to the pager on instantiate and detached on destroy.
	 */
	class ViewAdapater extends PagerAdapter {

		private ArrayList<View> mLists;

		public ViewAdapater(Context context) {
			mLists = new ArrayList<View>();
		}

		public void addItem(String tab, View view) {
			mLists.add(view);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mLists.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View v = mLists.get(position);
			((ViewPager) container).addView(v);
			return v;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the view itself, which instantiateItem returns.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup) container).removeView(mLists.get(position));
		}
	}
}
