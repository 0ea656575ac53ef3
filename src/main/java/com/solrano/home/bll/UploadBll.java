/*
 * Posts files with a parameter to an action and reads a result string from the response's
 * resultinfo element. getInfo parses into a new instance and copies the language to it. It returns
 * what BllObject.PostFiles gives back, so the result field of the object it was called on stays
 * unchanged.
 */
package com.solrano.home.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.app.common.net.UHttp;
import com.solrano.home.util.Utils;

public class UploadBll extends BllXmlPull {
	private static final long serialVersionUID = -2302163157140290283L;
	public String result = "";
	public UploadBll getInfo(Context context, String action,String param,String[] files,UHttp.OnPostedListener postedListener) {
		mLanguage = Utils.getLanguage(context);
		UploadBll info = new UploadBll();
		info.mLanguage = mLanguage;
		info =(UploadBll)BllObject.PostFiles(info,context, action, param, files,postedListener);
		return info;
	}
	public boolean isEmpty() {
		return false;
	}
	@Override
	public void startTag(String name) throws Exception {
		super.startTag(name);
		// Takes the second attribute (index 1), and only when at least two attributes exist;
		// otherwise result keeps "".
		if (("resultinfo".equals(name)) && (getAttributeCount()>1))
			result = getAttributeValue(1);
	}
}
