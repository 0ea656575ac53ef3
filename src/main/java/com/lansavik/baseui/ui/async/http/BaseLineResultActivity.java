/*
 * Base activity that owns one LineRequest and acts as its LineRequestListener. The request is
 * built in onPrepareState, handed out through getResultHandler, and cancelled in onDestroy unless
 * a subclass turns the cancel flag off. Every listener callback is an empty default, so subclasses
 * override only the events they need.
 */
package com.lansavik.baseui.ui.async.http;

import android.os.Bundle;

import com.lansavik.baseui.ui.BaseActivity;
import com.lansavik.general.base.http.line.HttpResponse;
import com.lansavik.general.base.http.line.LineRequest;
import com.lansavik.general.base.http.line.LineRequestListener;
import com.lansavik.general.base.http.line.ResponseHandler;

import org.apache.http.Header;

public abstract class BaseLineResultActivity extends BaseActivity implements
		LineRequestListener {

	private LineRequest lineRequest;

	@Override
	protected void onPrepareState(Bundle savedInstanceState) {
		// Passing this registers the activity as the request's listener; getResultHandler returns
		// null until this has run.
		lineRequest = new LineRequest(this);
	}

	public ResponseHandler getResultHandler() {
		return lineRequest;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With the flag left at its default of true, leaving the screen cancels the request; when
		// set to false, the request keeps running after destroy.
		if (isCancelLineRequestOnDestroy())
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
	 * The callbacks below are deliberately empty defaults.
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
