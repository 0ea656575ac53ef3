/*
 * Fetches a paper type list through PaperTypeListBll.getInfo and passes it to a listener on
 * success. The setters chain and must be called before the task runs, because doInBackground reads
 * url and params at that time.
 */
package com.solrano.home.task;

import android.content.Context;

import com.app.common.bll.CResult;
import com.app.common.task.BaseTask;
import com.solrano.home.bll.PaperTypeListBll;

public class PaperTypeListTask extends BaseTask{
	
	private String url = null;
	private String params = null;
	private PaperTypeListBll paperTypeListBll = null;
	private OnLoadingOverListener listener;

	public PaperTypeListTask(Context context) {
		super(context);
	}
	
	@Override
	protected String doInBackground(String... p) {
		// getInfo is called statically here, unlike the singleton used in PaperListTask.
		paperTypeListBll = PaperTypeListBll.getInfo(mContext, url, params);
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// If the result is null or CResult.isSuccess rejects it, the listener is not called at
		// all.
		if(paperTypeListBll != null) {
			if(CResult.isSuccess(mContext, paperTypeListBll.mResult)) {
				if(listener != null) {
					listener.onLoadingOver(paperTypeListBll);
				}
			}
		}
	}
	
	public PaperTypeListTask setUrl(String url) {
		this.url = url;
		return this;
	}

	public PaperTypeListTask setParams(String params) {
		this.params = params;
		return this;
	}

	public PaperTypeListTask setOnLoadingOverListener(OnLoadingOverListener listener) {
		this.listener = listener;
		return this;
	}

}
