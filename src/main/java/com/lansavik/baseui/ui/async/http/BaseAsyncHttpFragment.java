/*
 * Base fragment that acts as an AsyncHttpCaller and owns an AsyncHttpHelper for its lifetime. The
 * helper is created in onCreate and cancelled in onDestroyView, so pending calls stop when the
 * fragment's view is torn down.
 */
package com.lansavik.baseui.ui.async.http;

import android.os.Bundle;

import com.lansavik.baseui.ui.BaseFragment;
import com.lansavik.general.base.http.AsyncHttpCaller;

public abstract class BaseAsyncHttpFragment extends BaseFragment implements AsyncHttpCaller {
	
	private AsyncHttpHelper asyncHttpHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper is given the application context rather than the activity, with this fragment
		// as its caller.
		asyncHttpHelper = new AsyncHttpHelper(getActivity().getApplicationContext(),this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(asyncHttpHelper!=null) asyncHttpHelper.cancel();
	}
	
}
