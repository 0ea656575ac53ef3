/*
 * Fetches search keys through SearchKeyBll.getInfo with a chained URL and parameters, then passes
 * the result to a listener.
 */
package com.solrano.home.task;

import android.content.Context;

import com.app.common.task.BaseTask;
import com.solrano.home.bll.SearchKeyBll;

public class SearchKeyTask extends BaseTask{
	
	private SearchKeyBll searchKeyBll = null;
	private String url = null;
	private String params = null;
	private OnLoadingOverListener listener = null;

	public SearchKeyTask(Context context) {
		super(context);
	}

	@Override
	protected String doInBackground(String... p) {
		searchKeyBll = SearchKeyBll.getInfo(mContext, url, params);
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		// Unlike the other listener tasks here, no null or success check guards the callback. The
		// listener receives searchKeyBll even when it is null or the request failed, so the
		// listener must handle both cases.
		super.onPostExecute(result);
		if(listener != null) {
			listener.onLoadingOver(searchKeyBll);
		}
	}
	
	public SearchKeyTask setUrl(String url) {
		this.url = url;
		return this;
	}

	public SearchKeyTask setParams(String params) {
		this.params = params;
		return this;
	}

	public SearchKeyTask setOnLoadingOverListener(OnLoadingOverListener listener) {
		this.listener = listener;
		return this;
	}

}
