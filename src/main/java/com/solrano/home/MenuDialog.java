/*
 * Builds and shows the launcher's bottom menu, choosing between a desk menu (screen 0) and an
 * app-list menu (screen 1), each in a light- or dark-icon layout picked from the theme color. The
 * constructor inflates and wires the views, showNow sizes the window and slides the menu in, and
 * every item click goes through one shared listener that starts an activity or calls back into the
 * launcher and then dismisses the menu. Dismissal runs a slide-out animation first and closes the
 * window only once it ends. The real close happens only while the dialog is started, which onStart
 * and onStop track.
 */
package com.solrano.home;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.solrano.home.cfg.DeskSetting;
import com.solrano.home.setting.AppPickAct;
import com.solrano.home.setting.SettingAct;
import com.solrano.home.setting.ThemeMainAct;
import com.solrano.home.util.BitmapCache;
import com.solrano.home.util.HelpStep;

/**
 * 主菜单对话框
 * 
 */
public class MenuDialog extends Dialog {

	/** 菜单布局 */
	private View mMainView;

	/**
	 * Owner activity: it hosts all launched activities and receives the results of the requestCode
	 * launches.
	 */
	private AnallLauncher mLauncher;
	/** 当前所在的屏幕 */
	private int mWhichScreen;


	/** 是否dettache */
	private boolean mStarted;
	/**
	 * Supplies the theme color used for the icon-variant choice and backgrounds, and the version
	 * number compared in the desk menu.
	 */
	private DeskSetting mSettings;
	/** 颜色 */
	private boolean mColor;
	/**
	 * Secondary "add" dialog; it is assigned only by showAddDialog, so the pop_item cases below
	 * depend on that dialog having been opened first.
	 */
	private Dialog addCellView;
	/**
	 * Everything is inflated here, so whichScreen is fixed for the dialog's lifetime; only 0 and 1
	 * inflate a layout, and any other value leaves mMainView null.
	 */
	public MenuDialog(AnallLauncher launcher,DeskSetting set, int whichScreen) {
		super(launcher, R.style.noTitleDialog);
		setOwnerActivity(launcher);
		mLauncher = launcher;
		mWhichScreen = whichScreen;
		mSettings = set;
		initView();
	}

