package com.solrano.home.task;

import android.content.Context;
import android.os.Message;

import com.app.common.bll.CPage;
import com.app.common.task.BaseTask;
import com.solrano.home.bll.CellListBll;

/**
 * 取在线磁贴列表 (CellList.aspx) 的一页; 结果 {@link CellListBll} 放在 Message.obj。
 * */
public class CellListTask extends BaseTask {
	private String mUrl;
	private CPage mPage;
	private String mParams;
	private CellListBll mBll;

	/**
	 * @param page 要取的页, 第一页为 null
	 * @param params 表单参数, 例如 "classid=3&keywords=..."
	 */
	public CellListTask(Context act, String url, CPage page, String params) {
		super(act);
		mUrl = url;
		mPage = page;
		mParams = params;
	}

	@Override
	protected String doInBackground(String... params) {
		// mReload 为 true 时不读缓存
		mBll = new CellListBll().getData(mContext, mUrl, mParams, mPage, mReload);
		return super.doInBackground(params);
	}

	@Override
	protected Message getResult() {
		Message msg = Message.obtain();
		msg.obj = mBll;
		return msg;
	}
}
