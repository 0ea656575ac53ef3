package com.solrano.home.download;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrano.home.setting.TopAppDetailAct;

/**
 * Refreshes its screen on the downloader's broadcast (TopAppUtil.APP_DOWNLOAD_BROADCAST_ACTION).
 */
public class DownloadChangeBroadcast extends BroadcastReceiver {
	private final Activity mAct;

	public DownloadChangeBroadcast(Activity act) {
		mAct = act;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mAct instanceof TopAppDetailAct) {
			((TopAppDetailAct) mAct).refresh();
		} else if (mAct instanceof DownloadAct) {
			((DownloadAct) mAct).refresh();
		}
	}
}
