/*
 * Sends a one-off statistics request to a URL and keeps nothing from the reply. The constructor
 * starts the task itself, so callers only need to create it.
 */
package com.solrano.home.task;

import android.content.Context;
import android.text.TextUtils;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.app.common.task.BaseTask;

public class PaperStatisticsTask extends BaseTask {

	private String mStatisticsUrl;

	
	public PaperStatisticsTask(Context act, String statisticsUrl) {
		super(act);
		// With a null or empty URL, exec() is never called here and the task stays unstarted.
		if (!TextUtils.isEmpty(statisticsUrl)) {
			mStatisticsUrl = statisticsUrl;
			this.exec();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		new BllStatistics().exeStatistics(mContext, mStatisticsUrl);
		return super.doInBackground(params);
	}

	class BllStatistics extends BllXmlPull {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isEmpty() {
			return true;
		}
		
		public void exeStatistics(Context context, String url) {
			BllObject.Get(this, context, url, "", null);
		}
	}

}
