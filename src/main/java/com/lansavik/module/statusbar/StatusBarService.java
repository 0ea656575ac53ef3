/*
 * Runs a custom status bar as an overlay window and keeps its indicators in step with system
 * state. onCreate injects the config, adds a measuring view and the bar view through the
 * WindowManager, and creates StatusIndicators bound to the bar. It then registers one
 * BarEventReceiver for battery, Wi-Fi, ringer, airplane, headset, Bluetooth and connectivity
 * broadcasts, plus a location settings observer and a signal listener. Broadcasts become setter
 * calls on indicators. Start intents carry actions that show, hide, recolor or time the bar, and
 * onDestroy unregisters the listeners and removes any attached views.
 */
package com.lansavik.module.statusbar;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lansavik.base.log.Logger;
import com.lansavik.baseui.util.ResourceUtils;
import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.statusbar.view.MeasureView;
import com.lansavik.module.statusbar.view.StatusBarView;
import com.lansavik.modules.config.ConfigManager;

public class StatusBarService extends Service {

    private WindowManager windowManager;
    private StatusBarContainer statusBar;
    /**
     * Package-private so BarEventReceiver can update it. It stays null until showStatusBar first
     * creates the bar, so all later uses rely on setupStatusBar having run.
     */
    StatusIndicators indicators;

    /* BEGIN 状态变量区 */
    private BroadcastReceiver eventReceiver;

    /**
     * Filled by Injector.inject in onCreate. The code treats null as missing config and falls back
     * to defaults, which differ per caller.
     */
    @Inject(name = "configure")
    private ConfigManager configProvider;

    /** 记录上次设置的底色暗亮 */
    private boolean savedIconDark;
    /** 记录上次设置的背景色 */
    private int savedBgColor;
    /* END */

    /* BEGIN 监听器 */
    private final ContentObserver locationObserver = new LocationProviderObserver(this, null);

    /**
     * Attached for signal-strength updates only when the SIM is ready at creation, and detached
     * with LISTEN_NONE in onDestroy.
     */
    private PhoneStateListener phoneListener = new SignalStrengthListener(this);

    /**
     * One-pixel-wide overlay added by addMeasureView and removed in onDestroy if still attached.
     */
    private View measureView;

    /* END */

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must come first because setupStatusBar reads configProvider.
        Injector.inject(this);

        // setupStatusBar creates indicators, so it must run before registerReceivers. That method
        // immediately calls setHeadsetPlugged and the Bluetooth and GPS updates on indicators;
        // reversing the order throws a NullPointerException.
        setupStatusBar();
        registerReceivers();
        // true also attaches the signal-strength listener; the airplane-mode path later passes
        // false and only refreshes the network type.
        updateSignalState(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        handleAction(intent);

        // START_STICKY lets the system recreate the service after it is killed, possibly
        // delivering a null intent here, which handleAction ignores.
        return START_STICKY;
    }