	/**
	 * Shared by both menu layouts and the add dialog; each case is keyed on a view id, so an id
	 * missing from the current layout simply never fires.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Created on every click and only used by the cases that need it; the other branches
			// ignore it.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.layout_menu_save:
				mLauncher.pickOnline();
				break;
			case R.id.layout_menu_add:
				showAddDialog();
				break;
			case R.id.layout_menu_theme:
			case R.id.layout_menu_theme_new:
				intent.setClass(mLauncher, SettingAct.class);
				intent.putExtra("from", 0);
				mLauncher.startActivity(intent);
				break;
			case R.id.layout_menu_wallpaper:
				// 主屏壁纸
				Intent chooseIntent = new Intent(mLauncher, ThemeMainAct.class);
				mLauncher.startActivity(chooseIntent);
				break;
			case R.id.layout_menu_setting:
				//系统设置
				intent.setAction(Settings.ACTION_SETTINGS);
				mLauncher.startActivity(intent);
				break;
			case R.id.layout_menu_more:
			case R.id.layout_menu_more_doc:
				intent.setClass(mLauncher, MoreAct.class);
				mLauncher.startActivity(intent);
				break;
			case R.id.layout_menu_refresh_app:
				// The second argument is passed as null to the model's app refresh.
				AnallApp.getInstance().getModel().freshApps(mLauncher, null);
				break;
			case R.id.layout_menu_thoose_theme:
				//切换主题
				mLauncher.changeAppPreview();
				break;
			case R.id.layout_menu_sort:
				//排序
				mLauncher.changeAppSort();
				break;
			case R.id.layout_menu_hide_app:
				intent.setClass(mLauncher, AppPickAct.class);
				intent.putExtra("extral_text", mLauncher.getString(R.string.choose_app));
				intent.putExtra("extral_muti", true);
				intent.putExtra("extral_set_pwd", true);
				// The picked apps come back through the launcher's onActivityResult under
				// REQUEST_HIDE_APP; the batch-add and pick-app cases below follow the same pattern
				// with their own request codes.
				mLauncher.startActivityForResult(intent, AnallLauncher.REQUEST_HIDE_APP);
				break;
			case R.id.layout_menu_search:
				intent.setClass(mLauncher, AppPickAct.class);
				intent.putExtra("extral_muti", true);
				intent.putExtra("extral_batch_add", true);
				intent.putExtra("extral_text", mLauncher.getString(R.string.choose_app));
				mLauncher.startActivityForResult(intent, AnallLauncher.REQUEST_BATCH_APP);
				break;
			case R.id.layout_menu_applist_setting:
				intent.setClass(mLauncher, SettingAct.class);
				intent.putExtra("extral_page", 2);
				mLauncher.startActivity(intent);
				break;
			
			// These cases come from the add dialog, so they close that dialog explicitly in
			// addition to the menu dismissal that follows the switch.
			case R.id.pop_item1:
				//添加其他
				mLauncher.pickSpecial();
				addCellView.dismiss();
				break;
			case R.id.pop_item2:
				//添加apps
				intent.setClass(mLauncher,AppPickAct.class);
				intent.putExtra("extral_text", mLauncher.getString(R.string.choose_app));
				mLauncher.startActivityForResult(intent, AnallLauncher.REQUEST_PICK_APP);
				addCellView.dismiss();
				break;
			case R.id.pop_item3:
				//添加快捷方式
				pickShortcut();
				addCellView.dismiss();
				break;
			case R.id.pop_item4:
				//新增文件夹
				mLauncher.createFolder();
				addCellView.dismiss();
				break;
			case R.id.pop_item5:
				//添加挂件
				mLauncher.pickWidget();
				addCellView.dismiss();
				break;
			}
			// Runs for every id, including unmatched ones; this goes through the overridden
			// dismiss, so the menu animates out rather than closing at once.
			MenuDialog.this.dismiss();
		}
	};
	
	/**
	 * 初始化试图
	 */
	private void initView() {
		// True selects the "_black"/"_b" layouts and icons, which are meant for light theme
		// colors.
		mColor = changeIconColor();
		//初始化桌面
		if(mWhichScreen == 0){
		//加载view
		if(mColor){
			mMainView = LayoutInflater.from(mLauncher).inflate(
					R.layout.layout_menu_black, null);
		}else {
		mMainView = LayoutInflater.from(mLauncher).inflate(
				R.layout.layout_menu, null);
		}
		setContentView(mMainView);
		TextView setting = (TextView) mMainView
				.findViewById(R.id.layout_menu_setting);
		TextView wallpaper = (TextView) mMainView
				.findViewById(R.id.layout_menu_wallpaper);
		TextView theme = (TextView) mMainView
				.findViewById(R.id.layout_menu_theme);
		TextView themeNew = (TextView) mMainView
				.findViewById(R.id.layout_menu_theme_new);
		TextView add = (TextView) mMainView.findViewById(R.id.layout_menu_add);
		TextView save = (TextView) mMainView
				.findViewById(R.id.layout_menu_save);
		TextView more = (TextView) mMainView
				.findViewById(R.id.layout_menu_more);
		TextView moreDoc = (TextView) mMainView
				.findViewById(R.id.layout_menu_more_doc);
        // All icons are fetched through BitmapCache under the same "MoreAct" key, and each branch
        // picks the dark or light variant of every icon.
        BitmapDrawable daSetting,daWallpaper,daTheme,daThemeNew,daAdd,daSave,daMore,daMoreDoc;
         if(mColor){
         	daSetting = BitmapCache.getDrawable(mLauncher, "MoreAct",R.drawable.menu_setting_b,70, 48,0);
         	daWallpaper = BitmapCache.getDrawable(mLauncher, "MoreAct", R.drawable.menu_wallpaper_b,70, 48,0);
         	daTheme = BitmapCache.getDrawable(mLauncher, "MoreAct", R.drawable.menu_theme_b,70, 48,0);
         	daThemeNew = BitmapCache.getDrawable(mLauncher, "MoreAct", R.drawable.s_beautify_b1,70, 48,0);
         	daAdd = BitmapCache.getDrawable(mLauncher, "MoreAct", R.drawable.menu_batch_addb,48, 48,0);
         	daSave = BitmapCache.getDrawable(mLauncher, "MoreAct", R.drawable.lxrecommend_b,48, 48,0);
         	daMore = BitmapCache.getDrawable(mLauncher, "MoreAct", R.drawable.menu_more_b,70, 48,0);
         	daMoreDoc = BitmapCache.getDrawable(mLauncher, "MoreAct", R.drawable.menu_more_b_doc,70, 48,0);
           }else{
           	daSetting = BitmapCache.getDrawable(mLauncher, "MoreAct",R.drawable.menu_setting,70, 48,0);
        	daWallpaper = BitmapCache.getDrawable(mLauncher, "MoreAct", R.drawable.menu_wallpaper,70, 48,0);
        	daTheme = BitmapCache.getDrawable(mLauncher, "MoreAct", R.drawable.menu_theme,70, 48,0);
        	daThemeNew = BitmapCache.getDrawable(mLauncher, "MoreAct", R.drawable.s_beautify_w1,70, 48,0);
        	daAdd = BitmapCache.getDrawable(mLauncher, "MoreAct", R.drawable.menu_batch_add,48, 48,0);
        	daSave = BitmapCache.getDrawable(mLauncher, "MoreAct", R.drawable.lxrecommend,48, 48,0);
        	daMore = BitmapCache.getDrawable(mLauncher, "MoreAct", R.drawable.menu_more,70, 48,0);
        	daMoreDoc = BitmapCache.getDrawable(mLauncher, "MoreAct", R.drawable.menu_more_doc,70, 48,0);
           }
		// setCompoundDrawables uses the bounds each drawable already has, unlike the
		// WithIntrinsicBounds variant, so the sizes set by BitmapCache decide how big the icons
		// appear.
		setting.setCompoundDrawables(null,daSetting ,null,null);
		wallpaper.setCompoundDrawables(null, daWallpaper, null, null);
		//设置图标
		theme.setCompoundDrawables(null, daTheme, null, null);
		themeNew.setCompoundDrawables(null, daThemeNew, null, null);
		add.setCompoundDrawables(null, daAdd, null, null);
		save.setCompoundDrawables(null, daSave, null, null);
		more.setCompoundDrawables(null, daMore, null, null);
		moreDoc.setCompoundDrawables(null, daMoreDoc, null, null);

		//设置icon监听
		setting.setOnClickListener(listener);
		wallpaper.setOnClickListener(listener);
		theme.setOnClickListener(listener);
		themeNew.setOnClickListener(listener);
		add.setOnClickListener(listener);
		save.setOnClickListener(listener);
		more.setOnClickListener(listener);
		moreDoc.setOnClickListener(listener);

		// When feature 0 is on, the newer theme entry takes the old one's place; both open
		// SettingAct with from=0.
		if (HelpStep.getFeature(0)) {
			theme.setVisibility(View.GONE);
			themeNew.setVisibility(View.VISIBLE);
		}

		// A stored version above the installed versionCode swaps "more" for "more_doc", and both
		// lead to MoreAct. If the package lookup fails, the plain "more" entry stays visible.
		try {
			// 新版本是否有更新
			if (mSettings.getVersion() > mLauncher.getPackageManager()
					.getPackageInfo(mLauncher.getPackageName(), 0).versionCode) {
				more.setVisibility(View.GONE);
				moreDoc.setVisibility(View.VISIBLE);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	   }else if (mWhichScreen == 1) {
		// App-list menu; unlike the desk menu it always shows every entry and has no feature or
		// version checks.
		if(mColor){
			mMainView = LayoutInflater.from(mLauncher).inflate(
					R.layout.layout_menu_of_app_black, null);
		}else {
				mMainView = LayoutInflater.from(mLauncher).inflate(
						R.layout.layout_menu_of_app, null);
		}
		setContentView(mMainView);
		TextView refresh = (TextView) mMainView
				.findViewById(R.id.layout_menu_refresh_app);
		TextView hide = (TextView) mMainView
				.findViewById(R.id.layout_menu_hide_app);
		TextView thoose = (TextView) mMainView
				.findViewById(R.id.layout_menu_thoose_theme);
		TextView applist = (TextView) mMainView
				.findViewById(R.id.layout_menu_applist_setting);
		TextView search = (TextView) mMainView
				.findViewById(R.id.layout_menu_search);
		TextView sort = (TextView) mMainView.findViewById(R.id.layout_menu_sort);
		BitmapDrawable daRefresh,daHide,daThoose,daApplist,daSearch,daSort;
        if(mColor){
        	daRefresh = BitmapCache.getDrawable(mLauncher, "MoreAct",R.drawable.menu_refresh_b,48, 48,0);
        	daHide = BitmapCache.getDrawable(mLauncher, "MoreAct", R.drawable.menu_hide_b,48, 48,0);
        	daThoose = BitmapCache.getDrawable(mLauncher, "MoreAct", R.drawable.menu_switch_b,48, 48,0);
        	daApplist = BitmapCache.getDrawable(mLauncher, "MoreAct", R.drawable.menu_list_b,48, 48,0);
        	daSearch = BitmapCache.getDrawable(mLauncher, "MoreAct", R.drawable.menu_batch_addb,48, 48,0);
        	daSort = BitmapCache.getDrawable(mLauncher, "MoreAct", R.drawable.menu_sort_b,48, 48,0);
          }else{
          	daRefresh = BitmapCache.getDrawable(mLauncher, "MoreAct",R.drawable.menu_refresh,48, 48,0);
        	daHide = BitmapCache.getDrawable(mLauncher, "MoreAct", R.drawable.menu_hide,48, 48,0);
        	daThoose = BitmapCache.getDrawable(mLauncher, "MoreAct", R.drawable.menu_switch,48, 48,0);
        	daApplist = BitmapCache.getDrawable(mLauncher, "MoreAct", R.drawable.menu_list,48, 48,0);
        	daSearch = BitmapCache.getDrawable(mLauncher, "MoreAct", R.drawable.menu_batch_add,48, 48,0);
        	daSort = BitmapCache.getDrawable(mLauncher, "MoreAct", R.drawable.menu_sort,48, 48,0);
          }

        refresh.setCompoundDrawables(null, daRefresh, null, null);
        hide.setCompoundDrawables(null, daHide, null, null);
        thoose.setCompoundDrawables(null, daThoose, null, null);
        applist.setCompoundDrawables(null, daApplist, null, null);
        search.setCompoundDrawables(null, daSearch, null, null);
        sort.setCompoundDrawables(null, daSort, null, null);

		refresh.setOnClickListener(listener);
		hide.setOnClickListener(listener);
		thoose.setOnClickListener(listener);
		applist.setOnClickListener(listener);
		search.setOnClickListener(listener);
		sort.setOnClickListener(listener);
	  }
	}
	
	/**
	*根据是否改变了图标颜色
	*/
	private boolean changeIconColor() {
			// The result is true only when the theme color supplies every bit that 0xff3f3f3f
			// lacks, which means each RGB byte is at least 0xc0. For example, 0xffc0c0c0 |
			// 0xff3f3f3f = 0xffffffff gives true, while 0xff808080 | 0xff3f3f3f = 0xffbfbfbf gives
			// false. The alpha byte never matters because the constant already has it set.
			int mThemeColor = mSettings.getThemeColor();
			int mFontColor = 0xff3f3f3f;
			if ((mThemeColor | mFontColor) == 0xffffffff) {
				return true;
			} else {
				return false;
			}
		}
	/**
	 * 显示菜单
	 */
	public void showNow() {
		// Reattaches the view inflated in initView and paints it with the current theme color at
		// each show.
		setContentView(mMainView);
		mMainView.setBackgroundColor(mSettings.getThemeColor());
		LayoutParams layoutParams = getWindow().getAttributes();
		// The window spans the full width, and its height follows the menu's content.
		layoutParams.width = LayoutParams.FILL_PARENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// With TOP gravity, y is an offset from the top edge, and here it is set to the full
		// display height in pixels.
		layoutParams.y = getContext().getResources().getDisplayMetrics().heightPixels;
		getWindow().setAttributes(layoutParams);
		Animation  aTest = AnimationUtils.loadAnimation(mLauncher, R.anim.bottom_in);
		mMainView.startAnimation(aTest);
		// Any exception thrown while showing is swallowed, so the menu just fails to appear.
		try {
			show();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// mStarted is true only between onStart and onStop. superDis dismisses only inside that
		// window.
		mStarted = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clearing mStarted makes any later animation-end callback skip the real dismiss; the
		// view's running animation is stopped too.
		mStarted = false;
		if (mMainView != null)
			mMainView.clearAnimation();
	}
	
	  private void pickShortcut() {
	        // The system activity picker lists the activities that handle ACTION_CREATE_SHORTCUT,
	        // and the choice is returned to the launcher under REQUEST_PICK_SHORTCUT.
	        Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
	        Intent bundle = new Intent(Intent.ACTION_CREATE_SHORTCUT);
	        pickIntent.putExtra(Intent.EXTRA_INTENT, bundle);
	        pickIntent.putExtra(Intent.EXTRA_TITLE, mLauncher.getText(R.string.title_select_shortcut));
	        mLauncher.startActivityForResult(pickIntent, AnallLauncher.REQUEST_PICK_SHORTCUT);
	    }
	private void showAddDialog(){
		// A new dialog is built on each call and replaces any earlier reference. Tapping outside
		// it cancels it without a click.
		addCellView = new Dialog(mLauncher, R.style.noTitleDialog);
		View mainView = LayoutInflater.from(mLauncher).inflate(R.layout.list_item_popup, null);
		addCellView.setContentView(mainView);
		addCellView.setCanceledOnTouchOutside(true);
		addCellView.getWindow().setGravity(Gravity.CENTER);
		addCellView.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		TextView addOthers = (TextView)mainView.findViewById(R.id.pop_item1);
		addOthers.setText(R.string.add_others); 
		addOthers.setOnClickListener(listener);
		addOthers.setVisibility(View.VISIBLE);
		addOthers.setPadding(0, 0, 0, 0);
		addOthers.setGravity(Gravity.CENTER);
		
		TextView addApp = (TextView)mainView.findViewById(R.id.pop_item2);
		addApp.setOnClickListener(listener);
		addApp.setVisibility(View.VISIBLE);
		addApp.setText(R.string.add_Apps);
		addApp.setPadding(0,0, 0, 0);
		addApp.setGravity(Gravity.CENTER);
		
		TextView addShortCut = (TextView)mainView.findViewById(R.id.pop_item3);
		addShortCut.setOnClickListener(listener);
	    addShortCut.setVisibility(View.VISIBLE);
	    addShortCut.setText(R.string.shortcut);
	    addShortCut.setGravity(Gravity.CENTER);	
	    addShortCut.setPadding(0, 0, 0, 0);
	    

	    TextView addfolder = (TextView)mainView.findViewById(R.id.pop_item4);
	    addfolder.setText(R.string.new_folder);
	    addfolder.setOnClickListener(listener);
	    addfolder.setVisibility(View.VISIBLE);
	    addfolder.setGravity(Gravity.CENTER);
		addfolder.setPadding(0, 0, 0, 0);

	    TextView addWidget = (TextView)mainView.findViewById(R.id.pop_item5);
	    addWidget.setText(R.string.add_widgets);
	    addWidget.setOnClickListener(listener);
	    addWidget.setVisibility(View.VISIBLE);
	    addWidget.setGravity(Gravity.CENTER);
	    addWidget.setPadding(0, 0, 0, 0);

		// All five items get white text over the theme color background, whatever the light or
		// dark icon choice was.
		addfolder.setTextColor(Color.WHITE);
		addShortCut.setTextColor(Color.WHITE);
		addWidget.setTextColor(Color.WHITE);
		addApp.setTextColor(Color.WHITE);
		addOthers.setTextColor(Color.WHITE);
		mainView.setBackgroundColor(mSettings.getThemeColor());
		addCellView.show();
	}
	 public View getContentView() {
			return this.mMainView;
	 }
	 
	 /**
	  * True while no exit animation is running; it blocks a second dismiss from starting another
	  * animation.
	  */
	 private boolean animationEnd = true;
	 @Override
	 public void dismiss() {
		 // When the exit animation is already running, the call is ignored instead of closing the
		 // window.
		 if (animationEnd) {
				Animation aa = AnimationUtils.loadAnimation(mLauncher,
						R.anim.bottom_out);
				mMainView.startAnimation(aa);
				// The listener is attached after startAnimation, but its callbacks still arrive
				// because they are delivered during later frames of the animation.
				aa.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						animationEnd = false;
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
			 				// The window closes only after the slide-out finishes; animationEnd is
			 				// then reset so a later dismiss can animate again.
			 				superDis();
						 	animationEnd = true;
					}

				});
			}
	 }
	 private void superDis(){
		 try{
			 // When the dialog is not started, nothing closes and the help-step check is skipped
			 // as well.
			 if(mStarted){
					super.dismiss();
					// When help step 3 is current, closing the menu finishes that step and shows
					// step 0. Exceptions from this block are swallowed.
					if(HelpStep.curStep == 3){
		 				HelpStep.finishStep(mLauncher);
		 				HelpStep.showStep(mLauncher, 0);
					}
				}
		 }catch (Exception e) {
		}
	 }
	 }
