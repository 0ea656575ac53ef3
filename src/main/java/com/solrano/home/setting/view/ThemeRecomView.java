/*
 * Online theme list requested with an empty query string, using the cache path CachePathUtil gives
 * for (0, 0).
 */
package com.solrano.home.setting.view;

import com.solrano.home.setting.ViewPageAct;
import com.solrano.home.util.CachePathUtil;

/**
 * 推荐主题页：服务器默认顺序（推荐顺序）的在线主题。
 */
public class ThemeRecomView extends ThemeOnlineView {

	public ThemeRecomView(ViewPageAct act) {
		super(act, THEME_LIST_URL, "", CachePathUtil.getOnlineTheme(0, 0), false);
	}
}
