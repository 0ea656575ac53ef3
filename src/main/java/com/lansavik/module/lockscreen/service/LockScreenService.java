/*
 * Lock screen service that replaces the system keyguard. onCreate registers one receiver for
 * screen, user-present, dialog-close and custom lock actions and a second for phone state, then
 * disables the system keyguard unless a SIM needs a PIN, PUK or network unlock. onStart starts
 * LockHelper. onDestroy unregisters both receivers, re-enables the keyguard and stops LockHelper.
 * showLockScreen closes system dialogs and brings KeyguardActivity forward, while relock and idle
 * work run as Runnables posted to a Handler created in onCreate.
 */
package com.lansavik.module.lockscreen.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.lansavik.base.log.Logger;
import com.lansavik.module.lockscreen.activity.KeyguardActivity;
import com.lansavik.module.lockscreen.helper.LockHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressWarnings("deprecation")
@Deprecated
public class LockScreenService extends Service {

    /**
     * Tag given to newKeyguardLock for the lock this service holds.
     */
    private static String keyguardLockTag = "LockScreenService";

    private KeyguardManager keyguardManager;
    private KeyguardManager.KeyguardLock keyguardLock;

    private LockScreenReceiver screenReceiver;
    private PhoneStateReceiver phoneStateReceiver;

    /**
     * Created at the end of onCreate; scheduleRelock needs it to be non-null.
     */
    Handler handler;
    long lastTime;
    String pendingPackage = "";
    long delayMillis;

    int state;

    @Override
    public void onCreate() {
        super.onCreate();

        screenReceiver = new LockScreenReceiver(this);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction("android.intent.action.ALARM_CHANGED");
        intentFilter.addAction("com.lansavik.module.lockscreen.mode");
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction("com.lansavik.module.lockscreen.unlock");

        registerReceiver(screenReceiver, intentFilter);

        phoneStateReceiver = new PhoneStateReceiver(this);
        IntentFilter phoneIntentFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        phoneIntentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        registerReceiver(phoneStateReceiver, phoneIntentFilter);

        // Called with true, so the SIM check applies and the relock branch is skipped; that branch
        // needs handler, which is only created below.
        disableKeyguard(true);

        handler = new Handler();
        delayMillis = 3000L;
    }

    /**
     * disable the system keyguard; skipped when enabled is true and the SIM is locked
     *
     * @param enabled
     */
    private void disableKeyguard(boolean enabled) {
        // For example, if enabled is true and slot 0 reports SIM_STATE_PIN_REQUIRED, this returns
        // early and the system keyguard stays active.
        if (enabled && isSimLocked()) return;

        // The manager is fetched once, and exitKeyguardSecurely is requested only on that first
        // call.
        if (keyguardManager == null) {
            keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            keyguardManager.exitKeyguardSecurely(new KeyguardExitCallback(this));
        }

        // 系统锁屏仍处于显示状态时，立即执行 relockRunnable
        if (!enabled
                && keyguardManager.inKeyguardRestrictedInputMode()) {
            scheduleRelock(0);
        }
        // The earlier lock is re-enabled and released before a new one is taken, so the service
        // holds at most one KeyguardLock.
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }

        keyguardLock = keyguardManager.newKeyguardLock(keyguardLockTag);
        keyguardLock.disableKeyguard();
    }

    private void scheduleRelock(long delayed) {
        // Removing any pending relock first means repeated calls leave a single scheduled run.
        handler.removeCallbacks(relockRunnable);
        handler.postDelayed(relockRunnable, delayed);
    }

    Runnable relockRunnable = new RelockRunnable(this);

    Runnable idleRunnable = new IdleRunnable(this);

    final void showLockScreen() {
        Logger.serviceLogger().log("lock()");
        // Asks open system dialogs to close so they do not cover the lock activity.
        Intent closeIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        sendBroadcast(closeIntent);

        Intent intent = new Intent(this, KeyguardActivity.class);
        // NEW_TASK is needed to start an activity from a service context; REORDER_TO_FRONT brings
        // an existing KeyguardActivity forward instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    final void logLock() {
        Logger.serviceLogger().log("lock()");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LockHelper.getInstance(this).start();
    }

    @Override
    public void onDestroy() {
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }

        if (phoneStateReceiver != null) {
            unregisterReceiver(phoneStateReceiver);
            phoneStateReceiver = null;
        }

        // The system keyguard is restored when the service stops.
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }

        LockHelper.getInstance(this).stop();

        super.onDestroy();
    }

    /**
     * @return true: lock sim for some reason
     */
    public boolean isSimLocked() {
        TelephonyManager phone = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        try {
            // Checks slot 0 and then slot 1 through the dual-SIM method. Any exception, including
            // one from slot 1 after slot 0 succeeded, falls back to the standard single-SIM state.
            int state = getSimState(phone, 0);
            if (state == TelephonyManager.SIM_STATE_PUK_REQUIRED
                    || state == TelephonyManager.SIM_STATE_PIN_REQUIRED
                    || state == TelephonyManager.SIM_STATE_NETWORK_LOCKED)
                return true;

            state = getSimState(phone, 1);
            if (state == TelephonyManager.SIM_STATE_PUK_REQUIRED
                    || state == TelephonyManager.SIM_STATE_PIN_REQUIRED
                    || state == TelephonyManager.SIM_STATE_NETWORK_LOCKED)
                return true;
        } catch (Exception ex) {
            int state = phone.getSimState();
            if (state == TelephonyManager.SIM_STATE_PUK_REQUIRED
                    || state == TelephonyManager.SIM_STATE_PIN_REQUIRED
                    || state == TelephonyManager.SIM_STATE_NETWORK_LOCKED)
                return true;
        }

        return false;
    }

    // 通过反射调用双卡接口 getSimStateGemini
    private int getSimState(TelephonyManager phone, int subscriptionId) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        Class<?> telephonyClass = TelephonyManager.class;
        // getMethod throws NoSuchMethodException where the TelephonyManager has no such method,
        // which leads to the fallback above.
        Method method = telephonyClass.getMethod("getSimStateGemini", new Class[]{Integer.TYPE});
        Object obj = method.invoke(phone, new Object[]{subscriptionId});

        if (obj != null) {
            // The result is parsed from its string form; a null result gives 0, which matches
            // SIM_STATE_UNKNOWN and counts as not locked.
            return Integer.parseInt(obj.toString());
        } else {
            return 0;
        }
    }
}
