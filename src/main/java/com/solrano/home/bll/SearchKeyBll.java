/*
 * Collects search keywords from an XML reply. The static getInfo creates a fresh instance for
 * BllObject.Get, and each keywords element appends its text to searchKeys.
 */
package com.solrano.home.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;

import java.util.ArrayList;

public class SearchKeyBll extends BllXmlPull {

	private static final long serialVersionUID = -4987135894928707695L;
	
	public ArrayList<String> searchKeys = new ArrayList<String>();

	@Override
	public boolean isEmpty() {
		return false;
	}
	
	public static SearchKeyBll getInfo(Context context, String url, String post)
	{
		SearchKeyBll bll = new SearchKeyBll();
		bll = (SearchKeyBll) BllObject.Get(bll, context, url, post, null);
		
		return bll;
		
	}
    @Override
    protected void startTag(String name) throws Exception {
   	super.startTag(name);
   	if ("keywords".equals(name))
   	{
   		// Duplicates are kept, and the order follows the document.
   		searchKeys.add(getText());

   	}
   
    }
}
