/*
 * Loads a page of theme summaries into mThemes. getThemeList records the device language, derives
 * a cache path from the request URL and calls BllObject.Get with the post body, page object and
 * cache path. startTag opens a ThemeInfo on each theme element and fills id, name, author, image
 * URLs and counts from its children. endTag appends the item when the element closes.
 */
package com.solrano.home.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.app.common.bll.CPage;
import com.solrano.home.setting.bean.ThemeInfo;
import com.solrano.home.util.BasePath;
import com.solrano.home.util.Utils;

import java.util.ArrayList;

public class BllThemeList extends BllXmlPull {

	private static final long serialVersionUID = 7080344490829748072L;
	public ArrayList<ThemeInfo> mThemes = new ArrayList<ThemeInfo>();
	transient ThemeInfo theme;
	
	@Override
	public boolean isEmpty() {
		return mThemes.isEmpty();
	}
	
	public BllThemeList getThemeList(Context context,String serverfix,String post,
			CPage mPage,boolean firstCache){
        mLanguage = Utils.getLanguage(context);
        // serverfix doubles as the URL, and its String.hashCode is appended to the online cache
        // directory path. A hash of -1234 adds "-1234", and the same URL always maps to the same
        // cache file name.
        String cachepath = BasePath.getCachePath("online")+serverfix.hashCode();
        return (BllThemeList)BllObject.Get(this,context, serverfix,
        		post, mPage,cachepath,!firstCache,true);
    }
	
    @Override
    protected void startTag(String tag) throws Exception {
    	if("theme".equals(tag)){
    		theme = new ThemeInfo();
    	}else if("themeid".equals(tag)){
    		if(theme!=null){
    			theme.id = getTextInt();
    		}
    	}else if("themename".equals(tag)){
    		if(theme!=null){
    			theme.name = getText();
    		}
    	}else if("nick".equals(tag)){
    		if(theme!=null){
    			theme.author = getText();
    		}
    	}else if("partimg".equals(tag)){
    		if(theme!=null){
    			theme.screenUrl = getText();
    		}
    	}else if("lockimg".equals(tag)){
    		if(theme!=null){
    			theme.lockUrl = getText();
    		}
    	}else if("downcount".equals(tag)){
    		if(theme!=null){
    			theme.downCount = getTextInt();
    		}
    	}else if("usecount".equals(tag)){
    		if(theme!=null){
    			theme.useCount = getTextInt();
    		}
    	}else{
    		super.startTag(tag);
    	}
    }
    
    @Override
    protected void endTag(String tag) throws Exception {
        if(theme!=null && "theme".equals(tag)){
        	mThemes.add(theme);
        	theme = null;
        }else{
        	super.endTag(tag);
        }
    }
}
