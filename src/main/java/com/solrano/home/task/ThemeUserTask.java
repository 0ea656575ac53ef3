/*
 * Fetches a user's detail for a URL and parameter string fixed at construction. getResult returns
 * the ThemeUserBll as the obj of a Message.
 */
package com.solrano.home.task;

import android.content.Context;
import android.os.Message;

import com.app.common.task.BaseTask;
import com.solrano.home.bll.ThemeUserBll;

/**
 * 取用户详情数据任务
 * */
public class ThemeUserTask extends BaseTask {
	private ThemeUserBll mBll;
	private String mUrl;
	private String mParams;

	public ThemeUserTask(Context act, String url, String params) {
		super(act);
		mUrl = url;
		mParams = params;
	}

	@Override
	protected String doInBackground(String... params) {
		// Returns an empty string instead of the superclass result.
		mBll = new ThemeUserBll().getDetail(mContext, mUrl, mParams);
		return "";
	}

	@Override
	protected Message getResult() {
		Message msg = Message.obtain();
		msg.obj = mBll;
		return msg;
	}
}
