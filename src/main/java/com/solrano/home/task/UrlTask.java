/*
 * Requests a URL through the UrlBll singleton with chained parameters. The result goes to a
 * listener only when CResult.isSuccess accepts it.
 */
package com.solrano.home.task;

import android.content.Context;

import com.app.common.bll.CResult;
import com.app.common.task.BaseTask;
import com.solrano.home.bll.UrlBll;

public class UrlTask extends BaseTask{
	
	private UrlBll mUrlBll;
	private String mUrl;
	private String mParams;
	private OnLoadingOverListener mListener;

	public UrlTask(Context context) {
		super(context);
	}

	@Override
	protected String doInBackground(String... params) {
		// Passes a fixed 1 as the last argument, the same call shape as SearchEngineTask.
		mUrlBll = UrlBll.getInstance().getInfo(mContext, mUrl, mParams, 1);
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null mUrlBll, a failed result or a missing listener all end without any callback.
		if(mUrlBll != null) {
			if(CResult.isSuccess(mContext, mUrlBll.mResult)) {
				if(mListener != null) {
					mListener.onLoadingOver(mUrlBll);
				}
			}
		}
	}
	
	public UrlTask setUrl(String url) {
		mUrl = url;
		return this;
	}

	public UrlTask setParams(String params) {
		mParams = params;
		return this;
	}

	public UrlTask setOnLoadingOverListener(OnLoadingOverListener listener) {
		mListener = listener;
		return this;
	}

}
