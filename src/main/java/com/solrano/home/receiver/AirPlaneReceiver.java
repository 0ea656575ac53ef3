package com.solrano.home.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

/**
 * 监听飞行模式的开关, 通知给 {@link OnAirplaneModeChange}。
 */
public class AirPlaneReceiver extends BroadcastReceiver {

	/** 飞行模式变化的回调 */
	public interface OnAirplaneModeChange {
		/**
		 * @param enable
		 *            飞行模式是否打开
		 * @param android
		 *            是否来自系统的广播 (刚切换); 为 false 时是主动查询的当前状态
		 */
		void onAirplaneChanged(boolean enable, boolean android);
	}

	private OnAirplaneModeChange mListener;

	public void setOnAirListener(OnAirplaneModeChange listener) {
		mListener = listener;
	}

	/** 开始接收飞行模式的广播 */
	public void listen(Context context) {
		context.registerReceiver(this, new IntentFilter(
				Intent.ACTION_AIRPLANE_MODE_CHANGED));
	}

	/** 停止接收 */
	public void unListen(Context context) {
		context.unregisterReceiver(this);
	}

	/** 飞行模式当前是否打开 */
	public boolean isAirOpen(Context context) {
		return Settings.Global.getInt(context.getContentResolver(),
				Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(intent.getAction())
				&& mListener != null) {
			boolean enable = intent.getBooleanExtra("state", isAirOpen(context));
			mListener.onAirplaneChanged(enable, true);
		}
	}
}
