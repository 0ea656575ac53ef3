/*
 * Turns the theme category XML reply into ThemeTypeView.Cate objects. getCateList records the
 * device language and hands this object to BllObject.Get. The tag overrides then open a Cate for
 * each themeclass element, fill it from classid, classname and nums, and append it to mCates when
 * the element closes.
 */
package com.solrano.home.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.solrano.home.setting.view.ThemeTypeView;
import com.solrano.home.util.Utils;

import java.util.ArrayList;

public class BllThemeCate extends BllXmlPull {

	private static final long serialVersionUID = -6246942434729399929L;
	public ArrayList<ThemeTypeView.Cate> mCates = new ArrayList<>();
	/**
	 * Null outside a themeclass element, so child tags seen there are skipped. Transient, so it is
	 * never serialized.
	 */
	transient ThemeTypeView.Cate cate;

	@Override
	public boolean isEmpty() {
		return mCates.isEmpty();
	}
	
	public BllThemeCate getCateList(Context context,String cachepath,boolean firstCache){
        mLanguage = Utils.getLanguage(context);
        return (BllThemeCate)BllObject.Get(this,context, "http://client.example/wp8/ThemeClass.aspx",
		        "", null,cachepath,!firstCache,true);
    }
	
    @Override
    protected void startTag(String tag) throws Exception {
    	if("themeclass".equals(tag)){
    		cate = new ThemeTypeView.Cate();
    	}else if("classid".equals(tag)){
    		if(cate!=null){
    			cate.id = getTextInt();
    		}
    	}else if("classname".equals(tag)){
        	if(cate!=null){
        		cate.name = getText();
        	}
        }else if("nums".equals(tag)){
        	if(cate!=null){
        		cate.summary = getTextInt();
        	}
        }else{
        	super.startTag(tag);
        }
    }
    
    @Override
    protected void endTag(String tag) throws Exception {
        // Resetting cate after appending keeps a later stray classid from overwriting the stored
        // item.
        if(cate!=null && "themeclass".equals(tag)){
        	mCates.add(cate);
        	cate = null;
        }else{
        	super.endTag(tag);
        }
    }

}
