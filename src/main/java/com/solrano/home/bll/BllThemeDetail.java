/*
 * Fetches one theme's details by id and fills a single ThemeDetail from the XML reply.
 * getThemeDetail records the device language and posts the id to a fixed endpoint through
 * BllObject.Get, without a cache path. startTag creates mTd when a theme element opens and copies
 * each known child tag into the matching field, as text or as an integer. Unknown tags go to the
 * superclass. There is no endTag override, so mTd holds whatever fields have been read so far.
 */
package com.solrano.home.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.solrano.home.setting.bean.ThemeDetail;
import com.solrano.home.util.Utils;

public class BllThemeDetail extends BllXmlPull {

	private static final long serialVersionUID = 368828896403183868L;
	
	/**
	 * Stays null until a theme element opens. A second theme element replaces it with a fresh
	 * object.
	 */
	public ThemeDetail mTd;

	@Override
	public boolean isEmpty() {
		// Reports empty exactly when no theme element has been read.
		return (mTd==null);
	}
	
	public BllThemeDetail getThemeDetail(Context context,int themeId){
        mLanguage = Utils.getLanguage(context);
        // Form-style body: for example, themeId 42 gives "themeid=42".
        String post = "themeid="+themeId;
        return (BllThemeDetail)BllObject.Get(this,context, "http://client.example/wp8/ThemeDetail.aspx",
        		post, null);
    }
	
    @Override
    protected void startTag(String tag) throws Exception {
		if("theme".equals(tag)){
			mTd = new ThemeDetail();
    	}else if("themeid".equals(tag)){
    		if(mTd!=null){
    			mTd.id = getTextInt();
    		}
    	}else if("themename".equals(tag)){
    		if(mTd!=null){
    			mTd.name = getText();
    		}
    	}else if("nick".equals(tag)){
    		if(mTd!=null){
    			mTd.author = getText();
    		}
    	}else if("filesize".equals(tag)){
    		if(mTd!=null){
    			mTd.size = getTextInt();
    		}
    	}else if("vsname".equals(tag)){
    		if(mTd!=null){
    			mTd.version = getText();
    		}
    	}else if("package".equals(tag)){
    		if(mTd!=null){
    			mTd.pkg = getText();
    		}
    	}else if("downfrom".equals(tag)){
    		if(mTd!=null){
    			mTd.downType = getTextInt();
    		}
    	}else if("date".equals(tag)){
    		if(mTd!=null){
    			mTd.time = getText();
    		}
    	}else if("downurl".equals(tag)){
    		if(mTd!=null){
    			mTd.downurl = getText();
    		}
    	}else if("partimg".equals(tag)){
    		if(mTd!=null){
    			mTd.screenUrl = getText();
    		}
    	}else if("actpartimg".equals(tag)){
    		if(mTd!=null){
    			mTd.actScreenurl = getText();
    		}
    	}else if("fullimg".equals(tag)){
    		if(mTd!=null){
    			mTd.fullscreenurl = getText();
    		}
    	}else if("actfullimg".equals(tag)){
    		if(mTd!=null){
    			mTd.actFullscreenurl = getText();
    		}
    	}else if("wallimg".equals(tag)){
    		if(mTd!=null){
    			mTd.paperurl = getText();
    		}
    	}else if("actwallimg".equals(tag)){
    		if(mTd!=null){
    			mTd.actpaperurl = getText();
    		}
    	}else if("lockimg".equals(tag)){
    		if(mTd!=null){
    			mTd.lockUrl = getText();
    		}
    	}else if("actlockimg".equals(tag)){
    		if(mTd!=null){
    			mTd.actlockurl = getText();
    		}
    	}else if("downcount".equals(tag)){
    		if(mTd!=null){
    			mTd.downCount = getTextInt();
    		}
    	} else if ("usecount".equals(tag)) {
			if (mTd != null) {
				mTd.useCount = getTextInt();
			}
		} else if ("rlycount".equals(tag)) {
			if (mTd != null) {
				mTd.rlyCount = getTextInt();
			}
		} else if ("star".equals(tag)) {
			if (mTd != null) {
				mTd.star = getTextInt();
			}
		} else if ("apkurl".equals(tag)) {
			if (mTd != null) {
				mTd.apkUrl = getText();
			}
		} else {
			super.startTag(tag);
		}
    }

}
