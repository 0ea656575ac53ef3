/*
 * Fetches a theme list page for a URL, an optional CPage and a parameter string, passing the
 * inherited mReload flag. getResult returns the BllThemeList as the obj of a Message.
 */
package com.solrano.home.task;

import android.content.Context;
import android.os.Message;

import com.app.common.bll.CPage;
import com.app.common.task.BaseTask;
import com.solrano.home.bll.BllThemeList;

/**
 * 取主题列表数据任务
 * */
public class ThemeListTask extends BaseTask {
	private String mUrl;
	private CPage mPage;
	private String mParams;
	private BllThemeList mBll;

	/**
	 * With only a URL, the constructors chain so that page is null and params is the empty string.
	 */
	public ThemeListTask(Context act, String url) {
		this(act, url, null);
	}

	public ThemeListTask(Context act, String url, CPage page) {
		this(act, url, page, "");
	}

	/**
	 * All other constructors end here; page and params are stored as given, including null.
	 */
	public ThemeListTask(Context act, String url, CPage page, String params) {
		super(act);
		mUrl = url;
		mPage = page;
		mParams = params;
	}

	@Override
	protected String doInBackground(String... params) {
		mBll = new BllThemeList().getThemeList(mContext, mUrl, mParams, mPage,
				mReload);
		return super.doInBackground(params);
	}

	@Override
	protected Message getResult() {
		Message msg = Message.obtain();
		msg.obj = mBll;
		return msg;
	}

}
