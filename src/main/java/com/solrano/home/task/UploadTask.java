/*
 * Uploads files, given by path, together with a URL and parameter string. The
 * UHttp.OnPostedListener is forwarded to UploadBll.getInfo, and getResult returns the resulting
 * UploadBll as the obj of a Message.
 */
package com.solrano.home.task;

import android.content.Context;
import android.os.Message;

import com.app.common.net.UHttp;
import com.app.common.task.BaseTask;
import com.solrano.home.bll.UploadBll;

/**
 * 上传接口
 * */
public class UploadTask extends BaseTask {
	private String mUrl;
	private String mParams;
	private String[] mFilePaths;
	/**
	 * Passed straight through to UploadBll; this class never calls it.
	 */
	private UHttp.OnPostedListener mListener;
	private UploadBll mBll;

	public UploadTask(Context act, String url, String params,
			String[] filePaths, UHttp.OnPostedListener postedListener) {
		super(act);
		mUrl = url;
		mParams = params;
		mFilePaths = filePaths;
		mListener = postedListener;
	}

	@Override
	protected String doInBackground(String... params) {
		mBll = new UploadBll().getInfo(mContext, mUrl, mParams, mFilePaths,
				mListener);
		return super.doInBackground(params);
	}

	@Override
	protected Message getResult() {
		Message msg = Message.obtain();
		msg.obj = mBll;
		return msg;
	}
}
