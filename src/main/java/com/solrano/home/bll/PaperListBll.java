/*
 * Parses wallpaper entries from an XML reply into PaperInfo objects, one per pic element, each
 * holding id, title, hot count, preview and action URLs and the download statistic text. getInfo
 * does not fill the receiver: it builds a fresh PaperListBll, copies the language onto it and
 * returns whatever BllObject.Get gives back. Results are read from the returned object's piList.
 */
package com.solrano.home.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.app.common.bll.CPage;
import com.solrano.home.setting.bean.PaperInfo;
import com.solrano.home.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PaperListBll extends BllXmlPull
{
    private static final long serialVersionUID = 2025072673252032458L;

    public List<PaperInfo> piList = new ArrayList<PaperInfo>();
    
    private PaperInfo pi = null;
    /**
     * Private constructor. getInstance is the way in, and it returns a new object on every call
     * rather than a shared one.
     */
    private PaperListBll(){    	
    }
    
    public static PaperListBll getInstance(){
    	return new PaperListBll();   			
    }
    
	@Override
	public boolean isEmpty() {
		return false;
	}
	
	public PaperListBll getInfo(Context context, String url, String post ,CPage mPage)
	{
		mLanguage = Utils.getLanguage(context);
		PaperListBll plBll = new PaperListBll();
		plBll.mLanguage = mLanguage;
		plBll =
			(PaperListBll) BllObject.Get(plBll,context, url, post, mPage);
		
		return plBll;
		
	}	
    
	@Override
	protected void startTag(String name) throws Exception
	{
		if ("pic".equals(name)) {
			pi = new PaperInfo();
		} else if ("picid".equals(name)) {
			pi.setRid(getTextInt());
		} else if ("title".equals(name)) {
			pi.setTitle(getText());
		} else if ("hot".equals(name)) {
			pi.setHot(getTextInt());
		} else if ("prevurl".equals(name)) {
			pi.setPreUrl(getText());
		} else if ("acturl".equals(name)) {
			pi.setActUrl(getText());
		} else if ("downstat".equals(name)) {
			pi.statistics = getText();
		} else {
			super.startTag(name);
		}
	}

	@Override
	protected void endTag(String name) throws Exception
	{
		// Only closing pic tags add the current entry. Every other closing tag goes to the
		// superclass.
		if ("pic".equals(name)) {
			if (pi != null) {
				piList.add(pi);
			}
		} else {
			super.endTag(name);
		}
	}	
	

}
