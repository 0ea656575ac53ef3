/*
 * Fetches a cached page of cells into mCellList. getData records the language, builds a cache path
 * under the cell directory from the URL hash, and calls BllObject.Get with the page object.
 * startTag opens a CellInfo on each cell element and copies id, title, icon, remark, type, URL,
 * size, package and start page from its children. endTag stores the item when cell closes.
 */
package com.solrano.home.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.app.common.bll.CPage;
import com.solrano.home.setting.bean.CellInfo;
import com.solrano.home.util.BasePath;
import com.solrano.home.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CellListBll extends BllXmlPull {

	private static final long serialVersionUID = 2011727223309478850L;

	private List<CellInfo> mCellList;
	/**
	 * Transient item in progress. It is nulled after being stored, so each cell element yields one
	 * list entry.
	 */
	private transient CellInfo mCellInfo;

	public CellListBll() {
		mCellList = new ArrayList<CellInfo>();
	}

	public CellListBll getData(Context context, String url, String post,
			CPage mPage, boolean firstCache) {
		mLanguage = Utils.getLanguage(context);
		// For example, a URL hashing to 987 gives the cell cache path followed by "987".
		String cachePath = BasePath.getCachePath("cell") + url.hashCode();
		return (CellListBll) BllObject.Get(this, context, url, post, mPage,
				cachePath, !firstCache, true);
	}

	public List<CellInfo> getCellList() {
		return mCellList;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	protected void startTag(String tag) throws Exception {
		if("cell".equals(tag)){
			mCellInfo = new CellInfo();
		}else if("rid".equals(tag)){
			mCellInfo.setRid(getTextInt());
		}else if("title".equals(tag)){
			mCellInfo.setTitle(getText());
		}else if("icon".equals(tag)){
			mCellInfo.setIcon(getText());
		}else if("remark".equals(tag)){
			mCellInfo.setRemark(getText());
		}else if("typeid".equals(tag)){
			mCellInfo.setTypeId(getTextInt());
		}else if("url".equals(tag)){
			mCellInfo.setUrl(getText());
		}else if("size".equals(tag)){
			mCellInfo.setSize(getTextInt());
		}else if("package".equals(tag)){
			mCellInfo.setPackage(getText());
		}else if("startpage".equals(tag)){
			mCellInfo.setStartPage(getText());
		}else{
			super.startTag(tag);
		}
	}

	@Override
	protected void endTag(String tag) throws Exception {
		super.endTag(tag);
		if ("cell".equals(tag) && mCellInfo != null) {
			mCellList.add(mCellInfo);
			mCellInfo = null;
		}
	}

}
