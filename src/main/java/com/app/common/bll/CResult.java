/*
 * Holds the outcome of one request: whether any response arrived, plus the server's result code
 * and message. isSuccess turns these into a yes or no and shows a toast giving the reason when the
 * request failed.
 */
package com.app.common.bll;

import android.content.Context;
import android.text.TextUtils;

import com.app.common.utils.UMessage;
import com.app.common.utils.ViewHelper;

import java.io.Serializable;

/**
 * 请求结果: 应答的 {@code <resultinfo code=".." msg=".."/>} 与网络是否可用。
 */
public class CResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 结果码, 1 为成功 */
	public int mResultCode = 0;
	/** 结果说明 (resultinfo 的第二个属性) */
	public String mResultMsg = "";
	/** 是否取到了应答 */
	public boolean mHaveNet = false;

	/**
	 * 结果是否成功 (有网且结果码为 1); 不成功时提示原因 (没有网络, 或服务器的说明)。须在主线程调用。
	 */
	public static boolean isSuccess(Context context, CResult result) {
		// A null result counts as no network, so a result object that was never filled still gets
		// the network-error toast.
		if (result == null || !result.mHaveNet) {
			toast(context, "common_net_error");
			return false;
		}
		if (result.mResultCode != 1) {
			if (!TextUtils.isEmpty(result.mResultMsg)) {
				UMessage.show(context, result.mResultMsg);
			} else {
				toast(context, "common_load_failed");
			}
			return false;
		}
		return true;
	}

	private static void toast(Context context, String name) {
		// getIdentifier gives 0 when the app defines no string by that name, and then no toast is
		// shown at all.
		int res = ViewHelper.getResourceId(context, name, "string");
		if (res != 0) {
			UMessage.show(context, res);
		}
	}
}
