/*
 * Fetches the server message in the background. On the main thread it saves a non-empty message
 * under "servermsg", but only when the reply had network and result code 1. Either way it then
 * passes the parsed object to the callback.
 */
package com.solrano.home.task;

import android.content.Context;
import android.text.TextUtils;

import com.app.common.task.BaseTask;
import com.app.common.utils.UPreference;

/**
 * 取服务器消息 (Ad.aspx, {@link BllWP8Init}), 结束时在主线程交给 {@link OnDisplayAds}。取到的消息存入
 * 设置 "servermsg", 更多页 (MoreAct) 先显示它。
 */
public class GetAdsDifferentFrom extends BaseTask {

	/** 结果回调 (主线程); 结果不为 null, 没有网络时 mResult.mHaveNet 为 false */
	public interface OnDisplayAds {
		void displayAds(BllWP8Init adsResult);
	}

	private OnDisplayAds mOnDisplayAds;
	private BllWP8Init mBll;

	public GetAdsDifferentFrom(Context context, OnDisplayAds onDisplayAds) {
		super(context);
		mOnDisplayAds = onDisplayAds;
	}

	@Override
	protected String doInBackground(String... params) {
		mBll = new BllWP8Init().getInfo(mContext);
		return super.doInBackground(params);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (mBll.mResult.mHaveNet && mBll.mResult.mResultCode == 1
				&& !TextUtils.isEmpty(mBll.myShowInfo)) {
			UPreference.putString(mContext, "servermsg", mBll.myShowInfo);
		}
		// The callback is optional; without it the task only updates the saved message.
		if (mOnDisplayAds != null) {
			mOnDisplayAds.displayAds(mBll);
		}
	}
}
