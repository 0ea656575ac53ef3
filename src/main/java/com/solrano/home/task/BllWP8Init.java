/*
 * Parses the server-message reply, keeping only the text of a showinfo tag; getInfo sends softid
 * through BllObject.Get, and other tags go to the base parser.
 */
package com.solrano.home.task;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.app.common.config.BaseGlobal;
import com.solrano.home.util.UrlPath;

/**
 * Ad.aspx 的应答: 服务器给用户的消息 (showinfo)。是否取到应答见 mResult.mHaveNet。
 */
public class BllWP8Init extends BllXmlPull {

	private static final long serialVersionUID = 4165290781306413025L;

	/** 服务器消息, 没有时为 null */
	public String myShowInfo;

	/**
	 * 以软件编号 (softid) 请求 {@link UrlPath#WP_AD_URL}, 填充本对象。
	 */
	public BllWP8Init getInfo(Context context) {
		return (BllWP8Init) BllObject.Get(this, context, UrlPath.WP_AD_URL,
				"softid=" + BaseGlobal.getSoftId(), null);
	}

	@Override
	public boolean isEmpty() {
		// Empty until a showinfo tag has been read.
		return myShowInfo == null;
	}

	@Override
	protected void startTag(String tag) throws Exception {
		if ("showinfo".equals(tag)) {
			myShowInfo = getText();
		} else {
			super.startTag(tag);
		}
	}
}
