/*
 * Sends a request through the RequestBll singleton with a chained URL and parameter string and
 * discards the result. No listener is set and onPostExecute is not overridden, so callers get no
 * callback from this task.
 */
package com.solrano.home.task;

import android.content.Context;

import com.app.common.task.BaseTask;
import com.solrano.home.bll.RequestBll;

public class RequestTask extends BaseTask {

	private String mUrl;
	private String mParams;

	public RequestTask(Context act) {
		super(act);
	}

	@Override
	protected String doInBackground(String... params) {
		RequestBll.getInstance().getInfo(mContext, mUrl, mParams);
		return null;
	}

	public RequestTask setUrl(String url) {
		mUrl = url;
		return this;
	}

	public RequestTask setParams(String params) {
		mParams = params;
		return this;
	}

}
