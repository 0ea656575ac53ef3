/*
 * Parses one app's detail XML into a single TopAppInfo plus a list of picture entries. startTag
 * creates the app on its app element and fills it from the child elements, and it creates a
 * picture entry on each pic element, which prevurl and acturl then fill. endTag appends each
 * finished picture to the list. The app itself is kept after its element closes, so getAppInfo can
 * return it. getAppDetail passes the caller's parameter and the inherited page to BllObject.Get.
 */
package com.solrano.home.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.solrano.home.setting.bean.TopAppInfo;
import com.solrano.home.setting.bean.TopAppPicInfo;
import com.solrano.home.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class TopAppDetailBll extends BllXmlPull {
	private static final long serialVersionUID = -848755827853323640L;
	private List<TopAppPicInfo> mPicList =new ArrayList<TopAppPicInfo>();
	
	private transient TopAppPicInfo mPicInfo;
	/**
	 * Remains set after parsing because it is the result; it stays null if the response had no app
	 * element.
	 */
	private transient TopAppInfo mAppInfo;
	
	public TopAppDetailBll(){
	}
	public TopAppDetailBll getAppDetail(Context context, String sUrl,String param) {
		mLanguage = Utils.getLanguage(context);
		TopAppDetailBll bll = (TopAppDetailBll) BllObject
				.Get(this, context, sUrl, param, mPage);
		return bll;
	}
	public TopAppInfo getAppInfo(){
		return mAppInfo;
	}
	public List<TopAppPicInfo> getPicList(){
		return mPicList;
	}
	/**
	 * Always false, even when no app element was parsed; in that case a null from getAppInfo is
	 * the only sign.
	 */
	public boolean isEmpty(){
		return false;
	}
	protected void startTag(String name) throws Exception{
		if("app".equals(name))
			mAppInfo=new TopAppInfo();
		else if("appid".equals(name))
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
		else if("filesize".equals(name))
			mAppInfo.setFileSize(getText());
		else if("downcount".equals(name))
			mAppInfo.setDownCount(getTextInt());
		else if("time".equals(name))
			mAppInfo.setTime(getText());
		else if("star".equals(name))
			mAppInfo.setStar(getTextInt());
		else if("intro".equals(name))
			mAppInfo.setIntro(getText());
		else if("content".equals(name))
			mAppInfo.setContent(getText());
		else if("icons2".equals(name))
			mAppInfo.setIcon2(getText());
		else if("fromid".equals(name))
			mAppInfo.setFromId(getTextInt());
		else if("pic".equals(name))
			mPicInfo=new TopAppPicInfo();
		else if("prevurl".equals(name))
			mPicInfo.setPrevUrl(getText());
		else if("acturl".equals(name))
			mPicInfo.setActUrl(getText());
		else
			super.startTag(name);
	}
	/**
	 * Closing pic tags are consumed here and not passed on; every other closing tag goes to
	 * super.endTag.
	 */
	public void endTag(String name) throws Exception{
		if("pic".equals(name)&&mPicInfo!=null){
			mPicList.add(mPicInfo);
			mPicInfo=null;
		}else
			super.endTag(name);
	}
}