    private void handleAction(Intent intent) {
        // Does nothing for a null intent or before the bar exists.
        if (intent == null || statusBar == null)
            return;
        boolean darkBg;
        boolean showStatusBar;
        String action = intent.getAction();
        Logger.forStatusBar().log(action);
        // Config key 150 with default 1 decides whether showing is allowed. With no config the
        // show action is refused, unlike setupStatusBar, which shows by default.
        if (configProvider != null)
            showStatusBar = (int) configProvider.getValue(getBaseContext(), 150, 1) == 1;
        else {
            Logger.forStatusBar().log("config is empty");
            showStatusBar = false;
        }
        // An intent with no action is ignored, as are unknown actions.
        switch (action == null ? "" : action) {
            case "com.lansavik.module.statusbar.ACTION_SHOW_BAR":
                Logger.forStatusBar().log("showStatusBar:" + showStatusBar);
                if (showStatusBar) {
                    // showStatusBar re-adds the view if an earlier hide removed it from the
                    // window; show then makes it visible.
                    showStatusBar();
                    statusBar.show();
                }
                break;

            case "com.lansavik.module.statusbar.ACTION_HIDE_BAR":
                statusBar.hide();
                View b = (View) statusBar;
                // removeView throws for a view that is not attached, so two hide intents in a row
                // would fail without this check.
                if (b.getParent() != null)
                    windowManager.removeView(b);
                break;

            case "com.lansavik.module.statusbar.ACTION_TRANSPARENT_BAR":
                statusBar.setBgColor(Color.TRANSPARENT);
                statusBar.setIconColor(false);
                break;

            case "com.lansavik.module.statusbar.ACTION_CHANGE_BAR_STYLE":
                // Without extras the bar becomes black with icon dark set to false.
                int color = intent.getIntExtra("com.lansavik.module.statusbar.EXTRA_BAR_COLOR", Color.BLACK);
                boolean isDark = intent.getBooleanExtra("com.lansavik.module.statusbar.EXTRA_BAR_DARK", false);
                statusBar.setBgColor(color);
                statusBar.setIconColor(isDark);
                break;

            case "com.lansavik.module.statusbar.ACTION_TOGGLE_BATTERY_PERCENT":
                boolean isShow = intent.getBooleanExtra("com.lansavik.module.statusbar.EXTRA_BATTERY_PERCENT_SHOW", true);
                indicators.setBatteryPercentVisible(isShow);
                break;

            case "com.lansavik.module.statusbar.ACTION_SAVE_BAR_COLOR":
                // Snapshot later used by ACTION_RESTORE_BAR_COLOR.
                savedIconDark = statusBar.getIconColor();
                savedBgColor = statusBar.getBgColor();
                break;

            case "com.lansavik.module.statusbar.ACTION_RESTORE_BAR_COLOR":
                // With config present, the snapshot is overwritten from key 103. A value of 1
                // gives a black background with icon dark false; any other value gives white with
                // icon dark true. Only without config are the saved values restored as taken.
                if (configProvider != null) {
                    darkBg = (int) configProvider.getValue(getBaseContext(), 103, 1) == 1;
                    savedBgColor = darkBg ? Color.BLACK : Color.WHITE;
                    savedIconDark = darkBg ? false : true;
                    Logger.forStatusBar().log("darkBg: " + darkBg);
                }
                statusBar.setBgColor(savedBgColor);
                statusBar.setIconColor(savedIconDark);
                break;

            case "com.lansavik.module.statusbar.ACTION_SET_DURING":
                // Defaults to 3000 when the extra is absent, and the value goes to setDuring
                // unchanged.
                int during = intent.getIntExtra("com.lansavik.module.statusbar.EXTRA_DURING", 3000);
                statusBar.setDuring(during);
                break;
        }
    }

    private void setupStatusBar() {
        if (windowManager == null)
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        addMeasureView();
        showStatusBar();

        // With no config the bar stays shown. If key 150 holds any value other than 1, the bar is
        // hidden right after being added to the window.
        boolean isShow = configProvider != null ?
                (int)configProvider.getValue(getBaseContext(), 150, 1) == 1 :
                true;
        if (!isShow)
            statusBar.hide();
    }

    private void showStatusBar() {
        // Casting a null statusBar is legal, so b is null until the view is created below.
        StatusBarView b = (StatusBarView) statusBar;
        if (statusBar == null) {
            b = new StatusBarView(this);
            statusBar = b;
            // 12 dp of horizontal padding, rounded to whole pixels, on both sides.
            int padding = Math.round(ResourceUtils.dpToPx(this, 12f));
            b.setPadding(padding, 0, padding, 0);
            // Indicators are created once and bound to the status views of the first bar view.
            if (indicators == null) {
                indicators = new StatusIndicators();
                indicators.bindViews(b.getStatusViews());
            }
        }
        // A view already in the window has a parent or a window token, and addView would throw for
        // it, so repeated show actions add nothing here.
        if (statusBar != null && b.getParent() == null && b.getWindowToken() == null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Height matches the system status bar, as resolved by getStatusBarHeight.
            params.height = getStatusBarHeight();
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.type = 0x7DA;
            params.flags = 0x9108;
            params.format = PixelFormat.TRANSPARENT;

            windowManager.addView(b, params);
        }
    }

