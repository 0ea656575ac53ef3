/*
 * Lazily created single RequestBll that sends a request to a given URL through BllObject.Get.
 */
package com.solrano.home.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;

public class RequestBll extends BllXmlPull
{
	private static final long serialVersionUID = 5437584162590526376L;
	
	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static RequestBll reqBll = null;
	private RequestBll()
	{
		
		
	}
	/*
	 * 获取单例
	 */
	public static RequestBll getInstance()
	{
		if(reqBll == null)
		{
			reqBll = new RequestBll();
		}
		return reqBll;
	}
	
	/**
	 * Passes a new RequestBll along with this instance's mPage. Callers always receive null.
	 */
	public RequestBll getInfo(Context context, String url, String params)
	{
		RequestBll bll = new RequestBll();
		BllObject.Get(bll, context, url, params, this.mPage);
		
		
		return null;
		
	}
	
	@Override
	public boolean isEmpty() {
		return false;
	}
	
	
	
}
