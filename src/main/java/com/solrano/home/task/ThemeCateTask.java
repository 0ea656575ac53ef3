/*
 * Loads the theme category list, using a cache path from CachePathUtil and the inherited mReload
 * flag, and returns it from getResult as the obj of a Message.
 */
package com.solrano.home.task;

import android.content.Context;
import android.os.Message;

import com.app.common.task.BaseTask;
import com.solrano.home.bll.BllThemeCate;
import com.solrano.home.util.CachePathUtil;

/**
 * 取主题分类列表数据任务
 * */
public class ThemeCateTask extends BaseTask {

	BllThemeCate mBll;

	public ThemeCateTask(Context act) {
		super(act);
	}

	@Override
	protected String doInBackground(String... params) {
		// The fresh instance is used only to call getCateList; mBll then holds whatever that call
		// returns, which may be a different object.
		mBll = new BllThemeCate();
		String cachePath = CachePathUtil.getOnlineThemeCate();
		mBll = mBll.getCateList(mContext, cachePath, mReload);
		return "";
	}

	@Override
	protected Message getResult() {
		Message msg = Message.obtain();
		msg.obj = mBll;
		return msg;
	}

}
