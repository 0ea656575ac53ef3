/*
 * Loads a page of theme replies into mThemeRly. getList records the language, derives a cache path
 * in the rly directory from the URL hash, and calls BllObject.Get with the post body and page
 * object. Each reply element becomes a ThemeRlyInfo with nick, content, write time and star
 * rating, appended when the element closes.
 */
package com.solrano.home.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.app.common.bll.CPage;
import com.solrano.home.setting.bean.ThemeRlyInfo;
import com.solrano.home.util.BasePath;
import com.solrano.home.util.Utils;

import java.util.ArrayList;

public class ThemeRlyListBll extends BllXmlPull {

	private static final long serialVersionUID = -548036855084764888L;
	
	public ArrayList<ThemeRlyInfo> mThemeRly = new ArrayList<ThemeRlyInfo>();
	/**
	 * Null between reply elements, so child tags outside one are skipped. Transient, so it is not
	 * serialized.
	 */
	transient ThemeRlyInfo rly;

	@Override
	public boolean isEmpty() {
		return false;
	}

	public ThemeRlyListBll getList(Context context,String url,
			String post, CPage mPage,boolean firstCache) {
		mLanguage = Utils.getLanguage(context);
		String cachepath = BasePath.getCachePath("rly")+url.hashCode();
		return (ThemeRlyListBll) BllObject.Get(this, context, url, post, mPage,cachepath,!firstCache,true);
	}

	@Override
	protected void startTag(String tag) throws Exception {
		if("reply".equals(tag)){
    		rly = new ThemeRlyInfo();
    	}else if("nick".equals(tag)){
    		if(rly!=null){
    			rly.nick = getText();
    		}
    	}else if("content".equals(tag)){
    		if(rly!=null){
    			rly.content = getText();
    		}
    	}else if("writetime".equals(tag)){
    		if(rly!=null){
    			rly.date = getText();
    		}
    	}else if("star".equals(tag)){
    		if(rly!=null){
    			rly.star = getTextInt();
    		}
    	}else{
    		super.startTag(tag);
    	}

	}

	@Override
	protected void endTag(String tag) throws Exception {
		// A closing reply with no open item falls through to the superclass.
		if(rly!=null && "reply".equals(tag)){
    		mThemeRly.add(rly);
    		rly = null;
    	}else{
        	super.endTag(tag);
        }
	}

}
