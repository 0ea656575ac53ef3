/*
 * A lazily created singleton that fetches link entries (rid, linkname, linkurl, classname) from
 * XML. getInfo parses into a new instance, not the singleton, so the parsed links end up in the
 * returned object's uiList. Before the request, getInfo sets the index on the inherited page when
 * one exists.
 */
package com.solrano.home.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.solrano.home.setting.bean.UrlInfo;

import java.util.ArrayList;
import java.util.List;

public class UrlBll extends BllXmlPull {
	private static final long serialVersionUID = 3383243250022391287L;
	private static UrlBll uBll = null;
	private UrlBll(){
		
	}
	/**
	 * Created on the first call and returned on every later call.
	 */
	public static UrlBll getInstance(){
		if(uBll == null){
			uBll = new UrlBll();
		}
		return uBll;
	}
	private UrlInfo info = null;
	public List<UrlInfo> uiList = new ArrayList<UrlInfo>();
	public UrlBll getInfo(Context context, String sUrl,String header,int index) {
		UrlBll bll = new UrlBll();
		// The page belongs to the instance getInfo is called on, but it is what gets passed with
		// the new instance, so the index set here applies to the request.
		if (mPage != null)
			mPage.setP(index);
		UrlBll info = (UrlBll) BllObject.Get(bll, context, sUrl, header, mPage);
		return info;
	}
	
	public boolean isEmpty() {
		return false;
	}
	@Override
	protected void startTag(String name) throws Exception {
		super.startTag(name);
		if("urls".equals(name)){
			info = new UrlInfo();
		}else if ("rid".equals(name)) {
			info.setRid(getTextInt());
		}else if ("linkname".equals(name)) {
			info.setLinkName(getText());
		}else if ("linkurl".equals(name)) {
			info.setLinkUrl(getText());
		}else if ("classname".equals(name)) {
			info.setClassName(getText());
		}
	}
	@Override
	protected void endTag(String name) throws Exception {
		super.endTag(name);
		// info is not cleared after it is added; the next urls element replaces it with a new
		// object.
		if("urls".equals(name) && info != null){
			uiList.add(info);
		}
	}
}
