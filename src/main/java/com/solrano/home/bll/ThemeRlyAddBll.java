package com.solrano.home.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;

public class ThemeRlyAddBll extends BllXmlPull {

	private static final long serialVersionUID = -7757129696268942681L;
	
	public String result = "";

	public ThemeRlyAddBll getInfo(Context context, String url, String post) {
		return (ThemeRlyAddBll) BllObject.Get(this, context, url, post, null);
	}

	@Override
	public boolean isEmpty() {
		return false;
	}
	
	@Override
	public void startTag(String name) throws Exception
	{
	    super.startTag(name);
	    // result keeps its empty default when resultinfo has fewer than two attributes. If several resultinfo
	    // elements appear, the last one wins.
	    if("resultinfo".equals(name)){
	    	if(this.getAttributeCount()>1){
		    	result = this.getAttributeValue(1);
	    	}
	    }
	}
}
