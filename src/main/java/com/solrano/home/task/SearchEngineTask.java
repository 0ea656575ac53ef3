/*
 * Runs a search request through the SearchEngineBll singleton and passes the returned object to a
 * listener when the request succeeds. Callers chain setUrl, setParams and setOnLoadingOverListener
 * before starting the task.
 */
package com.solrano.home.task;

import android.content.Context;

import com.app.common.bll.CResult;
import com.app.common.task.BaseTask;
import com.solrano.home.bll.SearchEngineBll;

public class SearchEngineTask extends BaseTask {
	
	private SearchEngineBll mEngineBll;
	private String mUrl;
	private String mParams;
	private OnLoadingOverListener mListener;
	
	public SearchEngineTask(Context context) {
		super(context);
	}

	@Override
	protected String doInBackground(String... params) {
		// The fourth argument is a fixed 1 on every run.
		mEngineBll = SearchEngineBll.getInstance().getInfo(mContext, mUrl, mParams, 1);
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Both a null mEngineBll and a result rejected by CResult.isSuccess end without any
		// callback.
		if(mEngineBll != null) {
			if(CResult.isSuccess(mContext, mEngineBll.mResult)) {
				if(mListener != null) {
					mListener.onLoadingOver(mEngineBll);
				}
			}
		}
	}
	
	public SearchEngineTask setUrl(String url) {
		mUrl = url;
		return this;
	}

	public SearchEngineTask setParams(String params) {
		mParams = params;
		return this;
	}

	public SearchEngineTask setOnLoadingOverListener(OnLoadingOverListener listener) {
		mListener = listener;
		return this;
	}

}
