/*
 * A base for settings classes backed by the app's default shared preferences, holding shared keys.
 * It stores theme values, timestamps, a hidden-app password, a feature int per version and a
 * help-progress bitmask. The help mask is written both to preferences and through FileLogUtil, and
 * getHelpValue accepts a file value of 31 or more as all steps done. Subclasses supply read and
 * write for ThemeHelper.Saveable.
 */
package com.solrano.home.cfg;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solrano.home.AnallApp;
import com.solrano.home.db.ThemeHelper;
import com.solrano.home.util.FileLogUtil;

public abstract class BaseSetting implements ThemeHelper.Saveable {
	public static final String KEY_THEME_COLOR="ThemeColor";//风格颜色
	public static final String KEY_THEME_PAPER="ThemeWallPaper";//风格壁纸
	public static final String KEY_REQUEST_STATICTICS = "last_statictics_time";// 上次读取次数的时间
	public static final String KEY_REQUEST_CHECKED = "last_check_time";// 上次读取时间
	public static final String KEY_SEARCH_DEF="search_def";
	private static final String KEY_ONLINE_CELL_TIME="online_cell_time";
	private static final String KEY_TOPAPP_TIME="topapp_time";
	private static final String KEY_HIDDEN_APP_PWD="HiddenAppPwd";//隐藏的应用程序密码
	private static final String KEY_HELP_STEP = "HelpStep";//帮助步骤

	/**
	 * Protected so that subclasses read and edit the same preferences directly.
	 */
	protected SharedPreferences mPreference;
	public BaseSetting(Context context) {
		mPreference = PreferenceManager.getDefaultSharedPreferences(context);
	}
	public final int getThemeColor() {
		return mPreference.getInt(KEY_THEME_COLOR, 0xFF00B7EF);
	}
	public final int getThemePaper() {
		return mPreference.getInt(KEY_THEME_PAPER, 0);
	}
	public final long getLastStatistics() {
		return mPreference.getLong(KEY_REQUEST_STATICTICS, 0);
	}
	public final long getLastNetCheck(){
		return mPreference.getLong(KEY_REQUEST_CHECKED, 0);
	}
	public final int getSearchDef(){
		return mPreference.getInt(KEY_SEARCH_DEF, 0);
	}
	public void setSearchDef(int def){
		mPreference.edit().putInt(KEY_SEARCH_DEF, def).commit();
	}
	public final long getOnlineCellTime(){
		return mPreference.getLong(KEY_ONLINE_CELL_TIME, 0);
	}
	public void setOnlineCellTime(long time){
		mPreference.edit().putLong(KEY_ONLINE_CELL_TIME, time).commit();
	}
	public final long getTopAppTime(){
		return mPreference.getLong(KEY_TOPAPP_TIME, 0);
	}
	public void setTopAppTime(long time){
		mPreference.edit().putLong(KEY_TOPAPP_TIME, time).commit();
	}
	// steps 1-5 each map to one bit of the stored value
	public void setHelpStep(int stepType){
		// This reads the raw stored value, so the file fallback in getHelpValue is not applied. OR
		// keeps earlier bits: a stored 5 (steps 1 and 3) plus step 2 gives 7. Any other stepType
		// leaves the value unchanged but still rewrites it and logs it.
		int preStep=mPreference.getInt(KEY_HELP_STEP, 0);
		switch (stepType) {
		case 1:
			preStep|=1;
			break;
		case 2:
			preStep|=2;
			break;
		case 3:
			preStep|=4;
			break;
		case 4:
			preStep|=8;
			break;
		case 5:
			preStep|=0x10;
			break;
		}
		mPreference.edit().putInt(KEY_HELP_STEP, preStep).commit();
		FileLogUtil.writeHelp(preStep+"");
	}
	public final int getHelpStep(int stepType){
		int preStep=getHelpValue();
		int value=1;
		switch (stepType) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			// Shifting by stepType-1 and taking %2 isolates that step's bit. For example, 5
			// (binary 101) gives 1 for step 3 and 0 for step 2. Unknown step types return 1.
			value=(preStep>>(stepType-1))%2;
			break;
		}
		return value;
	}
	public final int getHelpValue(){
		int value=mPreference.getInt(KEY_HELP_STEP, 0);
		// 31: all five step bits set
		if(value<31){
			// The file copy is only checked when the stored value is below 31; a file value of 31
			// or more then raises the result to 31.
			int temp=FileLogUtil.getHelp();
			if(temp>=31)
				value=31;
		}
		// Keeps only the five step bits, so a stored 33 becomes 1.
		value&=0x1f;
		return value;
	}
	/**
	 * Replaces the whole mask, unlike setHelpStep, which only adds bits.
	 */
	public final void setHelpValue(int value){
		mPreference.edit().putInt(KEY_HELP_STEP, value).commit();
		FileLogUtil.writeHelp(value+"");
	}
	public final void setHiddenAppPwd(String psw){
		mPreference.edit().putString(KEY_HIDDEN_APP_PWD, psw).commit();
	}
	public final String getHiddenAppPwd(){
		// Returns "" when no password has been stored.
		return mPreference.getString(KEY_HIDDEN_APP_PWD, "");
	}
	// stored per app version name
	public final void setFeature(int feature) {
		mPreference.edit().putInt("Version." + AnallApp.versionName, feature).commit();
	}
	public final int getFeature(){
		// Once versionName changes, the key changes too, so this returns 0 until setFeature is
		// called again.
		return mPreference.getInt("Version." + AnallApp.versionName, 0);
	}
}
