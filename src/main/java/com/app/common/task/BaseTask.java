/*
 * Runs work as an AsyncTask and reports its start and end, on the main thread, to an optional
 * TaskListener, passing the task id and the reload flag. onPreExecute calls onTaskStart. After
 * doInBackground, onPostExecute builds the Message through getResult and hands it to onTaskEnd.
 * The setters return this, so they can be chained before exec.
 */
package com.app.common.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

/**
 * 后台任务基类。子类在 {@link #doInBackground(String...)} 里取数据, 在 {@link #getResult()} 里把结果放进
 * Message; 任务结束时 (主线程) 把这个 Message 交给 {@link TaskListener#onTaskEnd}。
 */
public class BaseTask extends AsyncTask<String, Integer, String> {

	/** 任务的开始与结束 (主线程) */
	public interface TaskListener {
		void onTaskStart(int taskId, boolean reload);

		void onTaskEnd(int taskId, boolean reload, Message msg);
	}

	protected Context mContext;
	/** 是否重新加载 (不用缓存) */
	protected boolean mReload;
	/** 交给监听者的任务号 */
	protected int mTaskId;
	private TaskListener mTaskListener;

	public BaseTask(Context context) {
		mContext = context;
	}

	public BaseTask setReload(boolean reload) {
		mReload = reload;
		return this;
	}

	public BaseTask setTaskListener(TaskListener listener) {
		mTaskListener = listener;
		return this;
	}

	/** 在线程池里执行 */
	public void exec() {
		// Runs on the shared thread pool instead of the serial default executor, so several tasks
		// can run at once.
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onPreExecute() {
		if (mTaskListener != null) {
			mTaskListener.onTaskStart(mTaskId, mReload);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		// The string returned here is ignored by onPostExecute, which uses getResult instead.
		return "";
	}

	@Override
	protected void onPostExecute(String result) {
		Message msg = getResult();
		if (mTaskListener != null) {
			mTaskListener.onTaskEnd(mTaskId, mReload, msg);
		}
	}

	/** 任务的结果, 默认是空的 Message */
	protected Message getResult() {
		return Message.obtain();
	}
}
