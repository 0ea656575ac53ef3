/*
 * Keeps the app-list display settings in the default shared preferences. Each getter returns a
 * fixed default when its key is unset, and each setter commits at once. read and write carry six
 * of these values in a fixed order: text color, header flag, display type, icon color, background
 * alpha and foreground alpha. Sort order, bold index and the search-hidden flag are not in that
 * stream. read only fills an editor and returns it without committing, so the caller chooses when
 * to apply it.
 */
package com.solrano.home.cfg;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class AppSetting extends BaseSetting{
	public static final String KEY_APP_NAVGATION="ThemeAppHeader";//是否显示导航栏
	public static final String KEY_APP_DISPLAY="ThemeAppList";//内容显示类型
	public static final String KEY_APP_ITEM_BG="AppIconColor";//应用图标颜色，默认-2
	public static final String KEY_APP_TEXT_COLOR="ThemeAppTextColor";//字体颜色
	public static final String KEY_APP_ALPHABG="appbgalpha";//背景颜色透明度
	public static final String KEY_APP_ALPHAFG="appfgalpha";//文字颜色透明度
	public static final String KEY_APP_SORT="appsort";//排序方式，0:默认
	public static final String KEY_APP_INDEX_BG="appindexblod";//应用程序标题加粗
	private static final String KEY_SEARCH_HIDDEN_APP="SearchHiddenApp";//是否搜索隐藏的应用程序
	
	public AppSetting(Context context) {
		super(context);
	}
	// application list style
	public int getThemeAppTextColor() {
		// The default Color.BLACK is opaque black, 0xFF000000.
		return mPreference.getInt(KEY_APP_TEXT_COLOR, Color.BLACK);
	}
	public void setThemeAppTextColor(int color) {
		// commit writes synchronously and returns whether it succeeded; every setter here ignores
		// that result.
		mPreference.edit().putInt(KEY_APP_TEXT_COLOR, color).commit();
	}
	public boolean isShowAppListHeader() {
		return mPreference.getBoolean(KEY_APP_NAVGATION, true);
	}
	public void setThemeAppListHeader(boolean isShow) {
		mPreference.edit().putBoolean(KEY_APP_NAVGATION, isShow).commit();
	}
	public int getAppAlphaBg() {
		return mPreference.getInt(KEY_APP_ALPHABG, 10);
	}
	public void setAppAlphaBg(int alpha) {
		mPreference.edit().putInt(KEY_APP_ALPHABG, alpha).commit();
	}
	public int getAppAlphaFg() {
		return mPreference.getInt(KEY_APP_ALPHAFG, 100);
	}
	public void setAppAlphaFg(int alpha) {
		mPreference.edit().putInt(KEY_APP_ALPHAFG, alpha).commit();
	}
	public int getThemeAppList() {
		return mPreference.getInt(KEY_APP_DISPLAY, 0);
	}
	public void setThemeAppList(int type) {
		mPreference.edit().putInt(KEY_APP_DISPLAY, type).commit();
	}
	public int getAppIconColor() {
		return mPreference.getInt(KEY_APP_ITEM_BG, -2);
	}
	public void setAppIconColor(int color) {
		mPreference.edit().putInt(KEY_APP_ITEM_BG, color).commit();
	}
	public void setAppSort(int sort){
		mPreference.edit().putInt(KEY_APP_SORT, sort).commit();
	}
	public int getAppSort(){
		return mPreference.getInt(KEY_APP_SORT, 0);
	}
	public boolean isAppIndexBlod(){
		return mPreference.getBoolean(KEY_APP_INDEX_BG, false);
	}
	public void setAppIndexBlod(boolean blod){
		mPreference.edit().putBoolean(KEY_APP_INDEX_BG, blod).commit();
	}
	public boolean isSearchHiddenApp(){
		return mPreference.getBoolean(KEY_SEARCH_HIDDEN_APP, false);
	}
	public void setSearchHiddenApp(boolean search){
		mPreference.edit().putBoolean(KEY_SEARCH_HIDDEN_APP,search).commit();
	}
	@Override
	public SharedPreferences.Editor read(DataInput dis, int version) throws IOException {
		SharedPreferences.Editor edit = mPreference.edit();
		edit.putInt(KEY_APP_TEXT_COLOR,dis.readInt());
		edit.putBoolean(KEY_APP_NAVGATION, dis.readBoolean());
		edit.putInt(KEY_APP_DISPLAY, dis.readInt());
		edit.putInt(KEY_APP_ITEM_BG, dis.readInt());
		edit.putInt(KEY_APP_ALPHABG, dis.readInt());
		edit.putInt(KEY_APP_ALPHAFG, dis.readInt());
		return edit;		
	}
	@Override
	public void write(DataOutput dos) throws IOException {
		// Values come from the getters, so unset keys are written as their defaults, for example
		// black text with alphas of 10 and 100.
		dos.writeInt(getThemeAppTextColor());
		dos.writeBoolean(isShowAppListHeader());
		dos.writeInt(getThemeAppList());
		dos.writeInt(getAppIconColor());
		dos.writeInt(getAppAlphaBg());
		dos.writeInt(getAppAlphaFg());
	}
}
