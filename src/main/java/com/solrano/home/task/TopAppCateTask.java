/*
 * Fetches the category list of a software top chart from a URL given at construction. getResult
 * returns the TopAppCateBll as the obj of a Message, passed on without any check.
 */
package com.solrano.home.task;

import android.content.Context;
import android.os.Message;

import com.app.common.task.BaseTask;
import com.solrano.home.bll.TopAppCateBll;

/**
 * 取软件TOP榜分类列表
 * */
public class TopAppCateTask extends BaseTask {
	private TopAppCateBll mBll;
	private String mUrl;

	public TopAppCateTask(Context act, String url) {
		super(act);
		mUrl = url;
	}

	@Override
	protected String doInBackground(String... params) {
		mBll = new TopAppCateBll().getAppCateList(mContext, mUrl);
		return super.doInBackground(params);
	}

	@Override
	protected Message getResult() {
		Message msg = Message.obtain();
		msg.obj = mBll;
		return msg;
	}

}
