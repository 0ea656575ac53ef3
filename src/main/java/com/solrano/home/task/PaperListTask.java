/*
 * Loads one page of a paper list through the PaperListBll singleton and passes the result to a
 * listener. Callers chain setUrl, setParams, setPageCount and setOnLoadingOverListener before the
 * task runs. doInBackground stores the business object in plBll, and onPostExecute reads it
 * afterwards.
 */
package com.solrano.home.task;

import android.content.Context;

import com.app.common.bll.CPage;
import com.app.common.bll.CResult;
import com.app.common.task.BaseTask;
import com.solrano.home.bll.PaperListBll;

public class PaperListTask extends BaseTask {
	
	private CPage mPage;
	private PaperListBll plBll = null;
	private String url = null;
	private String params = null;
	private OnLoadingOverListener listener;
	
	public PaperListTask(Context context) {
		super(context);		
	}

	@Override
	protected String doInBackground(String... p) {
		// Keeps whatever getInfo returns; a null here means onPostExecute notifies nobody.
		plBll = PaperListBll.getInstance()
							.getInfo(mContext, url, params, mPage);
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(plBll != null) {
			// The listener is called only when plBll is non-null and CResult.isSuccess accepts its
			// mResult.
			if(CResult.isSuccess(mContext, plBll.mResult)) {
				if(listener != null) {
					listener.onLoadingOver(plBll);
				}
			}
		}
	}

	public PaperListTask setUrl(String url) {
		this.url = url;
		return this;
	}

	public PaperListTask setParams(String params) {
		this.params = params;
		return this;
	}

	public PaperListTask setPageCount(CPage page) {
		this.mPage = page;
		return this;
	}

	public PaperListTask setOnLoadingOverListener(OnLoadingOverListener listener) {
		this.listener = listener;
		return this;
	}
	
}
