/*
 * Constants for server endpoints, each built by appending a page name to one of two base
 * addresses, plus the default search engine query prefix. All endpoints except the update check
 * use the first base.
 */
package com.solrano.home.util;

public class UrlPath {

	/**
	 * Base for content, theme and top-app pages.
	 */
	private static final String BASE_PATH = "http://client.homeapp.example/wp8/";
	/**
	 * Used only by CHECK_VS_URL.
	 */
	private static final String BASE_PATH_M = "http://client.homeapp.example/market/";

	// 获取搜索引擎
	public static final String ENGINE_URL = BASE_PATH + "EngineList.aspx";
	// 主程分类
	public static final String CELL_CLASS = BASE_PATH + "CellClass.aspx";
	// 主程列表
	public static final String CELL_LIST = BASE_PATH + "CellList.aspx";
	// 网址导航
	public static final String NAV_URL = BASE_PATH + "UrlList.aspx";
	// 检查更新
	public static final String CHECK_VS_URL = BASE_PATH_M + "AppCheck.aspx";

	// 锁屏壁纸搜索关键字列表
	public static final String LOCKSCREEN_WALLPAPER_SEARCH_KEY_LIST_PATH = BASE_PATH
			+ "SearchKey.aspx";
	// 锁屏壁纸类型列表
	public static final String LOCKSCREEN_WALLPAPER_TYPE_LIST_PATH = BASE_PATH
			+ "PicClass.aspx";

	// 锁屏壁纸列表
	public static final String LOCKSCREEN_WALLPAPER_LIST_PATH = BASE_PATH
			+ "PicList.aspx";

	// 广告
	public static final String WP_AD_URL = BASE_PATH + "Ad.aspx";

	/**
	 * Theme endpoints: user, list, categories, per-user list, detail, replies, check, apply and
	 * add.
	 */
	public static final String THEME_USER = BASE_PATH + "ThemeUser.aspx";

	public static final String THEME_LIST = BASE_PATH + "ThemeList.aspx";

	public static final String THEME_CATE_LIST = BASE_PATH + "ThemeClass.aspx";
	
	public static final String THEME_LIST_USER = BASE_PATH + "ThemeListByUser.aspx";

	public static final String THEME_DETAIL = BASE_PATH + "ThemeDetail.aspx";
	
	public static final String THEME_RLY_LIST = BASE_PATH + "ThemeRlyList.aspx";

	public static final String THEME_RLY_ADD = BASE_PATH + "ThemeRlyAdd.aspx";
	
	public static final String THEME_CHECK = BASE_PATH + "ThemeCheck.aspx";
	
	public static final String THEME_APPLY = BASE_PATH + "ThemeApply.aspx";

	public static final String THEME_ADD = BASE_PATH + "ThemeAdd.aspx";
	
	//TOP APP
	public static final String TOP_APP_LIST = BASE_PATH + "TopAppList.aspx";

	/**
	 * Top-app endpoints: category, search and detail, alongside TOP_APP_LIST.
	 */
	public static final String TOP_APP_CATE = BASE_PATH + "TopAppCate.aspx";
	
	public static final String TOP_APP_SEARCH = BASE_PATH + "SearchList.aspx";
	
	public static final String TOP_APP_DETAIL = BASE_PATH + "TopAppDetail.aspx";
	
	/**
	 * 默认的搜索引擎(1:百度, 其它:谷歌; 负数按1处理)
	 * 
	 * @return
	 */
	public static String getDefEngine(int fID, int bID) {
		// Only fID decides the result, with negatives treated as 1. For example, -5 or 1 returns
		// the Baidu prefix and 2 returns the Google one. Each prefix ends with its query
		// parameter, so the caller appends the search words.
		int engine = fID < 0 ? 1 : fID;
		switch (engine) {
		case 1:
			// 百度
			return "http://wap.baidu.com/s?vit=uni&from=796b_w1&word=";
		default:
			// 谷歌
			return "http://www.google.com.hk/m/search?hl=zh-CN&q=";
		}
	}

}
