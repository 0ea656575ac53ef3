/*
 * Base activity that acts as an AsyncHttpCaller and, when destroyed, cancels its AsyncHttpHelper
 * if one is set.
 */
package com.lansavik.baseui.ui.async.http;

import com.lansavik.baseui.ui.BaseActivity;
import com.lansavik.general.base.http.AsyncHttpCaller;

public abstract class BaseAsyncHttpActivity extends BaseActivity implements AsyncHttpCaller {
	
	private AsyncHttpHelper asyncHttpHelper;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(asyncHttpHelper!=null) asyncHttpHelper.cancel();
	}
	
}
