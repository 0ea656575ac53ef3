/*
 * Sends a check request with the caller's parameter to a fixed URL, passing a null page, and
 * returns the parsed object. It reads no fields of its own, and isEmpty is always false.
 */
package com.solrano.home.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.solrano.home.util.Utils;

public class UploadCheckBll extends BllXmlPull {
	private static final long serialVersionUID = 6718004539008918092L;
	
	public UploadCheckBll(){
	}
	public UploadCheckBll getCheck(Context ctx, String param){
		mLanguage = Utils.getLanguage(ctx);
		return (UploadCheckBll) BllObject.Get(this, ctx, "http://client.launcher.example/wp8/ThemeCheck.aspx", param, null);
	}
	public boolean isEmpty() {
		return false;
	}
}
