package com.solrano.home.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrano.home.NoSearchAct;
import com.talnotor.screenlock.LockScreenService;
import com.talnotor.statusbar.BarService;

/**
 * 桌面注册的 ACTION_CLOSE_SYSTEM_DIALOGS 接收器。用户经 {@link #exitHome(Context)} 退出桌面后,
 * 按下 Home 键时结束本进程。
 */
public class HomeRecevier extends BroadcastReceiver {

	private static final String REASON_HOME_KEY = "homekey";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& REASON_HOME_KEY.equals(intent.getStringExtra("reason"))
				&& NoSearchAct.mStop) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * 退出桌面: 停掉锁屏和状态栏服务, 关闭发起的界面; 标记 NoSearchAct.mStop, 让其余界面在回到前台时
	 * 关闭, 桌面回到前台 (或按 Home 键) 时结束进程。
	 */
	public static void exitHome(Context context) {
		NoSearchAct.mStop = true;
		context.stopService(new Intent(context, LockScreenService.class));
		context.stopService(new Intent(context, BarService.class));
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
