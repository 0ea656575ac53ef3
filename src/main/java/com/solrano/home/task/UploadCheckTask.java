/*
 * Runs an upload check keyed by a single value. getResult returns the UploadCheckBll as the obj of
 * a Message.
 */
package com.solrano.home.task;

import android.content.Context;
import android.os.Message;

import com.app.common.task.BaseTask;
import com.solrano.home.bll.UploadCheckBll;

public class UploadCheckTask extends BaseTask {
	private UploadCheckBll mBll;
	private String mParams;

	public UploadCheckTask(Context act, String keyValue) {
		super(act);
		// Builds the whole parameter string from the key: keyValue "abc" gives "tkeyvalue=abc",
		// and a null key gives "tkeyvalue=null".
		mParams = "tkeyvalue=" + keyValue;
	}

	@Override
	protected String doInBackground(String... params) {
		mBll = new UploadCheckBll().getCheck(mContext, mParams);
		return super.doInBackground(params);
	}

	@Override
	protected Message getResult() {
		Message msg = Message.obtain();
		msg.obj = mBll;
		return msg;
	}
}
