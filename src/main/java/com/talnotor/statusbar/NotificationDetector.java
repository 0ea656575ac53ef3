/*
 * Gathers device status (battery, Wi-Fi, ringer mode, airplane mode, headset, Bluetooth,
 * connectivity, cellular network and signal, GPS events) and a clock string. It republishes each
 * change as an android.os.Message to Observable observers, and msg.what tells which kind of update
 * it is. Adding an observer registers one broadcast receiver under several filters and a GPS
 * status listener, then pushes a current snapshot through onStart. Removing the last observer
 * unregisters them and stops the clock. Every update goes through callChanged, and the clock and
 * auto-hide timers share the Handler created in updateTime, so hideView needs an observer to have
 * been added first.
 */
package com.talnotor.statusbar;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.solrano.home.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class NotificationDetector extends Observable implements GpsStatus.Listener {

    /**
     * Holds the location service only while this object is registered as its GPS status listener.
     */
    private LocationManager mLocation;

    private Context mContext;

    /**
     * One receiver instance registered once per filter; while it is non-null, repeated addObserver
     * calls skip registration.
     */
    private NotifyBroadcast mBroadcast;

    /**
     * Rebuilt for each registration, so after registerReceiver it refers only to the last filter
     * built.
     */
    private IntentFilter mIntentFilter;

    public NotificationDetector(Context con) {
        mContext = con;
    }

    /**
     * Runs only while mBroadcast is null, so the receivers are registered once until onDestroy
     * clears it. ACTION_BATTERY_CHANGED is a sticky broadcast, so registering for it delivers the
     * current battery state straight away.
     */
    private void registerReceiver() {
        if (mBroadcast == null) {
            mBroadcast = new NotifyBroadcast();
            // 电池
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            mContext.registerReceiver(mBroadcast, mIntentFilter);
            // wifi
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
            mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            mContext.registerReceiver(mBroadcast, mIntentFilter);
            // 情景模式
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
            mContext.registerReceiver(mBroadcast, mIntentFilter);
            // 飞行模式
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            mContext.registerReceiver(mBroadcast, mIntentFilter);
            // 耳机
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
            mContext.registerReceiver(mBroadcast, mIntentFilter);
            // 蓝牙
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            mContext.registerReceiver(mBroadcast, mIntentFilter);
            // 网络状态
            mIntentFilter = new IntentFilter();
            mIntentFilter
                    .addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(mBroadcast, mIntentFilter);
                       
            try {
                // gps
                mLocation = (LocationManager) mContext
                        .getSystemService(Context.LOCATION_SERVICE);
                // Registering this object makes onGpsStatusChanged fire for GPS events.
                mLocation.addGpsStatusListener(this);
            } catch (Exception e) {
                // not added (GpsStatus is refused from Android 12 on): nothing to remove in onDestroy
                mLocation = null;
                e.printStackTrace();
            }

        }
    }

    /**
     * Pushes the state that no sticky broadcast delivers: SIM and network type, airplane mode,
     * Bluetooth and connectivity. It also starts the clock, and passing true to watchSignal starts
     * signal strength callbacks.
     */
    public void onStart() {
        watchSignal(true);
        initAirMode();
        initBluetooth();
        updateTime();
        detectNetWork();
    }

    /**
     * Publishes code 23 with the adapter state. arg1 stays at the 0 of a fresh Message for
     * transitional states such as turning on, and nothing is sent when no adapter is obtained,
     * including when getDefaultAdapter throws.
     */
    private void initBluetooth() {
        BluetoothAdapter blue = null;
        try {
            blue = BluetoothAdapter.getDefaultAdapter();
        } catch (NoClassDefFoundError | StackOverflowError | Exception e) {
        }

        if (blue != null) {
            int state = blue.getState();
            Message msg = Message.obtain();
            msg.what = 23;
            if (state == BluetoothAdapter.STATE_OFF) {
                msg.arg1 = BluetoothAdapter.STATE_OFF;
            } else if (state == BluetoothAdapter.STATE_ON) {
                msg.arg1 = BluetoothAdapter.STATE_ON;
            }
            callChanged(msg);
        }
    }

    /**
     * Publishes code 20 with arg1 1 when AIRPLANE_MODE_ON is non-zero, else 0. If reading the
     * setting throws, arg1 keeps the default 0 and the update is still sent.
     */
    private void initAirMode() {
        Message msg = Message.obtain();
        msg.what = 20;
        try {
            int air = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0);
            if (air == 0) {
                msg.arg1 = 0;
            }

            else {
                msg.arg1 = 1;
            }
        } catch (Exception e) {
        }
        callChanged(msg);

    }

    /**
     * Set by watchSignal and reused by onDestroy to stop signal callbacks.
     */
    private TelephonyManager tm;

    /**
     * Sends code 17 with the raw GSM signal strength in arg1, then republishes the network type
     * (code 18) without registering this listener again.
     */
    private PhoneStateListener singalListener = new PhoneStateListener() {

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            int level = signalStrength.getGsmSignalStrength();
            Message msg = Message.obtain();
            msg.what = 17;
            msg.arg1 = level;
            callChanged(msg);
            watchSignal(false);
            super.onSignalStrengthsChanged(signalStrength);
        }

    };

    /**
     * Publishes code 18 with -1 when the SIM is not ready; otherwise arg1 is a generation number
     * from the network type. For example, LTE gives 4, HSDPA gives 3, EDGE gives 2 and any type
     * not listed gives 1. Signal strength callbacks start only when listener is true and the SIM
     * is ready, and they stay active until onDestroy.
     */
    private void watchSignal(boolean listener) {
        tm = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        Message msg = Message.obtain();
        msg.what = 18;

        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            if (listener) {
                tm.listen(singalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
            int type = tm.getNetworkType();

            if (type == TelephonyManager.NETWORK_TYPE_LTE) {
                msg.arg1 = 4;
            } else if (type == TelephonyManager.NETWORK_TYPE_UMTS
                    || type == TelephonyManager.NETWORK_TYPE_HSDPA
                    || type == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || type == TelephonyManager.NETWORK_TYPE_EVDO_A) {
                msg.arg1 = 3;
            } else if (type == TelephonyManager.NETWORK_TYPE_GPRS
                    || type == TelephonyManager.NETWORK_TYPE_CDMA
                    || type == TelephonyManager.NETWORK_TYPE_EDGE) {
                msg.arg1 = 2;
            }

            else {
                msg.arg1 = 1;
            }
        } else {
            msg.arg1 = -1;
        }
        callChanged(msg);
    }

    /**
     * Publishes code 24 with -1 when there is no active network or it is not available. Otherwise
     * arg1 is the ConnectivityManager type constant of the active network, such as TYPE_WIFI.
     * Nothing is sent if the service is missing.
     */
    private void detectNetWork() {
        ConnectivityManager manager = (ConnectivityManager) mContext
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkinfo = manager.getActiveNetworkInfo();
            Message msg = Message.obtain();
            msg.what = 24;
            if (networkinfo == null || !networkinfo.isAvailable()) {
                msg.arg1 = -1;
                callChanged(msg);
            } else {
                msg.arg1 = networkinfo.getType();
                callChanged(msg);
            }
        }
    }

    /**
     * Called when the last observer leaves. One unregisterReceiver call drops every filter
     * registered for mBroadcast, and nulling it lets the next addObserver register again.
     */
    private void onDestroy() {
        if (mBroadcast != null) {
            mContext.unregisterReceiver(mBroadcast);
            tm.listen(singalListener, PhoneStateListener.LISTEN_NONE);
            mBroadcast = null;
        }
        if (mLocation != null) {
            mLocation.removeGpsStatusListener(this);
            mLocation = null;
        }
        // Removes the pending clock tick, so the runnable stops rescheduling itself.
        mHandler.removeCallbacks(mTimeRunnable);
    }

    /**
     * Observable notifies only after setChanged, and notifyObservers clears the flag again, so
     * each message needs its own setChanged.
     */
    private void callChanged(Message msg) {
        if (msg != null) {
            setChanged();
            this.notifyObservers(msg);
        }
    }

    @Override
    public void addObserver(Observer observer) {
        super.addObserver(observer);
        // Each added observer triggers registration (skipped if already done) and a fresh snapshot
        // through onStart, which reaches all current observers.
        registerReceiver();

        onStart();
        isObservered = true;
    }

    @Override
    public synchronized void deleteObserver(Observer observer) {
        super.deleteObserver(observer);
        // The sources stop only with the last observer.
        if (countObservers() == 0) {
            onDestroy();
            isObservered = false;
        }
    }

    /**
     * True while at least one observer is attached, as set by addObserver and deleteObserver.
     */
    public boolean isObservered = false;

    private SimpleDateFormat mSdf;

    /**
     * Lazily creates the shared Handler, bound to the calling thread's looper, and the formatter.
     * It then schedules the first clock tick five seconds later.
     */
    private void updateTime() {
        if (mHandler == null)
            mHandler = new Handler();
        if (mSdf == null) {
            try {
                // The # separators let the runnable split the text and pick out the HH:mm field.
                mSdf = new SimpleDateFormat("yyyy#MM#dd#HH:mm#ss",
                        Locale.SIMPLIFIED_CHINESE);
            } catch (Exception e) {
            }
        }
        mHandler.postDelayed(mTimeRunnable, 5000);
    }

    private Handler mHandler;

    /**
     * Every five seconds publishes code 25 with the time text in obj, and reposts itself until
     * onDestroy removes it.
     */
    private Runnable mTimeRunnable = new Runnable() {

        @Override
        public void run() {

            // Splitting on # gives year, month, day, HH:mm and seconds, so index 3 is a value like
            // 14:05.
            String time = mSdf.format(new Date()).split("#")[3];
            String timeFormat = Settings.System.getString(
                    mContext.getContentResolver(), Settings.System.TIME_12_24);
            String[] times = Utils.getPmTime(time, timeFormat);
            String resultTiem;
            // An empty second entry means the first entry is used alone; otherwise the two are
            // joined with a space.
            if (times[1].equals("")) {
                resultTiem = times[0];
            } else {
                resultTiem = times[0] + " " + times[1];
            }
            Message msg = Message.obtain();
            msg.what = 25;
            msg.obj = resultTiem;
            callChanged(msg);
            mHandler.postDelayed(mTimeRunnable, 5000);
        }
    };

    /**
     * Turns each registered broadcast into a status message. Airplane, Bluetooth and connectivity
     * broadcasts reuse the methods that onStart calls.
     */
    class NotifyBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {

                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                Message msg = Message.obtain();
                msg.what = 16;
                // Code 16 when charging: arg1 is -1 and arg2 holds the level, so charging at 80
                // gives arg1 -1 and arg2 80. When not charging, arg1 is the level and arg2 stays
                // 0.
                if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                    msg.arg1 = -1;
                    msg.arg2 = level;
                } else {
                    msg.arg1 = level;
                }
                callChanged(msg);
            } else if (action.startsWith("android.net.wifi.")) {
                Message msg = Message.obtain();
                msg.what = 21;

                // Code 21 arg1 is 3 when Wi-Fi is enabled or an RSSI change arrives, and 1 for any
                // other state.
                if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                    int wifiState = intent.getIntExtra(
                            WifiManager.EXTRA_WIFI_STATE, 0);
                    if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                        msg.arg1 = 3;
                    } else {
                        msg.arg1 = 1;
                    }
                }

                if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
                    msg.arg1 = 3;
                }

                // The level defaults to 3 without connection info; otherwise RSSI maps onto 0 to 4
                // because five buckets are requested.
                int level = 3;
                WifiManager wifiManager = (WifiManager) mContext
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null) {
                    level = WifiManager.calculateSignalLevel(info.getRssi(), 5);
                }

                msg.arg2 = level;
                callChanged(msg);
            } else if (action.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                Message msg = Message.obtain();
                msg.what = 22;
                AudioManager mAudioManager = (AudioManager) mContext
                        .getSystemService(Context.AUDIO_SERVICE);

                // Code 22: vibrate gives 1, silent gives 2, and normal mode or a missing
                // AudioManager gives 3.
                if (mAudioManager != null
                        && mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                    msg.arg1 = 1;
                } else if (mAudioManager != null
                        && mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                    msg.arg1 = 2;
                } else {
                    msg.arg1 = 3;
                }
                callChanged(msg);
            } else if (action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                initAirMode();
            } else if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                Message msg = Message.obtain();
                msg.what = 19;

                // Code 19 arg1 is 1 only when the headset state extra is 1; a missing extra counts
                // as unplugged.
                if (intent.getIntExtra("state", 0) == 1) {
                    msg.arg1 = 1;
                } else {
                    msg.arg1 = 0;
                }
                callChanged(msg);
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                initBluetooth();
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                detectNetWork();
            }
        }

    }

    public int isHideView = 0;

    /**
     * Seconds before hideRun fires; -1 turns the timer off.
     */
    public int mHideTime = 10;

    /**
     * Publishes code 27 with the animation flag in obj, then arms the hide timer on the Handler
     * that updateTime creates.
     */
    public void autoHideNotification(boolean isAnima) {
        Message msg = Message.obtain();
        msg.what = 27;
        msg.obj = isAnima;
        callChanged(msg);
        hideView();
    }

    /**
     * Restarts the hide countdown by first cancelling any pending hideRun. The delay is one second
     * longer than mHideTime, so 10 gives 11000 ms.
     */
    public void hideView() {
        mHandler.removeCallbacks(hideRun);
        if (mHideTime == -1) {
            isHideView = 0;
        } else {
            mHandler.postDelayed(hideRun, (mHideTime + 1) * 1000);
        }
    }

    /**
     * Publishes code 26 with no arguments when the countdown ends.
     */
    private Runnable hideRun = new Runnable() {
        @Override
        public void run() {
            Message msg = Message.obtain();
            msg.what = 26;
            callChanged(msg);
        }
    };

    /**
     * Code 28 arg1 is 1 only for satellite status events; started, stopped and first-fix events
     * all give 0.
     */
    @Override
    public void onGpsStatusChanged(int event) {
        Message msg = Message.obtain();
        msg.what = 28;
        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            msg.arg1 = 1;
            callChanged(msg);
        } else {
            msg.arg1 = 0;
            callChanged(msg);
        }
    }

}
