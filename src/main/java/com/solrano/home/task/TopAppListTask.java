/*
 * Fetches a page of apps in a top chart for a URL, an optional CPage and a parameter string,
 * passing the inherited mReload flag. getResult returns the TopAppListBll in a Message.
 */
package com.solrano.home.task;

import android.content.Context;
import android.os.Message;

import com.app.common.bll.CPage;
import com.app.common.task.BaseTask;
import com.solrano.home.bll.TopAppListBll;

/**
 * 取软件TOP榜具体软件列表
 * */
public class TopAppListTask extends BaseTask {
	private String mUrl;
	private CPage mPage;
	private String mParams;
	private TopAppListBll mBll;

	/**
	 * The shortest form leaves page null and params as the empty string, by way of the
	 * three-argument constructor.
	 */
	public TopAppListTask(Context act, String url) {
		this(act, url, null);
	}

	public TopAppListTask(Context act, String url, CPage page) {
		this(act, url, page, "");
	}

	/**
	 * Every constructor ends here, and the values are stored exactly as passed.
	 */
	public TopAppListTask(Context act, String url, CPage page, String params) {
		super(act);
		mUrl = url;
		mPage = page;
		mParams = params;
	}

	@Override
	protected String doInBackground(String... params) {
		mBll = new TopAppListBll().getAppList(mContext, mUrl, mParams, mPage,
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
