package com.lansavik.baseui.ui.wp8;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.lansavik.base.log.Logger;
import com.lansavik.baseui.ui.BaseMenuActivity;
import com.lansavik.baseui.ui.BaseMenuFragment;

/**
 * WpFragment and WpActivity should do:
 * You can setTitle when call {@link #setWpTitle(CharSequence)}
 */
public abstract class BaseWpFragment extends BaseMenuFragment {

	@Override
	public BaseMenuActivity getHostActivity() {
		return getWpActivity();
	}

	/**
	 * 直接获取host-activity
	 * @return host-activity
	 */
	public BaseWpActivity getWpActivity() {
		FragmentActivity activity = getActivity();
		BaseWpActivity result = null;
		// Returns null when detached; a host that is not a BaseWpActivity falls back to the
		// superclass host, cast to BaseWpActivity.
		if (activity instanceof BaseWpActivity) {
			result = (BaseWpActivity)activity;
		}else{
			if (activity!=null) {
				Logger.getInstance().warn("挂载的activity不是WpActivity");
				result = (BaseWpActivity)super.getHostActivity();
			}
		}
		return result;
	}

	public void setWpTitle(CharSequence title) {
		BaseWpActivity activity = getWpActivity();
		if(activity!=null) activity.setTitle(title);
	}
	
	public void setWpTitleRes(int titleId) {
		BaseWpActivity activity = getWpActivity();
		if(activity!=null) activity.setTitle(titleId);
	}
	public boolean popWpNetworkDialogIfNeeded(int hintRes) {
		return popWpNetworkDialogIfNeeded((CharSequence) getString(hintRes));
	}
	
	public boolean popWpNetworkDialogIfNeeded(CharSequence hint) {
		return getWpActivity().popNetworkDialogIfNeeded(hint);
	}

	/**
	 * 调用隐式intent打开浏览器
	 * @param url
	 */
	public void openInBrowser(String url)
	{
		Intent action = new Intent(Intent.ACTION_VIEW);
		action.setData(Uri.parse(url));
		// startActivity throws when no app handles ACTION_VIEW for the URL; the dialog then
		// appears if the network is also down, otherwise (network up) a toast is shown.
		try
		{
			startActivity(action);
		}
		catch (Exception e)
		{
			if (popWpNetworkDialogIfNeeded("未找到浏览器!")) {
				Toast.makeText(getActivity(), "未找到浏览器!", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
