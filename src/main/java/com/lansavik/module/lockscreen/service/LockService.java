/*
 * Loads lock style packages and keeps screen and phone receivers registered while the lock setting
 * is on. onCreate injects fields, reads LockSettings, builds the phone receiver and registers both
 * receivers. Each onStartCommand either starts a LoadLockPackageTask for the named package or
 * registers or unregisters the receivers according to the enabled setting. screenReceiver is the
 * single flag that both receivers are registered, so repeated register or unregister calls do
 * nothing.
 */
package com.lansavik.module.lockscreen.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lansavik.base.log.Logger;
import com.lansavik.general.async.LoadTask;
import com.lansavik.general.async.TaskStatus;
import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.lockscreen.task.LoadLockPackageTask;
import com.lansavik.modules.statusbar.StatusBarLayoutHelper;

public class LockService extends Service {

    /**
     * Filled by Injector.inject in onCreate and null before that.
     */
    @Inject(name = "StatusBar")
    StatusBarLayoutHelper statusBar;

    private PhoneCallReceiver phoneReceiver;

    PhoneStateListener phoneStateListener = new CallStateListener(this);

    Runnable lockRunnable = new LockRunnable(this);

    BroadcastReceiver screenReceiver;

    long delay = 100L;

    LockSettings settings;

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread posts
     * them.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    Intent lastIntent;

    private LoadTask loadTask;

    boolean isStarted;

    @Override
    public void onCreate() {
        super.onCreate();
        Injector.inject(this);

        Logger.defaultLogger().trace();

        settings = LockSettings.getInstance(this);

        phoneReceiver = new PhoneCallReceiver(this);

        registerReceivers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.defaultLogger().trace();
        unregisterReceivers();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can pass a null intent, in which case nothing changes; START_STICKY
        // asks the system to restart the service after it is killed.
        if (intent != null) {
            String action = intent.getAction();
            // The load action is checked first, so a package load runs whatever the enabled
            // setting is.
            if (action != null && action.equals("com.lansavik.module.lockscreen.ACTION_LOAD_LOCK_PACKAGE")) {
                String pkgName = intent.getStringExtra("extra_lock_style_pkg");
                Logger.defaultLogger().log(pkgName);
                startLoadTask(pkgName);
            } else if (!settings.lockScreen.enabled) {
                unregisterReceivers();
            } else {
                registerReceivers();
            }
        }
        return START_STICKY;
    }

    private void startLoadTask(String pkgName) {
        // An unfinished earlier load is cancelled before the new one starts, so the latest package
        // request wins.
        if (loadTask != null && loadTask.getStatus() != TaskStatus.FINISHED) {
            loadTask.cancel(true);
        }
        loadTask = new LoadLockPackageTask(this, pkgName);
        loadTask.execute((Object[]) null);
    }

    final void sendUnlockBroadcast() {
        Intent intent = new Intent("com.lansavik.module.lockscreen.ACTION_UNLOCK");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void registerReceivers() {
        // Once registered, a second start would register twice and leave the first behind.
        if (screenReceiver != null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        // High priority lets this receiver see screen and user-present broadcasts ahead of
        // lower-priority ones.
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        screenReceiver = new ScreenStateReceiver(this);
        registerReceiver(screenReceiver, intentFilter);

        IntentFilter phoneFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        phoneFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        // phoneReceiver is created in onCreate before the first call here.
        registerReceiver(phoneReceiver, phoneFilter);
    }

    public void unregisterReceivers() {
        // Both are registered together; unregistering twice would throw.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            unregisterReceiver(phoneReceiver);
            // Clearing the field lets the next registerReceivers build a fresh
            // ScreenStateReceiver.
            screenReceiver = null;
        }
    }
}
