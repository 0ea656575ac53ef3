/*
 * Uploads one crash log file, given through setFile before the task runs, on the background thread
 * with UploadBll. Nothing is sent if no file was set or the file does not exist.
 */
package com.solrano.home.task;

import android.content.Context;

import com.app.common.task.BaseTask;
import com.solrano.home.bll.UploadBll;

import java.io.File;

/**
 * 上传上次崩溃写下的错误日志 (MessageExceptionHandler.ErrorPath), 服务器收下后删除本地文件。
 */
public class ErrorTask extends BaseTask {

	/** 错误日志的上传地址 (与其它接口同一服务器) */
	private static final String ERROR_URL = "http://client.homeapp.example/wp8/ErrorLog.aspx";

	private File mFile;

	public ErrorTask(Context context) {
		super(context);
	}

	public ErrorTask setFile(File file) {
		mFile = file;
		return this;
	}

	@Override
	protected String doInBackground(String... params) {
		if (mFile != null && mFile.exists()) {
			UploadBll bll = new UploadBll().getInfo(mContext, ERROR_URL, "",
					new String[] { mFile.getPath() }, null);
			// 只在服务器确认收下 (结果码 1) 时删除, 否则下次启动再传
			if (bll.mResult.mHaveNet && bll.mResult.mResultCode == 1) {
				mFile.delete();
			}
		}
		return super.doInBackground(params);
	}
}
