/*
 * Parses an XML response into two flat lists, categories and apps, by reacting to element names.
 * startTag creates a category or app on its opening element and fills that object from the child
 * elements that follow; endTag appends the finished object to its list and clears the slot.
 * getAppCateList sets the language from the context and passes this object to BllObject.Get with
 * an empty parameter and the inherited page, casting what it returns to this class.
 */
package com.solrano.home.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.solrano.home.setting.bean.TopAppCateInfo;
import com.solrano.home.setting.bean.TopAppInfo;
import com.solrano.home.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class TopAppCateBll extends BllXmlPull {
	private static final long serialVersionUID = -8238145277509695555L;
	private List<TopAppInfo> mAppList =new ArrayList<TopAppInfo>();
	private List<TopAppCateInfo> mCateList =new ArrayList<TopAppCateInfo>();
	
	/**
	 * Objects under construction; a cate or app opening element must come before its child
	 * elements, since those write into these slots. Transient, so Java serialization skips them.
	 */
	private transient TopAppCateInfo mCateInfo;
	private transient TopAppInfo mAppInfo;
	
	public TopAppCateBll(){
	}
	public TopAppCateBll getAppCateList(Context context, String sUrl) {
		mLanguage = Utils.getLanguage(context);
		TopAppCateBll bll = (TopAppCateBll) BllObject
				.Get(this, context, sUrl, "", mPage);
		return bll;
	}
	public List<TopAppInfo> getAppList(){
		return mAppList;
	}
	public List<TopAppCateInfo> getCateList(){
		return mCateList;
	}
	/**
	 * Only categories are checked, so a response with apps but no categories counts as empty.
	 */
	public boolean isEmpty(){
		return mCateList.isEmpty();
	}
	protected void startTag(String name) throws Exception{
		if("cate".equals(name))
			mCateInfo=new TopAppCateInfo();
		else if("cateid".equals(name))
			mCateInfo.setCateId(getTextInt());
		else if("catename".equals(name))
			mCateInfo.setCateName(getText());
		else if("ename".equals(name))
			mCateInfo.setEName(getText());
		else if("app".equals(name))
			mAppInfo=new TopAppInfo();
		else if("appid".equals(name))
			mAppInfo.setAppId(getTextInt());
		else if("imgurl".equals(name))
			mAppInfo.setImgUrl(getText());
		else if("package".equals(name))
			mAppInfo.setPkName(getText());
		else
			super.startTag(name);
	}
	protected void endTag(String name) throws Exception{
		// The base class handles every closing tag first, unlike the other parsers here. Clearing
		// the slot means a repeated closing tag without a new opening one adds nothing.
		super.endTag(name);
		if("cate".equals(name)&&mCateInfo!=null){
			mCateList.add(mCateInfo);
			mCateInfo=null;
		}else if("app".equals(name)&&mAppInfo!=null){
			mAppList.add(mAppInfo);
			mAppInfo=null;
		}
	}
}
