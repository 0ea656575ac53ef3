/*
 * Fetches how a theme has been applied, using a parameter string fixed at construction, and
 * returns the ThemeApplyBll in a Message from getResult. A successful reply also clears the stored
 * theme-apply record through ThemeUtil.
 */
package com.solrano.home.task;

import android.content.Context;
import android.os.Message;

import com.app.common.task.BaseTask;
import com.solrano.home.bll.ThemeApplyBll;
import com.solrano.home.util.ThemeUtil;

/**
 * 取一个主题的应用情况数据任务
 * 
 * */
public class ThemeApplyTask extends BaseTask {
	private String mParams;
	private ThemeApplyBll mBll;

	public ThemeApplyTask(Context act, String params) {
		super(act);
		mParams = params;
	}

	@Override
	protected String doInBackground(String... params) {
		mBll = new ThemeApplyBll().getInfo(mContext, mParams);
		return super.doInBackground(params);
	}

	@Override
	protected Message getResult() {
		Message msg = Message.obtain();
		msg.obj = mBll;
		// The record is deleted only when mBll is non-null, not empty and its result code is
		// exactly 1; any other code keeps it.
		if (null != mBll && !mBll.isEmpty()
				&& (mBll.mResult.mResultCode == 1)) {
			ThemeUtil.deleteThemeApply();
		}
		return msg;
	}

}
