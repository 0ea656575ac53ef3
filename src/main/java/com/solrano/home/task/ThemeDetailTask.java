/*
 * Fetches the detail of one theme by the numeric id given at construction. getResult returns the
 * BllThemeDetail as the obj of a Message, with no success check in this class.
 */
package com.solrano.home.task;

import android.content.Context;
import android.os.Message;

import com.app.common.task.BaseTask;
import com.solrano.home.bll.BllThemeDetail;

/**
 * 取一個主题的精简数据任务
 * */
public class ThemeDetailTask extends BaseTask {
	private BllThemeDetail mBll;
	private int mId;

	public ThemeDetailTask(Context act, int id) {
		super(act);
		mId = id;
	}

	@Override
	protected String doInBackground(String... params) {
		mBll = new BllThemeDetail().getThemeDetail(mContext, mId);
		return "";
	}

	@Override
	protected Message getResult() {
		Message msg = Message.obtain();
		msg.obj = mBll;
		return msg;
	}

}
