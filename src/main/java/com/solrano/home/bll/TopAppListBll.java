/*
 * Parses a list of apps from XML, with a cache path made from the app cache directory plus the
 * URL's hash code. getAppList passes that path to BllObject.Get and passes fresh inverted as the
 * argument after it. While parsing, the int in a downfrom element's first attribute is stamped
 * onto every app opened after it. Apps are filled from their child elements and appended when
 * their element closes.
 */
package com.solrano.home.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.app.common.bll.CPage;
import com.solrano.home.setting.bean.TopAppInfo;
import com.solrano.home.util.BasePath;
import com.solrano.home.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class TopAppListBll extends BllXmlPull {
	private static final long serialVersionUID = 1808533159138392271L;
	private List<TopAppInfo> mAppList =new ArrayList<TopAppInfo>();
	private transient TopAppInfo mAppInfo;
	/**
	 * Static, so all instances share it and it persists between parses; a response without a
	 * downfrom element reuses the previous value, 0 at first.
	 */
	private static int mDownFrom=0;
	
	public TopAppListBll(){
	}
	public TopAppListBll getAppList(Context context, String sUrl,String param,CPage page,boolean fresh) {
		mLanguage = Utils.getLanguage(context);
		String path=BasePath.getCachePath("app");
		// Example: if sUrl.hashCode() is -12345, the path is the cache path with "-12345" appended
		// directly, with no separator. URLs with equal hash codes get the same path.
		path=new StringBuilder(String.valueOf(path)).append(sUrl.hashCode()).toString();
		TopAppListBll bll = (TopAppListBll) BllObject
				.Get(this, context, sUrl, param, page,path,!fresh,true);
		return bll;
	}
	public List<TopAppInfo> getAppList(){
		return mAppList;
	}
	public boolean isEmpty(){
		return mAppList.isEmpty();
	}
	protected void startTag(String name) throws Exception{
		// This is a separate if, not part of the chain below. Since downfrom matches no branch
		// there, it also reaches super.startTag.
		if("downfrom".equals(name))
			mDownFrom=getAttributeValueInt(0);
		if("app".equals(name)){
			mAppInfo=new TopAppInfo();
			mAppInfo.setFromId(mDownFrom);
		}else if("appid".equals(name))
			mAppInfo.setAppId(getTextInt());
		else if("cname".equals(name))
			mAppInfo.setName(getText());
		else if("package".equals(name))
			mAppInfo.setPkName(getText());
		else if("vsname".equals(name))
			mAppInfo.setVsName(getText());
		else if("icons".equals(name))
			mAppInfo.setIcon(getText());
		else if("downurl".equals(name))
			mAppInfo.setDownUrl(getText());
		else if("downcount".equals(name))
			mAppInfo.setDownCount(getTextInt());
		else if("star".equals(name))
			mAppInfo.setStar(getTextInt());
		else if("intro".equals(name))
			mAppInfo.setIntro(getText());
		else
			super.startTag(name);
	}
	/**
	 * Closing app tags are consumed here; all others go to super.endTag.
	 */
	public void endTag(String name) throws Exception{
		if("app".equals(name)&&mAppInfo!=null){
			mAppList.add(mAppInfo);
			mAppInfo=null;
		}else
			super.endTag(name);
	}
}
