/*
 * Flashlight screen that switches a light through LEDManager, keeps the screen bright and shows
 * the battery level. A battery broadcast receiver stores the percentage in curPower and posts
 * message 100 to mHandler, which then updates the label. The same handler is given to LEDManager,
 * and message 0 on it turns the light on. The wake lock and the receiver are set up in onResume
 * and released in onPause.
 */
package com.solrano.home.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrano.home.NoSearchAct;
import com.solrano.home.R;
import com.solrano.home.util.LEDManager;

public class LightAct extends NoSearchAct {
    private RelativeLayout mMain;
    private Button btnClose;
    private TextView tvPower;

    private LEDManager led;
    private Handler mHandler;


    private PowerBroadcastReceiver powerReceiver;
    private PowerManager.WakeLock wakeLock;
    private int curPower;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RESULT_OK is set up front, so the caller gets it however this activity ends.
        setResult(RESULT_OK);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A new wake lock is made on each resume and released in onPause, so the screen stays
        // bright only while this activity is in the foreground.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, "MyActivity");
        wakeLock.acquire();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
        // immediately rather than waiting for the next change.
        registerReceiver(powerReceiver, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock != null) {
            wakeLock.release();
        }
        if (powerReceiver != null) {
            // Failures while unregistering are ignored, so onPause never throws here.
            try {
                unregisterReceiver(powerReceiver);
                powerReceiver.clearAbortBroadcast();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        led.setLight(true);
        setBackground();
    }

    private void initView() {
        setContentView(R.layout.act_light);
        mMain = (RelativeLayout) findViewById(R.id.main_layout);
        btnClose = (Button) findViewById(R.id.close_button);
        tvPower = (TextView) findViewById(R.id.power);


        // The receiver is created here because onResume registers it, and onCreate always runs
        // first.
        powerReceiver = new PowerBroadcastReceiver();

        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The close button only turns the light off and refreshes the background; it does
                // not finish the activity.
                led.setLight(false);
                setBackground();
            }

        });
        // Message 100 refreshes the label from curPower, which the receiver wrote. Message 0 turns
        // the light on.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    setPower(curPower);
                } else if (msg.what == 0) {
                    led.setLight(true);
                }
            }

        };
        // LEDManager receives this handler, the surface view and the root layout.
        led = new LEDManager(mHandler, (SurfaceView) findViewById(R.id.light_sv), mMain);
        if (!LEDManager.isClose()) {
            mMain.setBackgroundResource(R.drawable.flashlight_02);
        }
        // The label shows 0% until the first battery broadcast arrives.
        setPower(0);
    }

    private void setPower(int power) {
        tvPower.setText(getString(R.string.power_text) + power + "%");
    }

    /**
     * The background mirrors LEDManager.isClose(): flashlight_02 while the light is not closed,
     * flashlight_01 otherwise.
     */
    private void setBackground() {
        if (!LEDManager.isClose()) {
            mMain.setBackgroundResource(R.drawable.flashlight_02);
        } else {
            mMain.setBackgroundResource(R.drawable.flashlight_01);
        }
    }

    /**
     * Receives battery level changes.
     */
    private class PowerBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                int current = intent.getIntExtra("level", 0);
                // The percentage is level*100/scale in integer arithmetic; for example, level 37
                // with scale 50 gives 74. Scale defaults to 100, and a scale of 0 is mapped to 0%
                // to avoid dividing by zero.
                int total = intent.getIntExtra("scale", 100);
                if (total == 0) {
                    curPower = 0;

                } else {
                    curPower = (current * 100 / total);
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(100);
                }

            }
        }

    }

}