    private void addMeasureView() {
        // Creates a new MeasureView on each call: 1 pixel wide, full screen height, centred at the
        // top and not focusable.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = 1;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.RGBA_8888;
        measureView = new MeasureView(this);

        windowManager.addView(measureView, params);
    }

    private int getStatusBarHeight() {
        int defaultSize = getResources().getDimensionPixelSize(StatusBarDimens.status_bar_height);
        Resources system = Resources.getSystem();
        // getIdentifier returns 0 when the platform has no status_bar_height dimen. In that case
        // the module's own dimension is used; otherwise the system's pixel size is used.
        int sysSize = system.getIdentifier("status_bar_height", "dimen", "android");
        return sysSize == 0 ? defaultSize : system.getDimensionPixelSize(sysSize);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reverses each registration made in onCreate; LISTEN_NONE stops further signal callbacks.
        unregisterReceiver(eventReceiver);
        getContentResolver().unregisterContentObserver(locationObserver);
        ((TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE))
                .listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        // Views are removed only while attached, since a hide action may already have removed the
        // bar.
        View b = (View) statusBar;
        if (b != null && b.getParent() != null)
            windowManager.removeView(b);
        if (measureView != null && measureView.getParent() != null)
            windowManager.removeView(measureView);
    }

    private void registerReceivers() {

        /* 注册电池状态事件 */
        eventReceiver = new BarEventReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state at once.
        registerReceiver(eventReceiver, filter);

        /* 注册Wi-Fi事件 */
        filter = new IntentFilter();
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(eventReceiver, filter);

        /* 注册声音状态改变*/
        filter = new IntentFilter();
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        registerReceiver(eventReceiver, filter);

        /* 注册飞行模式监听事件 */
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        registerReceiver(eventReceiver, filter);

        /*
        注册耳机插入事件
         */
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(eventReceiver, filter);
        // Headset, Bluetooth and GPS states are read once here, because their broadcasts and the
        // observer only report later changes.
        AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        indicators.setHeadsetPlugged(audioMgr.isWiredHeadsetOn());

        /* 注册蓝牙事件 */
        filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(eventReceiver, filter);
        updateBluetoothState();

        /*
        注册网络事件
         */
        filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // No initial connectivity read is made; network state is only handled when a
        // CONNECTIVITY_ACTION arrives.
        registerReceiver(eventReceiver, filter);

        /* 注册GPS状态 */
        updateGpsState();
        // The observer watches the setting that lists allowed location providers.
        getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
                false, locationObserver);
    }

    /**
     * Reads whether the GPS provider is enabled and pushes that to indicators. It is
     * package-private, so other classes in this package can call it.
     */
    final void updateGpsState() {
        LocationManager man = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean isOpen = man.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Logger.forStatusBar().log("GPS 开关: " + isOpen);
        indicators.setGpsEnabled(isOpen);
    }

    final void updateBluetoothState() {
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth has no default adapter, and the indicator is then left
        // unchanged. Only STATE_ON counts as enabled, so the turning-on and turning-off states
        // both show as off.
        if (mAdapter != null)
            indicators.setBluetoothEnabled(mAdapter.getState() == BluetoothAdapter.STATE_ON);
    }

    /**
     * With a ready SIM, the network type is mapped to a code: LTE gives 40; UMTS, EVDO and eHRPD
     * give 30; the HSPA family gives 20; GPRS, EDGE, CDMA, iDEN and 1xRTT give 10; anything else
     * gives 50. Without a ready SIM, the type is set to 50 and the signal state to 70.
     */
    void updateSignalState(boolean isInitial) {
        TelephonyManager telManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        int simState = telManager.getSimState();
        if (simState == TelephonyManager.SIM_STATE_READY) {
            // Attached only on the initial call, so the airplane-mode path does not register the
            // listener a second time.
            if (isInitial)
                telManager.listen(phoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            int netWorkType = telManager.getNetworkType();
            Logger.forStatusBar().log("手机网络制式：" + netWorkType);
            if (netWorkType == TelephonyManager.NETWORK_TYPE_LTE) {
                indicators.setNetworkType(40);
            } else if (netWorkType == TelephonyManager.NETWORK_TYPE_UMTS
                    || netWorkType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || netWorkType == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || netWorkType == TelephonyManager.NETWORK_TYPE_EVDO_B
                    || netWorkType == TelephonyManager.NETWORK_TYPE_EHRPD) {
                indicators.setNetworkType(30);
            } else if (netWorkType == TelephonyManager.NETWORK_TYPE_HSPA
                    || netWorkType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || netWorkType == TelephonyManager.NETWORK_TYPE_HSPAP
                    || netWorkType == TelephonyManager.NETWORK_TYPE_HSUPA) {
                indicators.setNetworkType(20);
            } else if (netWorkType == TelephonyManager.NETWORK_TYPE_GPRS
                    || netWorkType == TelephonyManager.NETWORK_TYPE_EDGE
                    || netWorkType == TelephonyManager.NETWORK_TYPE_CDMA
                    || netWorkType == TelephonyManager.NETWORK_TYPE_IDEN
                    || netWorkType == TelephonyManager.NETWORK_TYPE_1xRTT) {
                indicators.setNetworkType(10);
            } else {
                indicators.setNetworkType(50);
            }
        } else {

            indicators.setNetworkType(50);
            indicators.setSignalState(70);

        }
    }

    final void updateNetworkState() {
        ConnectivityManager conMan;
        // Sets arg1 of an obtained Message to the active network's type. It is -1 when there is no
        // active network or it is not available, and a null ConnectivityManager skips everything.
        conMan = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan != null) {
            NetworkInfo info = conMan.getActiveNetworkInfo();
            Message message = Message.obtain();

            if (info != null && info.isAvailable()) {
                message.arg1 = info.getType();
            } else
                message.arg1 = -1;
        }
    }

    /**
     * Static nested receiver that holds the service explicitly and forwards each broadcast to it
     * or to its indicators.
     */
    public static class BarEventReceiver extends BroadcastReceiver {

        final StatusBarService service;

        public BarEventReceiver(StatusBarService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                // While charging, the level passed is 200 instead of the real level, but the text
                // keeps the real number: charging at 57 gives level 200 and text "57%".
                if (status == BatteryManager.BATTERY_STATUS_CHARGING)
                    service.indicators.setBatteryLevel(200);
                else
                    service.indicators.setBatteryLevel(level);

                service.indicators.setBatteryText(level + "%");

            } else if (action.startsWith("android.net.wifi.")) {
                // Both registered Wi-Fi actions share the android.net.wifi. prefix. A state change
                // to disabled sets level 50. An RSSI change or any other state reads the current
                // RSSI and maps it into 0 to 39 with calculateSignalLevel over 40 levels.
                if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION) &&
                        intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0) == WifiManager.WIFI_STATE_DISABLED) {
                    service.indicators.setWifiLevel(50);
                } else {
                    WifiManager manager = (WifiManager) service.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = manager.getConnectionInfo();
                    int myLevel = WifiManager.calculateSignalLevel(info.getRssi(), 40);
                    Logger.forStatusBar().log("wifi信号：" + myLevel);
                    service.indicators.setWifiLevel(myLevel);
                }

            } else if (action.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                AudioManager mAudioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
                int desc;
                // Vibrate maps to 10, silent to 20 and normal to 30.
                desc = mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE ? 10
                        : mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT ?
                                20 :
                                30;
                service.indicators.setRingerMode(desc);

            } else if (action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                // A value of 1 means airplane mode is on and sets signal state 60. Turning it off
                // re-runs updateSignalState with false, so the listener is not registered again.
                int level = Settings.System.getInt(service.getContentResolver(),
                        Settings.System.AIRPLANE_MODE_ON, 0);
                if (level == 1) {
                    service.indicators.setSignalState(60);
                } else
                    service.updateSignalState(false);

            } else if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                // The state extra is 1 when a headset is plugged in; a missing extra counts as
                // unplugged.
                boolean headsetOn = intent.getIntExtra("state", 0) == 1;
                service.indicators.setHeadsetPlugged(headsetOn);

            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Re-reads the adapter's state instead of using the state carried in the intent.
                service.updateBluetoothState();

            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                service.updateNetworkState();
            }
        }
    }
}
