package com.lansavik.baseui.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the program's activities. onCreate runs the hooks in this order: onPrepareState,
 * onInit, then the checks onPrepare, onPrepareBar, readIntent, parseIntent and loadIntentExtras
 * (the first false one finishes the activity), then the content hooks initViews, initLayout,
 * setContentLayout, setupContentView, initView, initContentView and initContent. A subclass
 * overrides the ones it needs.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Activity activity;
    protected Context context;

    private boolean validExtras;
    private final List<NetworkObserver> networkObservers = new ArrayList<NetworkObserver>();
    private BroadcastReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        onPrepareState(savedInstanceState);
        onInit(savedInstanceState);
        validExtras = onPrepare() && onPrepareBar() && readIntent() && parseIntent() && loadIntentExtras();
        if (!validExtras) {
            finish();
            return;
        }
        initViews();
        initLayout();
        setContentLayout();
        setupContentView();
        initView();
        initContentView();
        initContent();
    }

    protected void onPrepareState(Bundle savedInstanceState) {
    }

    protected void onInit(Bundle savedInstanceState) {
    }

    protected boolean onPrepare() {
        return true;
    }

    protected boolean onPrepareBar() {
        return true;
    }

    protected boolean readIntent() {
        return true;
    }

    protected boolean parseIntent() {
        return true;
    }

    protected boolean loadIntentExtras() {
        return true;
    }

    protected void initViews() {
    }

    protected void initLayout() {
    }

    protected void setContentLayout() {
    }

    protected void setupContentView() {
    }

    protected void initView() {
    }

    protected void initContentView() {
    }

    protected void initContent() {
    }

    /** Whether every intent check of onCreate passed. */
    public boolean hasValidExtras() {
        return validExtras;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public boolean isNetworkAvailable() {
        return isConnected(false);
    }

    /** Whether a network is connected; with wifiOnly only a Wi-Fi one counts. */
    public boolean isConnected(boolean wifiOnly) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected()
                && (!wifiOnly || info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /** The observer hears every connectivity change until it is unregistered. */
    public void registerObserver(NetworkObserver observer) {
        if (!networkObservers.contains(observer)) {
            networkObservers.add(observer);
        }
        if (networkReceiver == null) {
            networkReceiver = new NetworkChangeReceiver(networkObservers);
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void unregisterObserver(NetworkObserver observer) {
        networkObservers.remove(observer);
        if (networkObservers.isEmpty() && networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /**
     * Shows the hint when no network is connected.
     *
     * @return true when a network is connected
     */
    public boolean popNetworkDialogIfNeeded(int hintRes) {
        return popNetworkDialogIfNeeded(getString(hintRes));
    }

    public boolean popNetworkDialogIfNeeded(CharSequence hint) {
        boolean available = isNetworkAvailable();
        if (!available) {
            Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
        }
        return available;
    }

    /**
     * @return 0 when no SD card is mounted, 1 when it has less than spaceNeed bytes free, 2 when
     *         it is ready
     */
    public int isSDCardReady(long spaceNeed) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() < spaceNeed ? 1 : 2;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /** Tells the observers of an activity about connectivity changes. */
    private static class NetworkChangeReceiver extends BroadcastReceiver {

        private final List<NetworkObserver> observers;

        NetworkChangeReceiver(List<NetworkObserver> observers) {
            this.observers = observers;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            for (NetworkObserver observer : new ArrayList<NetworkObserver>(observers)) {
                observer.onNetworkChanged();
            }
        }
    }
}
