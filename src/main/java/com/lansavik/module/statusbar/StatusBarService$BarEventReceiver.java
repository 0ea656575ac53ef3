package com.lansavik.module.statusbar;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;

import com.lansavik.base.log.Logger;

/**
 * Routes each broadcast registered by StatusBarService to its indicators, which must already
 * exist.
 */
public class StatusBarService$BarEventReceiver extends BroadcastReceiver {
	
	final StatusBarService service;

	public StatusBarService$BarEventReceiver(StatusBarService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			// While charging the level is replaced by 200, but the text still shows the real
			// level, e.g. "57%".
			if (status == BatteryManager.BATTERY_STATUS_CHARGING)
				service.indicators.setBatteryLevel(200);
			else
				service.indicators.setBatteryLevel(level);

			service.indicators.setBatteryText(level + "%");

		} else if (action.startsWith("android.net.wifi.")) {
			// Covers RSSI and Wi-Fi state changes; only the disabled state sets 50, all others
			// read the current RSSI.
			if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION) &&
					intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0) == WifiManager.WIFI_STATE_DISABLED) {
				service.indicators.setWifiLevel(50);
			} else {
				WifiManager manager = (WifiManager) service.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = manager.getConnectionInfo();
				// Buckets the RSSI into 40 levels, 0 to 39.
				int myLevel = WifiManager.calculateSignalLevel(info.getRssi(), 40);
				Logger.forStatusBar().log("wifi信号：" + myLevel);
				service.indicators.setWifiLevel(myLevel);
			}

		} else if (action.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
			AudioManager mAudioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
			int desc;
			// Any mode other than vibrate or silent maps to 30.
			desc = mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE ? 10
					: mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT ?
							20 :
							30;
			service.indicators.setRingerMode(desc);

		} else if (action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
			int level = Settings.System.getInt(service.getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON, 0);
			// Airplane mode off recomputes the signal without adding the phone listener again.
			if (level == 1) {
				service.indicators.setSignalState(60);
			} else
				service.updateSignalState(false);

		} else if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
			// A missing "state" extra counts as unplugged.
			boolean headsetOn = intent.getIntExtra("state", 0) == 1;
			service.indicators.setHeadsetPlugged(headsetOn);

		} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			service.updateBluetoothState();

		} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			service.updateNetworkState();
		}
	}
}
