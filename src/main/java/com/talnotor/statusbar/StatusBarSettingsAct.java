/*
 * Builds one settings page for the status bar and notification options, and writes each choice
 * straight into mDeskSet. setupStatusBar stacks titled drop-downs and switch rows into
 * mRootStatusBar. Each row wrapper takes its title string id as its view id, and both listeners
 * use that id later to find the row again. A drop-down click goes through dropDownListener, which
 * maps the chosen item's string id to a stored value, starts or stops BarService, and then reruns
 * hideShowItems so only rows that fit the chosen style stay visible. A switch change goes through
 * mTouchOverListener, keyed by the SeekButton ids, and onResume resyncs the notification-access
 * row after a return from system settings.
 */
package com.talnotor.statusbar;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.common.utils.UMessage;
import com.app.common.utils.ViewHelper;
import com.solrano.home.R;
import com.solrano.home.setting.ViewPageAct;
import com.solrano.home.setting.view.SeekButton;
import com.solrano.home.view.SettingLinear;

public class StatusBarSettingsAct extends ViewPageAct{
	/**
	 * View ids given to the SeekButton switches; mTouchOverListener switches on them, so each must
	 * be unique.
	 */
	private final static int DISPLAY_RANGE_ID = 100;
	private final static int NOTIFY_ACTIVE = 300;
	private final static int NOTIFY_TOAST = 400;
	private final static int STATUS_BAR = 500;
	private final static int DISPLAY_BATTEY_ID = 200;
	/**
	 * Row that opens the app-listen list; hideOrShowListen colours its title by whether the
	 * notification service runs.
	 */
	private SettingLinear mLListenView;
	private View mNActiveView;
	/**
	 * Rows kept so hideShowItems can toggle them: mDShowView is the drag-bar drop-down, mDTimeView
	 * the hold time, mGlobalView and mBetteryView switches, and mDToastView the toast time.
	 */
	private View mDShowView,mDTimeView,mGlobalView,mBetteryView,mDToastView;
	private LinearLayout mRootStatusBar, mRootNotification;
	/**
	 * Spacing taken from ViewHelper.getDimension for 12; every row reads it for padding, so it
	 * must be set before setupStatusBar runs.
	 */
	private int margin;
	@Override
	protected void initData() {
		mTitleBar.setText(getString(R.string.is_show_statusbar));
		margin = (int) ViewHelper.getDimension(this, 12);
		ScrollView scrollStatus = new ScrollView(this);
		ScrollView scrollNotification = new ScrollView(this);
		mRootStatusBar = new LinearLayout(this);
		mRootNotification = new LinearLayout(this);
		scrollStatus.addView(mRootStatusBar);
		scrollNotification.addView(mRootNotification);
		setupStatusBar();
		addPage(getString(R.string.is_show_statusbar), scrollStatus);
	}
	/**
	 * Shared by every drop-down, which are told apart by the clicked item's id, equal to its
	 * string resource id, and by the wrapper it sits in.
	 */
	private View.OnClickListener dropDownListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The item view sits inside its DropDowmLinearLayout, and that drop-down sits inside
			// the wrapper built by createTitleDropDown.
			ViewGroup drop = (ViewGroup) v.getParent();
			if(drop != null && drop instanceof DropDowmLinearLayout) {
				((DropDowmLinearLayout)drop).selected(v.getId());
			}
			// Values are written only when isOpen() holds after selected() has run.
			if(((DropDowmLinearLayout)drop).isOpen()){
				// dropParent is the titled wrapper; it is compared with mDToastView below because
				// the five- and ten-second items appear in both the hold-time and toast-time
				// lists.
				ViewGroup dropParent = (ViewGroup) drop.getParent();
				switch (v.getId()) {
				case R.string.system_status_bar:
					mDeskSet.setThemeStatusBar(0);
					break;
				case R.string.wp8_status_bar:
					mDeskSet.setThemeStatusBar(1);
					break;
				case R.string.hide_status_bar:
					// Picking the hidden style keeps the current drag-bar choice: the drag
					// drop-down is found by its wrapper id, and its selection gives 3 for the wp8
					// bar, 4 for none, and 2 otherwise.
					ViewGroup parent = (ViewGroup) mRootStatusBar.findViewById(R.string.status_bar_drag);
					if(parent != null) {
						for(int i = 0; i < parent.getChildCount(); i++) {
							View child = parent.getChildAt(i);
							if(child instanceof DropDowmLinearLayout) {
								int id = ((DropDowmLinearLayout) child).getSelectedChildID();
								if(id == R.string.drag_wp8_bar) {
									mDeskSet.setThemeStatusBar(3);
								}else if(id == R.string.drag_none_bar) {
									mDeskSet.setThemeStatusBar(4);
								}else{
									mDeskSet.setThemeStatusBar(2);
								}
							}
						}
					}
					break;
				case R.string.drag_system_bar:
					mDeskSet.setThemeStatusBar(2);
					break;
				case R.string.drag_wp8_bar:
					mDeskSet.setThemeStatusBar(3);
					break;
				case R.string.drag_none_bar:
					mDeskSet.setThemeStatusBar(4);
					break;
				// Three seconds exists only in the toast list, and twenty seconds and always-show
				// only in the hold list, so these cases check which wrapper the click came from.
				case R.string.three_second:
					if(dropParent == mDToastView) {
						mDeskSet.setStatusTTime(3);
					}
					break;
				case R.string.five_second:
					if(dropParent == mDToastView) {
						mDeskSet.setStatusTTime(5);
					}else{
						mDeskSet.setStatusHoldTime(5);
					}
					break;
				case R.string.ten_second:
					if(dropParent == mDToastView) {
						mDeskSet.setStatusTTime(10);
					}else{
						mDeskSet.setStatusHoldTime(10);
					}
					break;
				case R.string.twenty_second:
					if(dropParent != mDToastView) {
						mDeskSet.setStatusHoldTime(20);
					}
					break;
				case R.string.always_show:
					if(dropParent != mDToastView) {
						// -1 is stored for always show; matchSelected maps it back to the last
						// hold-time item.
						mDeskSet.setStatusHoldTime(-1);
					}
					break;
				}
				// BarService runs only for styles 1 and 3, which draw the wp8 bar; for example,
				// switching from 3 to hidden with no drag bar (4) stops it.
				int statusbar = mDeskSet.getThemeStatusBar();
				if(statusbar == 1 || statusbar == 3){
					startService(new Intent(StatusBarSettingsAct.this, BarService.class));
				}else{
					stopService(new Intent(StatusBarSettingsAct.this, BarService.class));
				}
				// Visibility is refreshed from the newly stored style.
				hideShowItems();
				changeNotificationStatus(false);
			}
		}
	};
	
	private void setupStatusBar() {
		mRootStatusBar.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		mRootStatusBar.setLayoutParams(rootParams);
		// Status bar styles: 0 system, 1 wp8, 2-4 hidden with system/wp8/no drag bar
		int[] statusBar = {R.string.system_status_bar,R.string.wp8_status_bar,R.string.hide_status_bar};
		int[] barValues = {0,1,2};
		// min folds styles 2 to 4 onto the hide item; for example, stored 4 gives min(4,2)=2,
		// which is index 2.
		int selected = matchSelected(barValues, Math.min(mDeskSet.getThemeStatusBar(), 2));
		createTitleDropDown(R.string.set_status_bar, statusBar, selected);
		
		int[] pullDown = {R.string.drag_system_bar,R.string.drag_wp8_bar,R.string.drag_none_bar};
		int[] dragValues = {0,1,2};
		// The drag list is offset by two: stored 3 gives 3-2=1, the wp8 drag bar, and styles 0 and
		// 1 clamp to 0.
		selected = matchSelected(dragValues, Math.max(mDeskSet.getThemeStatusBar() - 2, 0));
		mDShowView = createTitleDropDown(R.string.status_bar_drag, pullDown, selected);
		
		int[] holdTime = {R.string.five_second,R.string.ten_second,R.string.twenty_second,R.string.always_show};
		// An unmatched stored hold time falls back to index 0, five seconds.
		selected = matchSelected(new int[]{5,10,20,-1}, mDeskSet.getStatusHoldTime());
		mDTimeView = createTitleDropDown(R.string.status_bar_hold_time, holdTime, selected);
		
		// createSeekbars returns its wrapper unattached, unlike createTitleDropDown, so the caller
		// adds it; the order of calls sets the order of rows.
		mGlobalView = createSeekbars(R.string.status_bar_in_all, DISPLAY_RANGE_ID, mDeskSet.getStatusDispaly());
		mRootStatusBar.addView(mGlobalView);
		
		mBetteryView = createSeekbars(R.string.status_bar_battey_percentage, DISPLAY_BATTEY_ID, mDeskSet.getStatusBattey());
		mRootStatusBar.addView(mBetteryView);
		
		// This switch shows whether NotificationService is running now, not a stored value.
		mNActiveView = createSeekbars(R.string.notification_active,NOTIFY_ACTIVE, NotificationService.isLaunching());
		mRootStatusBar.addView(mNActiveView);
		
		SettingLinear sl = new SettingLinear(this);
		sl.setTopText(getString(R.string.notification_app), 0, 0);
		sl.setBottomText(getString(R.string.notification_app_summary), 0, 0);
		sl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// enableHit is true when the service is not running, after it has shown a hint, so
				// the app list opens with request code 98 only while the service is active.
				if(!enableHit()){
					Intent intent = new Intent(StatusBarSettingsAct.this, StatusBarListen.class);
					startActivityForResult(intent, 98);
				}
			}
		});
		mRootStatusBar.addView(sl);
		mLListenView = sl;
		
		int[] toastTime = {R.string.three_second,R.string.five_second,R.string.ten_second};
		selected = matchSelected(new int[]{3,5,10}, mDeskSet.getStatusTTime());
		mDToastView = createTitleDropDown(R.string.notification_toast_time, toastTime, selected);
		
		// Must follow the creation of mDShowView, mDTimeView, mGlobalView and mBetteryView, which
		// it dereferences; the transparent-bar row added below is never hidden by it.
		hideShowItems();
		View barView = createSeekbars(R.string.transparent_status_bar, STATUS_BAR, mDeskSet.getTransStatusBar());
		mRootStatusBar.addView(barView);
	}
	
	/**
	 * Builds one switch row: a vertical wrapper with id titleID holding an inflated item with a
	 * title, an open/close label and a SeekButton whose id is barID.
	 */
	private LinearLayout createSeekbars(int titleID, int barID, boolean isOpen){
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(lp);
		// The title string id doubles as the wrapper's id, so the switch listener finds its label.
		layout.setId(titleID);
		// Before KitKat the transparent-bar switch is disabled and greyed below, so tapping its
		// row shows a tip instead.
		if(barID == STATUS_BAR &&
				Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UMessage.show(StatusBarSettingsAct.this, R.string.transparent_status_bar_tips);
				}
			});
		}
		LinearLayout itemLayout_01 = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.layout_set_item_wp8, null);
		itemLayout_01.setPadding(margin, margin, margin, margin);
		TextView title = (TextView) itemLayout_01.findViewById(R.id.set_item_text);
		title.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		title.setTextColor(0xff535353);
		title.setText(titleID);
		title.setTextSize(16);
		TextView about = (TextView)itemLayout_01.findViewById(R.id.set_item_about);
		about.setTextColor(mTitleColorValue);
		if(isOpen){
			about.setText(getString(R.string.open));
		}else{
			about.setText(getString(R.string.close));
		}
		SeekButton view = (SeekButton)itemLayout_01.findViewById(R.id.set_item_btn);
		view.setVisibility(View.VISIBLE);
		view.setId(barID);
		view.setOnTouchOverListener(mTouchOverListener);
		view.setState(isOpen);
		view.setFitColor(mDeskSet.getThemeColor());
		if(mDeskSet.getThemePaper() != 0) {
			view.setThemeColor(20);
		}else{
			view.setThemeColor(10);
		}
		if(barID == STATUS_BAR){
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
				about.setTextColor(0xff535353);
				view.setTouchEnabled(false);
				view.setFitColor(0xff535353);
			}
			// Only the transparent-bar row shows the extra remark line.
			TextView title1 = (TextView) itemLayout_01.findViewById(R.id.set_item_tips_2);
			title1.setText(R.string.transparent_status_bar_remark);
			title1.setVisibility(TextView.VISIBLE);
			title1.setPadding(0, 0, 0, 0);
		}
		layout.addView(itemLayout_01);
		return layout;
	}
	
	/**
	 * Builds a title over a DropDowmLinearLayout with selected as its starting index, attaches it
	 * to mRootStatusBar itself, and returns the wrapper, whose id is titleID.
	 */
	private View createTitleDropDown(int titleID, int[] items, int selected) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(lp);
		layout.setId(titleID);
		TextView title = createTextTitle(titleID);
		DropDowmLinearLayout dropDown = new DropDowmLinearLayout(this, null);
		dropDown.addChild(items, dropDownListener);
		dropDown.show(selected, false);
		layout.addView(title);
		layout.addView(dropDown);
		mRootStatusBar.addView(layout);
		return layout;
	}
	
	private TextView createTextTitle(int titleID){
		TextView title = new TextView(this);
		title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		title.setPadding(margin / 2, margin, margin, 0);
		title.setText(titleID);
		title.setTextColor(0xff535353);
		title.setTextSize(16);
		return title;
	}
	
	/**
	 * Returns the index of the first entry equal to value, or 0 when items is null or nothing
	 * matches; for example, {3,5,10} with 5 gives 1, and with 7 gives 0.
	 */
	private int matchSelected(int[] items, int value) {
		if(items != null){
			for(int i =0; i< items.length; i++){
				if(items[i] == value){
					return i;
				}
			}
		}
		return 0;
	}
	
	/**
	 * Style 0 hides all four rows, styles 2 and 4 show only the drag drop-down, style 1 shows all
	 * but the drag drop-down, and style 3 shows all four; any other value leaves visibility
	 * unchanged.
	 */
	private void hideShowItems(){
		int statusbar = mDeskSet.getThemeStatusBar();
		switch (statusbar) {
		case 0:
			mDShowView.setVisibility(View.GONE);
			mDTimeView.setVisibility(View.GONE);
			mGlobalView.setVisibility(View.GONE);
			mBetteryView.setVisibility(View.GONE);
			break;
		case 1:
			mDShowView.setVisibility(View.GONE);
			mDTimeView.setVisibility(View.VISIBLE);
			mGlobalView.setVisibility(View.VISIBLE);
			mBetteryView.setVisibility(View.VISIBLE);
			break;
		case 3:
			mDShowView.setVisibility(View.VISIBLE);
			mDTimeView.setVisibility(View.VISIBLE);
			mGlobalView.setVisibility(View.VISIBLE);
			mBetteryView.setVisibility(View.VISIBLE);
			break;
		case 2:
			mDShowView.setVisibility(View.VISIBLE);
			mDTimeView.setVisibility(View.GONE);
			mGlobalView.setVisibility(View.GONE);
			mBetteryView.setVisibility(View.GONE);
			break;
		case 4:
			mDShowView.setVisibility(View.VISIBLE);
			mDTimeView.setVisibility(View.GONE);
			mGlobalView.setVisibility(View.GONE);
			mBetteryView.setVisibility(View.GONE);
			break;
		}
	}
	
