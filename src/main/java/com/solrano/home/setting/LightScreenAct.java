/*
 * Turns the screen itself into a light: a white background at full window brightness, held on by a
 * wake lock. It can close itself after a delay chosen by the "lightLong_int" extra. The system
 * brightness is read once at creation and restored on each pause, then forced back to full on
 * resume. Tapping the image finishes the activity.
 */
package com.solrano.home.setting;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrano.home.R;
import com.solrano.home.util.LEDManager;

public class LightScreenAct extends Activity {

    private LinearLayout mainLayout;
    private ImageView imageView;
    private PowerManager.WakeLock wakeLock;
    private Handler mHandler;
    private float sysLight;
    /**
     * Timer code from the intent: 1, 2, 3 and 4 select 30 s, 1 min, 3 min and 5 min. Any other
     * value, including the default 0, means no auto-close.
     */
    private int mLightLong;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, "MyActivity");
        wakeLock.acquire();
        // Full brightness is reapplied on every resume, which undoes the restore done in onPause.
        setScreenBrightness(1.0f);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock != null) {
            wakeLock.release();
        }
        // Restores the value captured in initView, as a window brightness in the 0..1 range.
        setScreenBrightness(sysLight);
    }


    private void initView() {
        setContentView(R.layout.act_light_screen);
        mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        imageView = (ImageView) findViewById(R.id.image);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        mainLayout.setBackgroundColor(0xffffffff);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 101) {
                    finish();
                }
            }
        };
        mLightLong = getIntent().getIntExtra("lightLong_int", 0);
        // The system setting's 0-255 scale is converted to the window's 0..1 scale; for example,
        // 128 becomes about 0.502. A missing setting yields 0, so 0.0 is what gets restored.
        sysLight = getScreenBrightness() / 255f;
        setBright(1.0f);
        // A fresh LEDManager from the no-argument constructor is also asked to turn the light on.
        new LEDManager().setLight(true);
    }

    private void setBright(float light) {
        setScreenBrightness(light);
        long mis = 0;
        switch (mLightLong) {
            case 1:
                mis = 30 * 1000;
                break;
            case 2:
                mis = 60 * 1000;
                break;
            case 3:
                mis = 3 * 60 * 1000;
                break;
            case 4:
                mis = 5 * 60 * 1000;
                break;
        }
        // Pending messages are cleared first, so only one close is ever queued. Code 3, for
        // example, finishes the activity after 180000 ms.
        if (mis > 0 && mHandler != null) {
            mHandler.removeMessages(101);
            mHandler.sendEmptyMessageDelayed(101, mis);
        }
    }

    /**
     * back system brightness value
     */
    private int getScreenBrightness() {
        // Stays 0 if the brightness setting cannot be found.
        int value = 0;
        ContentResolver cr = getContentResolver();
        try {
            value = Settings.System.getInt(cr,
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
        }
        return value;
    }

    /**
     * set brightness
     */
    private void setScreenBrightness(float value) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Changes only this window's brightness override; the system brightness setting is left
        // untouched.
        lp.screenBrightness = value;
        getWindow().setAttributes(lp);
    }

}
