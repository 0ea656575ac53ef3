/*
 * Fetches a page of theme comments for a URL, an optional CPage and a parameter string, passing
 * the inherited mReload flag. getResult returns the ThemeRlyListBll as the obj of a Message.
 */
package com.solrano.home.task;

import android.content.Context;
import android.os.Message;

import com.app.common.bll.CPage;
import com.app.common.task.BaseTask;
import com.solrano.home.bll.ThemeRlyListBll;

/**
 * 取主题评论列表数据任务
 * */
public class ThemeRlyListTask extends BaseTask {
	private String mUrl;
	private CPage mPage;
	private String mParams;
	private ThemeRlyListBll mBll;

	/**
	 * With only a URL, page becomes null and params the empty string, by way of the three-argument
	 * constructor.
	 */
	public ThemeRlyListTask(Context act, String url) {
		this(act, url, null);
	}

	public ThemeRlyListTask(Context act, String url, CPage page) {
		this(act, url, page, "");
	}

	/**
	 * This is the only constructor that assigns fields; the values are stored unchanged.
	 */
	public ThemeRlyListTask(Context act, String url, CPage page, String params) {
		super(act);
		mUrl = url;
		mPage = page;
		mParams = params;
	}

	@Override
	protected String doInBackground(String... params) {
		mBll = new ThemeRlyListBll().getList(mContext, mUrl, mParams, mPage,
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
