/*
 * Builds the app's "more" settings screen. onCreate binds the views, styles a link label and the
 * title, and fills the version line and a server message. onResume reapplies every row icon each
 * time the screen returns: the update row gets a badge when a newer version is recorded, and the
 * set-as-home row is shown only when this app is not the default launcher. Row taps reach onClick,
 * which switches on the view id to open screens, web pages or the store, start an update check, or
 * leave the launcher.
 */
package com.solrano.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.ads.AdsAct;
import com.app.ads.config.AdGlobal;
import com.app.common.config.BaseGlobal;
import com.app.common.utils.UMessage;
import com.app.common.utils.UPreference;
import com.example.aboutwp8.MainActivity;
import com.solrano.home.cfg.DeskSetting;
import com.solrano.home.receiver.HomeRecevier;
import com.solrano.home.task.BllWP8Init;
import com.solrano.home.task.CheckUpdateTask;
import com.solrano.home.task.GetAdsDifferentFrom;
import com.solrano.home.util.BitmapCache;
import com.solrano.home.util.Utils;

public class MoreAct extends NoSearchAct {

	private Button mBtnRating;
	private Button mBtnSoft;
	private Button mBtnPerson;
	private Button mBtnExit;
	private Button mBtnCheck;
	private Button mBtnAbout;
	private Button mBtnBBS;
	private TextView mTvTitle;
	private Button mBtnHome;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_more);

		// The label is styled as an underlined, anti-aliased blue link. Any failure to open the
		// page is swallowed, so the tap then does nothing.
		TextView anall = (TextView) findViewById(R.id.launcher_anwo);
		anall.setText("Portal.example");
		anall.setTextColor(0xFF0068B7);
		anall.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		anall.getPaint().setAntiAlias(true);
		anall.setOnClickListener(new View.OnClickListener()  {

			@Override
			public void onClick(View v) {	
				try{
				Uri uri= Uri.parse("http://wap.portal.example/index.php?cd=100&vs=1");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);              
				startActivity(intent);  
				}catch(Exception e){

				}
			}
		});

		mTvTitle = (TextView) findViewById(R.id.set_item_title_first_title);
		mBtnSoft = (Button) findViewById(R.id.btn_software);
		mBtnPerson = (Button) findViewById(R.id.btn_person);
		mBtnCheck = (Button) findViewById(R.id.checkupdate);
		mBtnAbout = (Button) findViewById(R.id.btn_about);
		mBtnBBS = (Button) findViewById(R.id.launcher_about_anall);
		mBtnExit = (Button) findViewById(R.id.launcher_exit);
		mBtnRating = (Button) findViewById(R.id.btn_rating);
		mBtnHome = (Button) findViewById(R.id.btn_home);
		// Tapping the title closes this screen, so it acts as a back button.
		mTvTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MoreAct.this.finish();
			}
		});
		setMoreInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Drawable daRight = null;
		// The plain arrow at the end of most rows, and the fallback for the update row.
		BitmapDrawable daGo = BitmapCache.getDrawable(this, "MoreAct", R.drawable.more_go, 10, 16, 0);
		try {//设置更新的提示
			// The version stored in DeskSetting is compared with the installed versionCode. For
			// example, a stored 12 against an installed 11 picks the "new" badge, while 11 or less
			// keeps the arrow. Any exception, including a missing package entry, leaves daRight
			// null, so the arrow is used.
			if (new DeskSetting(this).getVersion() > 
					getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
				daRight = BitmapCache.getDrawable(this, "MoreAct", R.drawable.more_new_go, 89, 31, 0);
			}
		} catch (Exception e) {
		}
		if (daRight == null){
			daRight = daGo;
		}
		// setCompoundDrawables draws each drawable at the bounds it already has, so these icons
		// rely on BitmapCache returning them with bounds set.
		mTvTitle.setCompoundDrawables(BitmapCache.getDrawable(this, "MoreAct", R.drawable.ic_title_sub, 34, 60, 0), null, null, null);
		mBtnSoft.setCompoundDrawables(BitmapCache.getDrawable(this, "MoreAct", R.drawable.more_exit, 60, 60, 0), null, daGo, null);
		mBtnPerson.setCompoundDrawables(BitmapCache.getDrawable(this, "MoreAct", R.drawable.more_person, 60, 60, 0), null, daGo, null);
		// Only the update row can show the badge; every other row gets daGo.
		mBtnCheck.setCompoundDrawables(BitmapCache.getDrawable(this, "MoreAct", R.drawable.more_upgrade, 60, 60, 0), null, daRight, null);
		mBtnAbout.setCompoundDrawables(BitmapCache.getDrawable(this, "MoreAct", R.drawable.more_about, 60, 60, 0), null, daGo, null);
		mBtnBBS.setCompoundDrawables(BitmapCache.getDrawable(this, "MoreAct", R.drawable.more_bbs, 60, 60, 0), null, daGo, null);
		mBtnExit.setCompoundDrawables(BitmapCache.getDrawable(this, "MoreAct", R.drawable.more_exit, 60, 60, 0), null, daGo, null);
		mBtnRating.setCompoundDrawables(BitmapCache.getDrawable(this, "MoreAct", R.drawable.more_rating, 60, 60, 0), null, daGo, null);

		// The home row and its line are only made visible here; nothing in this method hides them
		// again.
		if (!Utils.checkLauncherIsDefault(this)){
			mBtnHome.setVisibility(View.VISIBLE);
			findViewById(R.id.btn_home_line).setVisibility(View.VISIBLE);
			mBtnHome.setCompoundDrawables(BitmapCache.getDrawable(this, "MoreAct", R.drawable.more_home, 60, 60, 0), null, daGo, null);
		}

	}

	private void setMoreInfo(){
		// The software row and its divider appear only when AdGlobal allows display.
		if (AdGlobal.isDisplay(this)){
			findViewById(R.id.btn_software).setVisibility(View.VISIBLE);
			findViewById(R.id.divider).setVisibility(View.VISIBLE);
		}
		String str = getResources().getString(R.string.app_name);
		// If the package lookup fails, the label shows only the app name.
		try {
			str += " for Android v " + 
					getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		((TextView)findViewById(R.id.text_info)).setText(str);

		// A cached "servermsg" value is shown directly. When it is empty, the message is fetched
		// in the background and set only if a result exists and reports network access; otherwise
		// the field keeps its layout text.
		String msg = UPreference.getString(this, "servermsg", "");
		final TextView tv = (TextView)findViewById(R.id.text_msg);
		if (TextUtils.isEmpty(msg)){
			new GetAdsDifferentFrom(this, new GetAdsDifferentFrom.OnDisplayAds() {

				@Override
				public void displayAds(BllWP8Init bll) {
					if (bll != null && bll.mResult.mHaveNet){
						tv.setText(bll.myShowInfo);
					}
				}
			}).exec();
		}else{
			tv.setText(msg);
		}
	}

	/**
	 * Dispatches row taps by view id; ids not listed hit default and do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_software:
			// 软件下载
			Intent softwareAct = new Intent(this, AdsAct.class);
			startActivity(softwareAct);
			break;
		case R.id.btn_person:
			Intent persionAct = new Intent(this, MainActivity.class);
			startActivity(persionAct);
			break;
		case R.id.btn_home:
			Utils.setDefaultLauncher(this);
			break;
		case R.id.btn_rating:
			// 评论已安装目的
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setData(Uri.parse("market://details?id=com.solrano.home"));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				UMessage.show(this, R.string.theme_install_play);
			}
			break;
		case R.id.checkupdate:
			// 检查更新
			new CheckUpdateTask(this,BaseGlobal.getSoftId(),true).exec();
			break;
		case R.id.launcher_about_anall:
			// 跳转论社区
			try{
				Uri uri = Uri.parse ("http://f.portal.example/list.aspx?bid=27027&cd=100&vs=1");
				Intent in = new Intent(Intent.ACTION_VIEW, uri);              
				startActivity(in);  
			}catch(ActivityNotFoundException e){

			}
			break;
		case R.id.btn_about://关于
			Intent aboutAct = new Intent(this, AboutAct.class);
			startActivity(aboutAct);
			break;
		case R.id.launcher_exit: {
			// 退出
			if (Utils.checkLauncherIsDefault(this)){
				Utils.setDefaultLauncher(this);
			} else {
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_HOME);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(i);
				} catch (Exception e) {
				}
			}
			HomeRecevier.exitHome(this);
			break;
		}
		default:
			break;
		}
	}

}
