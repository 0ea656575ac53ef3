/*
 * Lists the signed-in user's shared themes in one state. It gives ThemeOnlineView the user
 * endpoint, a "lxt=...&state=..." query and a per-state cache path, with search turned off.
 */
package com.solrano.home.setting.view;

import com.app.common.net.UHttp;
import com.solrano.home.setting.MyShareThemeAct;
import com.solrano.home.util.CachePathUtil;

/**
 * 我分享的主题中某一审核状态的主题（3 已通过，0 审核中，2 未通过），按当前登录用户的 lxt 取。
 */
public class MyShareThemeView extends ThemeOnlineView {

	/** 用户主题列表接口 */
	public static final String USER_THEME_URL = "http://client.example/wp8/ThemeListByUser.aspx";

	public MyShareThemeView(MyShareThemeAct act, int state) {
		super(act, USER_THEME_URL, "lxt=" + UHttp.UrlEncode(act.mHelper.getUserLxt()) + "&state="
				+ state, CachePathUtil.getUserTheme(state), false);
	}
}
