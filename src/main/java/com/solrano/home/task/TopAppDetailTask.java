/*
 * Fetches one app's detail from a URL and parameter string given at construction. getResult hands
 * the TopAppDetailBll, unchecked, to the caller as the obj of a new Message.
 */
package com.solrano.home.task;

import android.content.Context;
import android.os.Message;

import com.app.common.task.BaseTask;
import com.solrano.home.bll.TopAppDetailBll;

/**
 * 取一个软件的详细信息
 * */
public class TopAppDetailTask extends BaseTask {
	private TopAppDetailBll mBll;
	private String mUrl;
	private String mParams;

	public TopAppDetailTask(Context act, String url, String params) {
		super(act);
		mUrl = url;
		mParams = params;
	}

	@Override
	protected String doInBackground(String... params) {
		mBll = new TopAppDetailBll().getAppDetail(mContext, mUrl, mParams);
		return super.doInBackground(params);
	}

	@Override
	protected Message getResult() {
		Message msg = Message.obtain();
		msg.obj = mBll;
		return msg;
	}

}
