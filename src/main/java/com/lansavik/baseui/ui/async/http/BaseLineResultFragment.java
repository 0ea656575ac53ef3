/*
 * Base fragment that owns one LineRequest and acts as its LineRequestListener. The request is
 * created in onCreate and exposed through getResultHandler. Cancelling happens at two points:
 * onDestroyView cancels only when the flag is true, while onDestroy always cancels. A request kept
 * alive past the view's destruction therefore still ends with the fragment.
 */
package com.lansavik.baseui.ui.async.http;

import android.os.Bundle;

import com.lansavik.baseui.ui.BaseFragment;
import com.lansavik.general.base.http.line.HttpResponse;
import com.lansavik.general.base.http.line.LineRequest;
import com.lansavik.general.base.http.line.LineRequestListener;
import com.lansavik.general.base.http.line.ResponseHandler;

import org.apache.http.Header;

public abstract class BaseLineResultFragment extends BaseFragment implements
		LineRequestListener {

	private LineRequest lineRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Until onCreate runs, getResultHandler returns null.
		lineRequest = new LineRequest(this);
	}

	public ResponseHandler getResultHandler() {
		return lineRequest;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// When the flag is false, the request survives losing the view, for example while the
		// fragment sits on the back stack.
		if (isCancelLineRequestOnDestroy())
			cancelLineRequest();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This cancel ignores the flag, so no request outlives the fragment itself.
		cancelLineRequest();
	}

	/** 离开界面是否主动取消网络请求，默认true(若下面测网络请求有其他操作，请把它改成false) */
	private boolean cancelLineRequestOnDestroy = true;

	public boolean isCancelLineRequestOnDestroy() {
		return cancelLineRequestOnDestroy;
	}

	public void setCancelLineRequestOnDestroy(boolean cancelRequestOnDestroy) {
		this.cancelLineRequestOnDestroy = cancelRequestOnDestroy;
	}

	private void cancelLineRequest() {
		if (lineRequest != null)
			lineRequest.cancel();
	}

	/**
	 * The listener callbacks below are empty defaults for subclasses to override.
	 */
	@Override
	public void onRequestStart(int taskId) {

	}

	@Override
	public void onRequestFinish(int taskId) {

	}

	@Override
	public void onRequestProgress(int taskId, int current, int count) {

	}

	@Override
	public void onRequestFailure(int taskId, int statusCode, Header[] headers,
			HttpResponse response, Throwable error) {

	}

	@Override
	public void onRequestRetry(int taskId, int retryNo) {

	}

	@Override
	public void onRequestCancel(int taskId) {

	}

}
