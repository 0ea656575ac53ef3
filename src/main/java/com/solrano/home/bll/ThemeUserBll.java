/*
 * Fetches a single theme author's statistics. getDetail records the language and calls
 * BllObject.Get with the inherited mPage. startTag creates a ThemeUserInfo on the themeuser
 * element and sets the download, use, pass, audit and not-pass counts from its children as
 * integers.
 */
package com.solrano.home.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.solrano.home.setting.bean.ThemeUserInfo;
import com.solrano.home.util.Utils;

public class ThemeUserBll extends BllXmlPull {

	private static final long serialVersionUID = -271678585022554688L;
	/**
	 * Transient, so after deserialization getUserInfo returns null until a new reply is parsed.
	 */
	private transient ThemeUserInfo mUserInfo;

	public ThemeUserBll getDetail(Context context, String url, String post) {
		mLanguage = Utils.getLanguage(context);
		return (ThemeUserBll) BllObject.Get(this, context, url, post, mPage);
	}

	public ThemeUserInfo getUserInfo() {
		return mUserInfo;
	}

	@Override
	protected void startTag(String tag) throws Exception {
		if ("themeuser".equals(tag)) {
			mUserInfo = new ThemeUserInfo();
		} else if ("downcount".equals(tag)) {
			mUserInfo.setDownCount(getTextInt());
		} else if ("usecount".equals(tag)) {
			mUserInfo.setUseCount(getTextInt());
		} else if ("pass".equals(tag)) {
			mUserInfo.setPass(getTextInt());
		} else if ("audit".equals(tag)) {
			mUserInfo.setAudit(getTextInt());
		} else if ("notpass".equals(tag)) {
			mUserInfo.setNotPass(getTextInt());
		} else {
			super.startTag(tag);
		}
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

}