/**
 * Called when a SeekButton is flipped, with open as its new state; each handled case stores the
 * value and relabels its row open or close.
 */
SeekButton.OnTouchOverListener mTouchOverListener = new SeekButton.OnTouchOverListener() {
		
		@Override
		public void onTouchOver(SeekButton v, boolean open) {
		switch (v.getId()) {
		case DISPLAY_RANGE_ID:
			mDeskSet.setStatusDisplay(open);
			// The row is found through its wrapper, which carries the title string id.
			ViewGroup parent = (ViewGroup) mRootStatusBar.findViewById(R.string.status_bar_in_all);
			if(parent != null && parent.getChildCount() > 0){
				TextView  about= (TextView) parent.findViewById(R.id.set_item_about);
				if(open){
					about.setText(getString(R.string.open));
				}else{
					about.setText(getString(R.string.close));
				}
			}
			break;
		case STATUS_BAR:
			mDeskSet.setTransStatusBar(open);
			// The transparent-bar label is reached through the switch's own parent rather than the
			// wrapper id.
			parent = (ViewGroup) mRootStatusBar.findViewById(STATUS_BAR).getParent();
			if(parent != null && parent.getChildCount() > 0){
				TextView  about= (TextView) parent.findViewById(R.id.set_item_about);
				if(open){
					about.setText(getString(R.string.open));
				}else{
					about.setText(getString(R.string.close));
				}
			}
			break;
		case NOTIFY_ACTIVE:
			// Notification access is not stored here; the accessibility settings screen opens with
			// request code 99, onResume reads the real service state on return, and a missing
			// settings screen is only logged.
			Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);  
	    	try {  
	    		startActivityForResult(intent, 99);
	    	}catch (ActivityNotFoundException e) {
	    		e.printStackTrace();
	    	} 
			break;
		case NOTIFY_TOAST:
			if(enableHit()){
				v.setState(false);
			}else{
				mDeskSet.setStatusToast(open);
			}
			break;
		case DISPLAY_BATTEY_ID:
			mDeskSet.setStatusBattey(open);
			parent = (ViewGroup) mRootStatusBar.findViewById(R.string.status_bar_battey_percentage);
			if(parent != null && parent.getChildCount() > 0){
				TextView about = (TextView) parent.findViewById(R.id.set_item_about);
				if(open){
					about.setText(getString(R.string.open));
				}else{
					about.setText(getString(R.string.close));
				}
			}
			break;
		}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		boolean activeLaunch = NotificationService.isLaunching();
		TextView tv = (TextView) mNActiveView.findViewById(R.id.set_item_about);
		if(tv != null){
			tv.setText(activeLaunch ? R.string.open : R.string.close);
		}
		SeekButton sb = (SeekButton) mNActiveView.findViewById(NOTIFY_ACTIVE);
		if(sb != null){
			sb.setState(activeLaunch);
		}
		int statuStyle = mDeskSet.getThemeStatusBar();
		hideOrShowListen(activeLaunch, statuStyle == 1 || statuStyle == 3);
	}
	
	private void hideOrShowListen(boolean launch, boolean visible) {
		// The listen row title takes the theme title colour while the service runs, and grey
		// otherwise.
		int color = launch ? mTitleColorValue : 0xff535353;
		mLListenView.setTopText(getString(R.string.notification_app), 0, color);
		}
	
	/**
	 * Returns true, after showing a hint, when NotificationService is not running; callers treat
	 * true as blocked.
	 */
	private boolean enableHit(){
		boolean active = NotificationService.isLaunching();
		if(!active){
			UMessage.show(StatusBarSettingsAct.this, R.string.notification_active_hit);
		}
		return !active;
	}
}
