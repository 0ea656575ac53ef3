/*
 * Shows one app's store details as two pages built from the same app id: a details page and a
 * screenshot page. The first page is brought to the front as soon as the pages are added. A
 * download-change receiver is registered while the activity is resumed and removed on pause.
 * Lifecycle events, back presses and activity results go to the front page, tracked in mFontView.
 */
package com.solrano.home.setting;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;

import com.solrano.home.R;
import com.solrano.home.download.DownloadChangeBroadcast;
import com.solrano.home.setting.view.SettingView;
import com.solrano.home.setting.view.TopAppDetailView;
import com.solrano.home.util.BitmapCache;

import java.util.ArrayList;

public class TopAppDetailAct extends ViewPageAct{
	
	public static final String APP_ID = "app_id";
	private ArrayList<SettingView> mViewLists;
	private View mFontView;
	
	private DownloadChangeBroadcast mBroadcast;
	
	@Override
	protected void initData() {
		// The app id comes from the APP_ID extra and is 0 when the extra is missing; both pages
		// get the same id and differ only by the mode argument, 0 or 1.
		int id = getIntent().getIntExtra(APP_ID, 0);
		mTitleBar.setText(R.string.store);
		mViewLists = new ArrayList<SettingView>(2);
		mViewLists.add(new TopAppDetailView(TopAppDetailAct.this, id, 0));
		mViewLists.add(new TopAppDetailView(TopAppDetailAct.this, id, 1));
		addPage(getString(R.string.details), mViewLists.get(0).getView());
		addPage(getString(R.string.screenshot), mViewLists.get(1).getView());
		onViewToFont(viewlist.get(0));
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if(mFontView != null){
			for(SettingView view: mViewLists){
				if(mFontView == view.getView()){
					view.onResume();
					break;
				}
			}
		}
		// Drops any receiver left from an earlier resume before registering a new one, so at most
		// one is held.
		if(mBroadcast != null){
			unregisterReceiver(mBroadcast);
			mBroadcast = null;
		}
		mBroadcast= new DownloadChangeBroadcast(TopAppDetailAct.this);
		// Matches broadcasts by the action string only; it must equal the action used by the
		// sender.
		registerReceiver(mBroadcast, new IntentFilter("app_download_broadcast_action"));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		for(SettingView view: mViewLists){
			if(view instanceof TopAppDetailView){
				((TopAppDetailView) view).onPause();
			}
		}
		// Unregisters on pause to pair with the registration in onResume.
		if(mBroadcast != null){
			unregisterReceiver(mBroadcast);
			mBroadcast = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BitmapCache.destoryOneActivity(TopAppDetailAct.class.getSimpleName());
	}
	
	/**
	 * Pauses both detail pages, then shows the matching page's bottom buttons and tells it that it
	 * is moving to the front.
	 */
	@Override
	protected void onViewToFont(View view) {
		mFontView = view;
		for(SettingView mView : mViewLists){
			if(mView instanceof TopAppDetailView){
				((TopAppDetailView) mView).onPause();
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
	 * Offered to the front page first; falls through to the default handling when the page does
	 * not consume it.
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
		for(SettingView mView : mViewLists){
			// A non-back key never matches, so the loop ends without consuming the event.
			if(keyCode == KeyEvent.KEYCODE_BACK && mFontView == mView.getView()){
				isSub |= mView.onBack();
				break;
			}
		}
		return isSub? true : super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Asks every detail page to reload its content.
	 */
	public void refresh(){
		for(SettingView view: mViewLists){
			if(view instanceof TopAppDetailView){
				((TopAppDetailView) view).refresh();
			}
		}
	}
	
}
