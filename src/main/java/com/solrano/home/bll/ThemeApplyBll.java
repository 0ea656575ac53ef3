/*
 * Posts a theme-apply request body to a fixed endpoint through BllObject.Get and returns the
 * result. No tag handlers are overridden, so no reply fields are stored here.
 */
package com.solrano.home.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;

public class ThemeApplyBll extends BllXmlPull {

	private static final long serialVersionUID = 5067935984507476282L;

	public ThemeApplyBll getInfo(Context context, String post) {
		return (ThemeApplyBll) BllObject.Get(this, context, "http://client.example/wp8/ThemeApply.aspx", post,
				null);
	}

	@Override
	public boolean isEmpty() {
		return false;
	}
}
