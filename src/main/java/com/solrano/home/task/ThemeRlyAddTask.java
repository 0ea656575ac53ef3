/*
 * Posts a new comment to a URL with a parameter string, then returns the ThemeRlyAddBll in a
 * Message from getResult.
 */
package com.solrano.home.task;

import android.content.Context;
import android.os.Message;

import com.app.common.task.BaseTask;
import com.solrano.home.bll.ThemeRlyAddBll;
import com.solrano.home.util.ThemeUtil;

/**
 * 添加一个评论任务
 * */
public class ThemeRlyAddTask extends BaseTask {
	private ThemeRlyAddBll mBll;
	private String mUrl;
	private String mParams;

	public ThemeRlyAddTask(Context act, String url, String params) {
		super(act);
		mUrl = url;
		mParams = params;
	}

	@Override
	protected String doInBackground(String... params) {
		mBll = new ThemeRlyAddBll().getInfo(mContext, mUrl, mParams);
		return super.doInBackground(params);
	}

	@Override
	protected Message getResult() {
		Message msg = Message.obtain();
		msg.obj = mBll;
		// 删除applyThemeInfo
		if (null != mBll && !mBll.isEmpty() && (mBll.mResult.mResultCode > 0)) {
			ThemeUtil.deleteThemeApply();
		}
		return msg;
	}

}
