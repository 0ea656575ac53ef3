/*
 * Builds a paged store screen: one page per app category, followed by a download-manager page and
 * an app-manager page. Categories and featured apps come from an on-disk cache, or from a network
 * task when either cache file is missing or the last saved fetch is at least a day old. initData
 * picks the source, loadData adds the category pages, and initDownload appends the two fixed pages
 * and selects the opening page. Lifecycle events, back presses and activity results are routed to
 * whichever page is currently in front, tracked in mFontView.
 */
package com.solrano.home.setting;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.app.common.task.BaseTask;
import com.app.common.utils.UObjectIO;
import com.solrano.home.R;
import com.solrano.home.bll.TopAppCateBll;
import com.solrano.home.cfg.DeskSetting;
import com.solrano.home.setting.bean.TopAppCateInfo;
import com.solrano.home.setting.bean.TopAppInfo;
import com.solrano.home.setting.view.SettingView;
import com.solrano.home.setting.view.TopAppDownloadView;
import com.solrano.home.setting.view.TopAppView;
import com.solrano.home.task.TopAppCateTask;
import com.solrano.home.util.BitmapCache;
import com.solrano.home.util.CachePathUtil;
import com.solrano.home.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class TopAppAct extends ViewPageAct{
	
	/**
	 * Page controllers in page order: categories first, then the two download views, so positions
	 * in this list match positions in viewlist.
	 */
	private ArrayList<SettingView> mViewLists;
	/**
	 * Root view of the front page; it is null until onViewToFont first runs, so onResume skips
	 * resuming any page before then.
	 */
	private View mFontView;
	
	private DeskSetting mDeskSetting;
	
	/** 打开并且显示下载页记得传递参数 */
	public static final String VIEW_DOWNLOAD = "view_download";
	
	@Override
	protected void initData() {
		mTitleBar.setText(R.string.store);
		mDeskSetting = new DeskSetting(this);		
		long curTime = System.currentTimeMillis();
		long lastTime = mDeskSetting.getTopAppTime();
		List<TopAppCateInfo> mtempList = null;
		List<TopAppInfo> mTempAppList = null;
		Object tempcate = UObjectIO.readObject(CachePathUtil.getTopAppCate());
		if (tempcate!=null) {
			mtempList = (List<TopAppCateInfo>) tempcate;
		}
		tempcate = UObjectIO.readObject(CachePathUtil.getTopAppAd());
		if (tempcate!=null) {
			mTempAppList = (List<TopAppInfo>) tempcate;
		}
		// Final copies that the anonymous listener below can capture, so a failed fetch can still
		// fall back to the cache.
		final List<TopAppCateInfo> cachedCateList = mtempList;
		final List<TopAppInfo> cachedAppList = mTempAppList;
		// 24 * 3600 * 1000 = 86,400,000 ms, which fits in an int. The saved time only advances
		// when a non-empty app list is saved, so a fetch that returns no apps is retried on the
		// next launch.
		if(mtempList == null || mTempAppList == null || curTime - lastTime >= 24 * 3600 * 1000){
			// 数据并非本地保存
			new TopAppCateTask(TopAppAct.this, "http://client.example/wp8/TopAppCate.aspx").setTaskListener(new BaseTask.TaskListener() {
				@Override
				public void onTaskStart(int taskId, boolean showProgress) {
				}
				@Override
				public void onTaskEnd(int taskId, boolean showProgress, Message msg) {
					// A null, empty or category-less result shows the cached categories if any;
					// otherwise it builds only the two download pages, at indexes 0 and 1.
					if(msg.obj == null){
						// 暂无分类信息
						initFromCache(cachedCateList, cachedAppList);
					} else {
						TopAppCateBll bll = (TopAppCateBll) msg.obj;
						if(bll == null || bll.isEmpty()){
							initFromCache(cachedCateList, cachedAppList);
							return;
						}
						List<TopAppCateInfo> mtempList = bll.getCateList();
						if(mtempList == null || mtempList.size() == 0){
							// 暂无分类信息
							initFromCache(cachedCateList, cachedAppList);
						} else {
							int cateCount = mtempList.size();
							
							loadData(mtempList, bll.getAppList());
							initDownload(cateCount);
							// Categories are saved even when the app list is empty; only a
							// non-empty app list refreshes the timestamp.
							UObjectIO.saveObject(mtempList, CachePathUtil.getTopAppCate());
							if(bll.getAppList()!=null && bll.getAppList().size()>0) {
								UObjectIO.saveObject(bll.getAppList(), CachePathUtil.getTopAppAd());
								mDeskSetting.setTopAppTime(curTime);
							}
						}
					}
				}
			}).exec();
		}else{
			//本地创建
			int cateCount = mtempList.size();
			loadData(mtempList, mTempAppList);
			initDownload(cateCount);
		}
	}
	
	/**
	 * Falls back to the cache; with no cached categories only the two download pages are built.
	 */
	private void initFromCache(List<TopAppCateInfo> cateList, List<TopAppInfo> appList) {
		if(cateList != null && cateList.size() > 0){
			loadData(cateList, appList);
			initDownload(cateList.size());
		} else {
			initDownload(0);
		}
	}
	
	/**
	 * Only the first category page receives the featured-app list; later pages get null. Titles
	 * use the English name unless the system language starts with "zh".
	 */
	private void loadData(List<TopAppCateInfo> mtempList, List<TopAppInfo> mTempAppList) {
		int cateCount = mtempList.size();
		String lanage = Utils.getLanguage(TopAppAct.this);
		mViewLists = new ArrayList<SettingView>(cateCount + 2);
		for (int i = 0; i < cateCount; i++) {
			if(i == 0){
				mViewLists.add(new TopAppView(TopAppAct.this, mtempList.get(i).getCateId(), mTempAppList, mViewPager));
			} else {
				mViewLists.add(new TopAppView(TopAppAct.this, mtempList.get(i).getCateId(), null, mViewPager));
			}
			String titlename = mtempList.get(i).getEName();
			if(lanage != null && lanage.startsWith("zh")){
				titlename = mtempList.get(i).getCateName();
			}
			addPage(titlename, mViewLists.get(i).getView());
		}
	}
	
	/**
	 * The intent extra 1 means "open on the download manager", which sits right after the
	 * categories. With 3 categories, 1 becomes page 3; any other value is used as a page index
	 * directly, and 0 is the default.
	 */
	private void initDownload(int cateCount) {
		int which = getIntent().getIntExtra(VIEW_DOWNLOAD, 0);
		whichPage = which == 1? cateCount : which;
		// Null when loadData did not run because there are no categories.
		if(mViewLists == null){
			mViewLists = new ArrayList<SettingView>(cateCount + 2);
		}
		mViewLists.add(new TopAppDownloadView(TopAppAct.this, 0));
		mViewLists.add(new TopAppDownloadView(TopAppAct.this, 1));
		// Categories fill indexes 0 to cateCount-1, so the download views sit at cateCount and
		// cateCount+1.
		addPage(getString(R.string.download_manager), mViewLists.get(cateCount).getView());
		addPage(getString(R.string.app_manager), mViewLists.get(cateCount + 1).getView());
		onViewToFont(viewlist.get(whichPage));
		if (viewlist.size() == 1) {
			initSingleView();
		} else{
			initAction();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if(mFontView != null){
			// Only the front page is resumed; the others stay paused from onViewToFont.
			for(SettingView view: mViewLists){
				if(mFontView == view.getView()){
					view.onResume();
					break;
				}
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(mViewLists != null && mViewLists.size() != 0){
			for(SettingView view: mViewLists){
				if(view instanceof TopAppDownloadView){
					((TopAppDownloadView) view).onPause();
				} else if(view instanceof TopAppView){
					((TopAppView) view).onPause();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the bitmaps cached under this activity's simple class name.
		BitmapCache.destoryOneActivity(TopAppAct.class.getSimpleName());
	}
	
	/**
	 * Pauses every page first, then shows the bottom buttons of the page whose root view matches
	 * and tells it that it is moving to the front.
	 */
	@Override
	protected void onViewToFont(View view) {
		mFontView = view;
		for(SettingView mView : mViewLists){
			if(mView instanceof TopAppDownloadView){
				((TopAppDownloadView) mView).onPause();
			} else if(mView instanceof TopAppView){
				((TopAppView) mView).onPause();
			}
		}
		for(SettingView mView : mViewLists){
			if(view == mView.getView()){
				addBottomBtn(mView.getBottomBtns());
				mView.onViewMovingFront();
				break;
			}
		}
	}
	
	/**
	 * The front page gets the result first; the activity handles it only when the page returns
	 * false.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean isSub = false;
		for(SettingView mView : mViewLists){
			if(mFontView == mView.getView()){
				isSub = mView.onActivityResult(requestCode, resultCode, data);
			}
		}
		if(!isSub){
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isSub = false;
		// Only the back key is offered to the front page; a true return from onBack consumes the
		// event.
		if(keyCode == KeyEvent.KEYCODE_BACK && mViewLists != null && mViewLists.size() > 0){
			for(SettingView mView : mViewLists){
				if(mFontView == mView.getView()){
					isSub |= mView.onBack();
					break;
				}
			}
		}
		return isSub? true : super.onKeyDown(keyCode, event);
	}
	
}
