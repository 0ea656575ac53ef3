/*
 * Accessibility service that watches notification state changes from other apps. Depending on
 * per-package flags from AppListen and the theme's status bar style, it forwards the app icon to
 * BarService and shows a short overlay banner with the app name and ticker text. The static mInit
 * flag makes setup in onServiceConnected run once per binding, and onUnbind clears it. The banner
 * view is inflated and added on first use and reused while shown. dissPopWindow removes it, and a
 * delayed handler message, a tap, onInterrupt or onUnbind can trigger that.
 */
package com.talnotor.statusbar;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.common.utils.ViewHelper;
import com.solrano.home.R;
import com.solrano.home.cfg.DeskSetting;

public class NotificationService extends AccessibilityService {

    
    /**
     * Message code that makes mHander close the banner.
     */
    static final int MSG_DELEY_DISSPOP = 1;

    /**
     * Static so isLaunching can report it without an instance; set once setup finishes and cleared
     * on unbind.
     */
    private static boolean mInit;

    /**
     * Non-null only while the banner is attached to the window manager.
     */
    private View mPopView;

    private DeskSetting mDesk;

    private WindowManager.LayoutParams mWLayoutParams;

    private Context mContext;

    /**
     * Created during construction, so it runs on the looper of the thread that builds the service.
     */
    private Handler mHander = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_DELEY_DISSPOP:
                dissPopWindow();
                break;

            default:
                break;
            }
        }
    };

    public static boolean isLaunching() {
        return mInit;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        if (!mInit) {
            mContext = this;
            setServiceInfo();
            mDesk = new DeskSetting(this);
            mInit = true;
        }

    }

    /**
     * Limits events to notification state changes with visual feedback. The system waits 80 ms
     * after the latest event of that type before delivering it.
     */
    private void setServiceInfo() {
        AccessibilityServiceInfo asi = new AccessibilityServiceInfo();
        asi.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
        asi.feedbackType = AccessibilityServiceInfo.FEEDBACK_VISUAL;
        asi.flags = AccessibilityServiceInfo.DEFAULT;
        asi.notificationTimeout = 80;
        setServiceInfo(asi);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        mInit = false;
        dissPopWindow();
        return super.onUnbind(intent);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        int eventType = event.getEventType();
        Parcelable parcelable = event.getParcelableData();
        if (eventType == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED
                && parcelable != null) {
            // The parcelable data of a notification event is the Notification itself.
            Notification temp = (Notification) parcelable;
            String pkg = event.getPackageName().toString();
            if (pkg != null) {
                // The value is used as bit flags: 0 ignores the package, 4 adds the icon to the
                // bar and 2 shows the banner, so 6 does both.
                int value = AppListen.getInstance(this).get(pkg);
                
                if (value == 0)
                    return;
                
                Drawable d = null;
                String appName = "";
                // Icon and label come from the posting app's own resources. A failure leaves a
                // null icon and an empty name, and the notification is still handled.
                try {
                    Context context = createPackageContext(pkg, 0);
                    Resources res = context.getResources();
                    d = res.getDrawable(temp.icon);
                    appName = res.getString(context.getApplicationInfo().labelRes);
                } catch (Exception e) {
                } catch (OutOfMemoryError e1) {

                }

                // Counted for every package with non-zero flags, even when the theme style below
                // suppresses display.
                AppListen.getInstance(this).countNotice(pkg);
                // 非默认主题不改变通知栏
                int statuStyle = mDesk.getThemeStatusBar();
                if (statuStyle == 1 || statuStyle == 3) {
                    if ((value & 4) != 0)
                        addNitication(d, pkg);

                    if ((value & 2) != 0)
                        showPopWindow(d, appName, temp.tickerText, temp.contentIntent);
                }

            }
        }
    }

    @Override
    public void onInterrupt() {
        dissPopWindow();
    }

    /**
     * Does nothing when BarService has no running instance.
     */
    private void addNitication(Drawable d, String pkg) {
        if (BarService.INSTANCE != null)
            BarService.INSTANCE.addNotification(d, pkg);
    }

    /**
     * Keeps one banner: the first call inflates and adds it. Later calls replace the text, icon,
     * color and tag on the same view and restart the dismiss timer.
     */
    private void showPopWindow(Drawable d, CharSequence title,
            CharSequence content, PendingIntent pi) {
        
        WindowManager wm = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);

        if (mWLayoutParams == null) {
            mWLayoutParams = new WindowManager.LayoutParams();
            // Not focusable, so keys and focus stay with the app underneath.
            mWLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // Overlay windows must use TYPE_APPLICATION_OVERLAY from API 26 on; older versions use
            // the system error type.
            mWLayoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            mWLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            mWLayoutParams.height = Math.round(ViewHelper.getDimension(mContext, 65));
            mWLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        }

        if (mPopView == null) {
            mPopView = LayoutInflater.from(mContext).inflate(R.layout.layout_wp8_notify, null);
            wm.addView(mPopView, mWLayoutParams);
            
            mPopView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismissing first nulls mPopView, so the next notification builds a new
                    // banner.
                    dissPopWindow();
                    // The tag is set on every call, so a tap sends the PendingIntent of the newest
                    // notification.
                    PendingIntent pi = (PendingIntent)v.getTag();
                    if(pi != null){
                        try {
                            pi.send();
                        } catch (PendingIntent.CanceledException e) {
                            
                        }
                    }
                }
            });
            
        }

        mPopView.setTag(pi);
        mPopView.setBackgroundColor(mDesk.getThemeColor());
        TextView tv = (TextView) mPopView.findViewById(android.R.id.text1);
        tv.setText(title);
        tv.setTextColor(Color.WHITE);
        
        TextView tv1 = (TextView) mPopView.findViewById(android.R.id.text2);
        tv1.setText(content);
        tv1.setTextColor(Color.WHITE);

        ((ImageView) mPopView.findViewById(android.R.id.icon)).setImageDrawable(d);
        wm.updateViewLayout(mPopView, mWLayoutParams);
        // Removing the pending dismiss first stops an earlier timer from closing the new content
        // early.
        mHander.removeMessages(MSG_DELEY_DISSPOP);
        mHander.sendEmptyMessageDelayed(MSG_DELEY_DISSPOP, getToastTime());
    }

    /**
     * Converts the seconds setting to milliseconds and clamps it to 3000 to 10000, so 2 gives 3000
     * and 15 gives 10000.
     */
    private int getToastTime() {
        int time = mDesk.getStatusTTime() * 1000;
        return Math.max(Math.min(10000, time), 3000);
    }

    /**
     * Does nothing when no banner is shown, so onUnbind and onInterrupt can call it at any time.
     */
    private void dissPopWindow() {
        if (mPopView != null) {
            WindowManager wm = (WindowManager) getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(mPopView);
            mPopView = null;
        }
    }

}
