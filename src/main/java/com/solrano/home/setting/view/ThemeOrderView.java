/*
 * Builds an online theme list whose query is order=<order>, with the cache path CachePathUtil
 * gives for that order and 0.
 */
package com.solrano.home.setting.view;

import com.solrano.home.setting.ThemeMainAct;
import com.solrano.home.util.CachePathUtil;

/**
 * 主题首页的排行页：按 order 排序的全部在线主题（4 下载最多，2 最新）。
 */
public class ThemeOrderView extends ThemeOnlineView {

	public ThemeOrderView(ThemeMainAct act, int order) {
		super(act, THEME_LIST_URL, "order=" + order, CachePathUtil.getOnlineTheme(order, 0), false);
	}
}
