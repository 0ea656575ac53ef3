/*
 * Collects cell classes from an XML reply into mClassList. getData records the language and calls
 * BllObject.Get with the inherited mPage and no cache path. startTag creates a CellClassInfo on
 * each class element and sets its id and name from the child tags, and endTag appends it once the
 * class element closes.
 */
package com.solrano.home.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.solrano.home.setting.bean.CellClassInfo;
import com.solrano.home.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CellClassBll extends BllXmlPull {

	private static final long serialVersionUID = -8283450578376146418L;

	private List<CellClassInfo> mClassList;
	private transient CellClassInfo mClassInfo;

	public CellClassBll() {
		mClassList = new ArrayList<CellClassInfo>();
	}

	public CellClassBll getData(Context context,String url,String post,boolean firstCache){
		mLanguage = Utils.getLanguage(context);
		return (CellClassBll)BllObject.Get(this,context, url,
		        post, mPage);
	}

	public List<CellClassInfo> getClassList() {
		return mClassList;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	protected void startTag(String tag) throws Exception {
		if("class".equals(tag)){
			mClassInfo = new CellClassInfo();
		}else if("classid".equals(tag)){
			mClassInfo.setClassId(getTextInt());
		}else if("classname".equals(tag)){
			mClassInfo.setClassName(getText());
		}else{
			super.startTag(tag);
		}
	}

	@Override
	protected void endTag(String tag) throws Exception {
		// The superclass sees every closing tag before the item is stored and cleared.
		super.endTag(tag);
		if ("class".equals(tag) && mClassInfo != null) {
			mClassList.add(mClassInfo);
			mClassInfo = null;
		}
	}
}
