/*
 * Custom ViewGroup that inflates the status-bar layout into itself, places its children by its own
 * rules and redraws icons from Message objects sent by a NotificationDetector it observes.
 * update() switches on Message.what and records the last values in iconStates, so later messages
 * can check earlier ones: signal and network type step aside while case 20 holds 1. onLayout packs
 * children from the right until it reaches the wifi child, centres that child, then fills the left
 * side and drops added notification icons that no longer fit. setDisplayState and
 * startExitAnimation show and hide the icons with animations. A fast downward touch release opens
 * the expanded status bar.
 */
package com.talnotor.statusbar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.home.R;
import com.solrano.home.cfg.DeskSetting;
import com.solrano.home.util.Utils;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * Status bar strip that lays out its icons itself, shows device state pushed by NotificationDetector
 * as Message objects, and opens the system status bar on a downward fling.
 */
public class NotificationView extends ViewGroup implements Observer {

    /**
     * Package-private; setTimeText writes it and setDisplayState changes its visibility.
     */
    TextView timeText;

    private View rootView;

    private Context context;

    ImageView powerIcon;

    private ImageView signalIcon;

    private TextView batteryText;

    private SimpleDateFormat dateFormat;

    private VelocityTracker velocityTracker;

    /**
     * Maps each notifyId to the ImageView that addNotificationIcon created for it. onLayout
     * removes a child only if the child is the value stored under its own tag.
     */
    private HashMap<String, View> notificationViews;

    /**
     * Created in initViews. Its isObservered and isHideView flags are read throughout to decide
     * whether to re-register and whether to call autoHideNotification(true).
     */
    NotificationDetector statusObservable;

    private DeskSetting deskSetting;

    private ImageView vibratorIcon, wifiIcon, headsetIcon, bluetoothIcon,threeGIcon,
            gpsIcon;

    /**
     * Keyed by Message.what. Holds the last arg1, except for key 17, which holds the clamped
     * signal level. Other cases read it, for example case 20 restores the signal level from key
     * 17.
     */
    private HashMap<Integer, Object> iconStates = new HashMap<Integer, Object>();
    private Animation.AnimationListener animationListener;
    private LayoutAnimationController layoutAnimation;

    /**
     * 图标主题是否为黑色
     */
    private boolean blackIcons =true;
    /**
     * Set by updateMode and read by applyTheme. fullScreen also blocks the fling gesture in
     * onTouchEvent.
     */
    private boolean transparent;
    private boolean fullScreen;

    /**
     * Both constructors call initViews, so the layout is inflated and the detector wired up before
     * the view is attached.
     */
    public NotificationView(Context context) {
        super(context);
        initViews();
    }

    public NotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Registers this view only while the detector's isObservered flag is clear, so repeated calls
     * do not add it twice. It then rebuilds the formatter and redraws the clock from the current
     * time.
     */
    private void initState() {
        if (statusObservable != null && !statusObservable.isObservered) {
            statusObservable.addObserver(this);
        }
        // The '#' separators let setTimeText split the formatted string into five pieces; piece 3
        // is the HH:mm part, such as "14:05".
        dateFormat = new SimpleDateFormat("yyyy#MM#dd#HH:mm#ss", Locale.SIMPLIFIED_CHINESE);
        setTimeText(null);
    }

    /**
     * A null argument means "use the clock": the HH:mm piece and the system 12/24 setting go to
     * Utils.getPmTime. An empty second element shows the first alone; otherwise the two are joined
     * by a space. A non-null argument is shown unchanged.
     */
    private void setTimeText(String timeText) {
        if(null == timeText) {
            String time = dateFormat.format(new Date());
            String[] date = Utils.getPmTime(time.split("#")[3],
                    Settings.System
                            .getString(getContext().getContentResolver(),
                                    Settings.System.TIME_12_24));
            if (date[1].equals("")) {
                this.timeText.setText(date[0]);
            } else {
                this.timeText.setText(date[0] + " " + date[1]);
            }
            return;
        }
        this.timeText.setText(timeText);
    }

    /**
     * Order matters here. The layout must be inflated before findViewById. applyTheme must run
     * after timeText is found, because it sets that view's colour. deskSetting must exist before
     * the detector, since the detector's mHideTime comes from it.
     */
    private void initViews() {
        transparent = true;
        context = getContext();
        LayoutInflater.from(context).inflate(R.layout.layout_notification, this);

        // During construction no parent has assigned params yet, so a new MATCH_PARENT pair is
        // normally created here.
        LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        setLayoutParams(layoutParams);

        // Lookups go through this view because the layout was inflated directly into it.
        rootView = this;
        vibratorIcon = (ImageView) rootView.findViewById(R.id.notification_vibrator);
        // Most icons start GONE and appear only when a matching message arrives. Time, headset and
        // bluetooth keep the visibility set in the layout.
        vibratorIcon.setVisibility(GONE);
        signalIcon = (ImageView) rootView.findViewById(R.id.notification_signal);
        signalIcon.setVisibility(GONE);
        threeGIcon = (ImageView) rootView.findViewById(R.id.notification_3g);
        threeGIcon.setVisibility(GONE);
        wifiIcon = (ImageView) rootView.findViewById(R.id.notification_wifi);
        wifiIcon.setVisibility(GONE);
        powerIcon = (ImageView) rootView.findViewById(R.id.notification_power);
        powerIcon.setVisibility(GONE);
        batteryText = (TextView) rootView.findViewById(R.id.notification_battey);
        batteryText.setVisibility(GONE);
        timeText = (TextView) rootView.findViewById(R.id.notification_time);
        headsetIcon = (ImageView) rootView.findViewById(R.id.notification_headset);
        bluetoothIcon = (ImageView) rootView.findViewById(R.id.notification_bluetooth);
        gpsIcon = (ImageView) rootView.findViewById(R.id.notification_gps);
        gpsIcon.setVisibility(GONE);
        applyTheme();
        deskSetting = new DeskSetting(context);
        statusObservable = new NotificationDetector(context);
        statusObservable.mHideTime = deskSetting.getStatusHoldTime();
        statusObservable.addObserver(this);
        statusObservable.autoHideNotification(false);
        notificationViews = new HashMap<String, View>(10);

        animationListener = new NotificationAnimationListener(this);
    }

    /**
     * Margin params are needed because onMeasure uses measureChildWithMargins, which expects
     * MarginLayoutParams. The three overrides give every child that type.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Each child is measured against the parent spec minus padding. This view's own size ignores
     * the children: the suggested minimum is resolved against the spec, so an EXACTLY spec of 720
     * gives a width of 720.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int childCount = getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, (paddingLeft + paddingRight),
                    heightMeasureSpec, paddingTop + paddingBottom);
        }

        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /**
     * Works in two passes around the wifi child: a right cluster of the children after it, then a
     * left cluster of the children before it.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }

        View wifiView = null;
        // left takes the top padding and is used as the top of every child. right takes the left
        // padding and is the running x of the left pass.
        int left = getPaddingTop();
        int right = getPaddingLeft();
        int selfWidth = getMeasuredWidth();

        int rightEdge = selfWidth - getPaddingRight();
        // Walks backwards from the last child and places each visible child flush against the
        // right edge, stopping at the wifi child. Example: width 720, no padding, and the two last
        // children 40 and 30 wide. The last child goes to 690–720 and the one before it to
        // 650–690, leaving rightEdge at 650.
        for (int i = childCount - 1; i >= 0; i--) {
            View child = this.getChildAt(i);
            if (child.getId() == R.id.notification_wifi) {
                wifiView = child;
                break;
            }
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                child.layout(rightEdge - childWidth, left, rightEdge,
                        left + child.getMeasuredHeight());
                rightEdge -= childWidth;
            }
        }
        int centerLeft;
        if (wifiView != null) {
            // 网络图标居中:
            int wifiWidth = wifiView.getMeasuredWidth();
            // Centres the wifi child, but never lets it overlap the right cluster. Example: width
            // 720, wifi 36 wide, rightEdge 350. The centre would be 342, but 350−36 = 314 is
            // smaller, so the child starts at 314.
            centerLeft = (selfWidth - wifiWidth) / 2;

            if (centerLeft > (rightEdge - wifiWidth)) { // 居中效果已不能保证
                centerLeft = rightEdge - wifiWidth;
            }

            wifiView.layout(centerLeft, left, wifiWidth + centerLeft,
                    left + wifiView.getMeasuredHeight());
        } else {
            // Without a wifi child, the left pass is bounded by wherever the right pass stopped.
            centerLeft = rightEdge;
        }

        // Places visible children before the wifi child from left to right. A child that would
        // cross centerLeft is removed only if it is a tagged notification icon and centerLeft
        // exceeds 150; any other child is laid out anyway. Example: right at 300, a 40-wide icon,
        // centerLeft 314: 340 > 314, so the icon is removed. Untagged children look up a null key,
        // find nothing and stay.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (null != child) {
                if (child.getId() == R.id.notification_wifi) {
                    break;
                }
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                int chldWidth = child.getMeasuredWidth();
                if (chldWidth + right > centerLeft && centerLeft > 150) {
                    String childTag = (String) child.getTag();
                    if (child == notificationViews.get(childTag)) {
                        notificationViews.remove(childTag);
                        removeViewInLayout(child);
                        // Removing a child shifts the later children down one index, so the index
                        // and count step back to visit the next child.
                        i--;
                        childCount--;
                    }
                } else {
                    child.layout(right, left, right + chldWidth, left + child.getMeasuredHeight());
                    right += chldWidth;
                }
            }
        }
    }

    /**
     * Does nothing for a null id or an id that is already shown. Otherwise it adds a square icon
     * whose width is this view's current height. The width is 0 if the view has not been laid out
     * yet.
     */
    public void addNotificationIcon(Drawable iconDrawable, String notifyId) {
        if (null == notifyId) {
            return;
        }
        View v = notificationViews.get(notifyId);
        if (null != v) {
            return;
        }
        ImageView iv = new ImageView(getContext());
        notificationViews.put(notifyId, iv);
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iv.setPadding(0, 5, 0, 5);
        LayoutParams lp = generateDefaultLayoutParams();
        iv.setLayoutParams(lp);
        // lp is the same object just set on the view, so changing its width afterwards still
        // applies.
        lp.width = getHeight();
        iv.setImageDrawable(iconDrawable);
        iv.setTag(notifyId);

        // Inserted at child index 2, so which layout pass places it depends on where the wifi
        // child sits in the inflated layout.
        addView(iv, 2);
        if (null != statusObservable) {
            // batteryText becomes visible on the first battery message. It therefore marks whether
            // state has arrived, and that decides between hideView and re-arming the auto-hide.
            if (isBatteryTextVisible()) {
                statusObservable.hideView();
            } else {
                statusObservable.autoHideNotification(true);
            }
        }

    }

    private boolean isBatteryTextVisible() {
        return batteryText.getVisibility() == View.VISIBLE;
    }

    /**
     * Clears the map, then removes children that have no id, which covers the ImageViews created
     * by addNotificationIcon. removeViews takes a single run starting at the first id-less child.
     * Each icon is inserted at index 2, so the icons stay in one run as long as every inflated
     * child has an id.
     */
    public void removeTaggedViews() {
        notificationViews.clear();
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        int start = -1;
        int count = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getId() == -1) {
                if (start == -1) {
                    start = i;
                }
                count++;
            }
        }

        if (start >= 0) {
            removeViews(start, count);
        }
    }

    /**
     * Called from case 27. State 0 also re-registers and refreshes the clock. Clearing animations
     * and turning INVISIBLE children back to VISIBLE undoes startExitAnimation; GONE children stay
     * hidden. The switch then hides the time for state 1, and both time and power for state 2.
     */
    private void setDisplayState(int state) {
        if (state == 0) {
            initState();
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.clearAnimation();
            if (child.getVisibility() == View.INVISIBLE) {
                child.setVisibility(View.VISIBLE);
            }
        }
        setNotificationAnimation(this);
        switch (state) {
            case 0:
                powerIcon.setVisibility(View.VISIBLE);
                timeText.setVisibility(View.VISIBLE);
                break;
            case 1:
                powerIcon.setVisibility(View.VISIBLE);
                timeText.setVisibility(View.INVISIBLE);
                break;
            case 2:
                powerIcon.setVisibility(View.INVISIBLE);
                timeText.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Every child enters with notification_top_in and an overshoot curve. ORDER_REVERSE starts
     * with the last child. The delay is a fraction of the animation length: at 500 ms, each child
     * starts 200 ms after the previous one. The linear controller interpolator keeps those starts
     * evenly spaced. The listener calls hideView when the sequence ends.
     */
    private void setNotificationAnimation(ViewGroup group) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.notification_top_in);
        int animInterpolator = android.R.anim.overshoot_interpolator;
        Interpolator interpolator = AnimationUtils.loadInterpolator(context, animInterpolator);
        animation.setInterpolator(interpolator);
        layoutAnimation = new LayoutAnimationController(animation);

        layoutAnimation.setOrder(LayoutAnimationController.ORDER_REVERSE);
        layoutAnimation.setDelay(0.4f);
        group.setLayoutAnimation(layoutAnimation);
        group.setLayoutAnimationListener(animationListener);
        Interpolator linearInterpolator = new LinearInterpolator();
        layoutAnimation.setInterpolator(linearInterpolator);
        layoutAnimation.start();
    }

    /**
     * Each child gets its own animation lasting 100 + 50·i ms, so child 0 takes 100 ms and child 3
     * takes 250 ms. Type 1 keeps the time visible, type 2 keeps both time and power, and any other
     * type animates every non-GONE child.
     */
    private void startExitAnimation(int type) {
        int duration = 100;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.notification_top_out);
            animation.setDuration(duration + i * 50);
            View v = getChildAt(i);
            if (type == 1) { // lock
                if (v == timeText) {
                    continue;
                }
                if (v.getVisibility() == View.GONE) {
                    continue;
                }
                v.startAnimation(animation);
                // INVISIBLE rather than GONE keeps each slot, so nothing reflows while the other
                // children are still animating.
                v.setVisibility(View.INVISIBLE);
            } else if (type == 2) {// charge
                if (v.getVisibility() == View.GONE) {
                    continue;
                }
                if (v == timeText || v == powerIcon) {
                    continue;
                }
                v.startAnimation(animation);
                v.setVisibility(View.INVISIBLE);
            } else {
                if (v.getVisibility() != View.GONE) {
                    v.startAnimation(animation);
                    v.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Only type 0 stops observing. Types 1 and 2 come from case 26 and keep receiving
        // messages.
        if ((type == 0) && statusObservable != null && statusObservable.isObservered) { // 退出态
            statusObservable.deleteObserver(this);
        }
    }

    /**
     * Returns true for DOWN and UP so this view keeps getting the gesture; other actions fall back
     * to the default handling. The tracker collects every event from down to up.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = true;

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (statusObservable.isHideView != 0
                        || powerIcon.getVisibility() == View.INVISIBLE) {
                    statusObservable.autoHideNotification(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Velocity is in pixels per second, and positive Y means downward. A release
                // moving down faster than 300 px/s opens the expanded bar, unless fullScreen is
                // set.
                velocityTracker.computeCurrentVelocity(1000);
                int velocityY = (int) velocityTracker.getYVelocity();
                if ((velocityY > 300) && !fullScreen) {
                    removeTaggedViews();
                    // From API 16, ExpendAct is started. NEW_TASK is required because context may
                    // not be an Activity. Older releases instead call "expand" on the statusbar
                    // service by reflection.
                    if (Build.VERSION.SDK_INT > 15) {
                        Intent intent = new Intent(context, ExpendAct.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        context.startActivity(intent);
                    } else {
                        try {
                            Object statusbarService = context.getSystemService("statusbar");
                            if (statusbarService != null) {
                                Method expand = statusbarService.getClass().getMethod("expand");
                                expand.invoke(statusbarService);
                            }
                        } catch (Exception ex) {
                            // 反射展开状态栏失败时忽略
                        }
                    }
                }
                if (velocityTracker != null) {
                    // Recycling on UP means the next gesture obtains a fresh tracker.
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            default:
                result = super.onTouchEvent(ev);
                break;
        }
        return result;
    }

    /**
     * Ignores anything that is not a Message. bottomSort marks a change that should re-arm the
     * auto-hide. At the end it is honoured only while the detector's isHideView is non-zero.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void update(Observable observable, Object data) {
        if (data == null || !(data instanceof Message)) {
            return;
        }
        Message message = (Message) data;
        boolean bottomSort = false;
        switch (message.what) {
            case 16: // battery
                bottomSort = false;
                // arg1 of -1 is stored and then displayed as level 200, with arg2 used as the
                // percentage. Example: stored 80, then arg1 −1 and arg2 85 gives the text "85%",
                // image level 200 and bottomSort true. Cases 26 and 27 later read the same stored
                // −1 to choose type 2.
                if (iconStates.containsKey(16)
                        && (Integer) iconStates.get(16) != -1) {
                    if (message.arg1 == -1) {
                        bottomSort = true;
                    }
                }
                iconStates.put(16, message.arg1);
                int level = message.arg1 == -1 ? 200 : message.arg1;
                if (batteryText.getVisibility() == View.GONE) {
                    batteryText.setVisibility(View.VISIBLE);
                }
                if (level == 200) {
                    batteryText.setText(message.arg2 + "%");
                } else {
                    batteryText.setText(level + "%");
                }
                // The percentage shows only when the setting asks for it; the empty text keeps the
                // view's visibility, which tells whether the icons are shown.
                if (!deskSetting.getStatusBattey()) {
                    batteryText.setText("");
                }
                if(blackIcons){
                    batteryText.setTextColor(0xff000000);
                }else{
                    batteryText.setTextColor(0xffffffff);
                }
                if (powerIcon.getVisibility() == View.GONE) {
                    powerIcon.setVisibility(View.VISIBLE);
                }
                powerIcon.setImageResource(blackIcons ? R.drawable.lock_battery_b : R.drawable.lock_battery);
                powerIcon.setImageLevel(level);
                break;
            case 17: // signal
                bottomSort = false;
                // Skipped while case 20 holds 1. The level is arg1 + 10, capped at 99: arg1 3
                // gives 13 and arg1 95 gives 99. It is stored so case 20 can restore it.
                if (!iconStates.containsKey(20)
                        || ((Integer) iconStates.get(20)) != 1) {
                    int get = message.arg1 + 10;
                    if (get > 99) {
                        get = 99;
                    }
                    iconStates.put(17, get);
                    if (signalIcon.getVisibility() == View.GONE) {
                        signalIcon.setVisibility(View.VISIBLE);
                    }
                    signalIcon.setImageResource(blackIcons ? R.drawable.lock_signal_b : R.drawable.lock_signal);
                    signalIcon.setImageLevel(get);
                }
                break;
            case 18: // network type
                // && binds tighter than ||, so either condition alone skips the message: case 20
                // holding 1, or case 24 holding a non-zero value.
                if (iconStates.containsKey(20) && iconStates.get(20).equals(1)
                        || iconStates.containsKey(24) && (Integer) iconStates.get(24) != 0) {
                    break;
                }
                bottomSort = false;
                if (threeGIcon.getVisibility() == View.GONE) {
                    threeGIcon.setVisibility(View.VISIBLE);
                    // bottomSort is set only when the icon goes from GONE to shown. It stays true
                    // even if an unknown arg1 hides the icon again below.
                    bottomSort = true;
                }
                iconStates.put(18, message.arg1 );
                if (message.arg1 == 1) {
                    threeGIcon.setImageResource(blackIcons ? R.drawable.b_h:R.drawable.w_h);
                } else if (message.arg1 == 2) {
                    threeGIcon.setImageResource(blackIcons ? R.drawable.b_e:R.drawable.w_e);
                } else if (message.arg1 == 3) {
                    threeGIcon.setImageResource(blackIcons ? R.drawable.b_3g:R.drawable.w_3g);
                } else if (message.arg1 == 4) {
                    threeGIcon.setImageResource(blackIcons ? R.drawable.lte:R.drawable.lte_w);
                } else {
                    threeGIcon.setImageResource(blackIcons ? R.drawable.b_nocard:R.drawable.w_nocard);
                    threeGIcon.setVisibility(View.GONE);
                    break;
                }
                break;
            case 19: // headset
                // Values other than 0 and 1 leave the headset icon unchanged.
                if (message.arg1 == 0) {
                    headsetIcon.setVisibility(View.GONE);
                } else if (message.arg1 == 1) {
                    bottomSort = true;
                    headsetIcon.setVisibility(View.VISIBLE);
                    headsetIcon.setImageResource(blackIcons ? R.drawable.headphones_b : R.drawable.headphones_w);
                }
                break;
            case 20:
                // Always shows the signal icon. For arg1 0 it restores the level stored by case
                // 17, or 10 if none is stored, and forces level 0 when case 18 last stored −1. For
                // arg1 1 it fixes the level at 4 and hides the network-type and wifi icons.
                iconStates.put(20, message.arg1);
                signalIcon.setVisibility(View.VISIBLE);
                bottomSort = true;
                if (message.arg1 == 0) {
                    if (iconStates.containsKey(17)) {
                        signalIcon.setImageResource(blackIcons ? R.drawable.lock_signal_b : R.drawable.lock_signal);
                        signalIcon.setImageLevel((Integer) iconStates.get(17));
                    } else {
                        signalIcon.setImageLevel(10);
                       }

                    if (iconStates.containsKey(18)
                            && iconStates.get(18).equals(-1)) {
                        signalIcon.setImageResource(blackIcons ? R.drawable.lock_signal_b : R.drawable.lock_signal);
                        signalIcon.setImageLevel(0);
                    }
                    wifiIcon.setVisibility(View.VISIBLE);
                } else if (message.arg1 == 1) {
                    signalIcon.setImageLevel(4);
                    threeGIcon.setVisibility(View.GONE);
                    wifiIcon.setVisibility(View.GONE);
                }
                break;
            case 21: // wifi state
                // bottomSort only on the move from GONE to shown with arg1 3. arg2 supplies the
                // level, and values other than 3 and 1 change nothing.
                bottomSort = (wifiIcon.getVisibility() == View.GONE && message.arg1 == 3);
                if (message.arg1 == 3) {
                    wifiIcon.setVisibility(View.VISIBLE);
                    wifiIcon.setImageResource(blackIcons ? R.drawable.lock_wifi_b : R.drawable.lock_wifi_w);
                    wifiIcon.setImageLevel(message.arg2);
                } else if (message.arg1 == 1) { // wifi不可用
                    wifiIcon.setVisibility(View.GONE);
                }
                break;
            case 22: // audio mode
                // The image is set first so that the level calls below apply to it. arg1 1 and 2
                // show level 1 and 0 respectively, and 3 hides the icon.
                vibratorIcon.setImageResource(blackIcons ? R.drawable.lock_audio_b : R.drawable.lock_audio);
                if (message.arg1 == 1) {
                    bottomSort = true;
                    vibratorIcon.setVisibility(View.VISIBLE);
                    vibratorIcon.setImageLevel(1);
                } else if (message.arg1 == 2) {
                    bottomSort = true;
                    vibratorIcon.setImageLevel(0);
                    vibratorIcon.setVisibility(View.VISIBLE);
                } else if (message.arg1 == 3) {
                    vibratorIcon.setVisibility(View.GONE);
                }
                break;
            case 23: // bluetooth
                // Only arg1 12 or 10 changes the bluetooth icon; any other value leaves it as it
                // is.
                if (message.arg1 == 12) {
                    bottomSort = true;
                    bluetoothIcon.setVisibility(View.VISIBLE);
                    bluetoothIcon.setImageResource(blackIcons ? R.drawable.b_bluetooth : R.drawable.w_bluetooth);
                } else if (message.arg1 == 10) {
                    bluetoothIcon.setVisibility(View.GONE);
                }
                break;
            case 24:
                // Stored so that case 18 stays out while this holds a non-zero value. Only 0 shows
                // the network-type icon.
                iconStates.put(24, message.arg1);
                if (message.arg1 == 0) {
                    bottomSort = true;
                    threeGIcon.setVisibility(View.VISIBLE);
                } else if (message.arg1 == 1) {
                    threeGIcon.setVisibility(View.GONE);
                } else {
                    threeGIcon.setVisibility(View.GONE);
                }
                break;
            case 25: // time
                // Only a non-null obj is used, because setTimeText(null) would fall back to the
                // clock. obj must be a String.
                if (null != message.obj) {
                    setTimeText((String) message.obj);
                }
                break;
            case 26: // lock
                // isHideView becomes 1, or 2 when the stored battery value is −1, and is then used
                // as the exit type. It stays non-zero, so later ACTION_DOWN events and bottomSort
                // messages re-arm the auto-hide.
                statusObservable.isHideView = 1;
                // calculate animation's type
                if (iconStates.containsKey(16)
                        && (Integer) iconStates.get(16) == -1) {
                    statusObservable.isHideView = 2;
                }
                startExitAnimation(statusObservable.isHideView);
                break;
            case 27: // screen on/off
                // obj must be a Boolean. true maps to state 2 when the stored battery value is −1
                // and to state 1 otherwise; false maps to state 0. Example: true with stored 80
                // gives state 1.
                setDisplayState((Boolean) message.obj ? (iconStates
                        .containsKey(16)
                        && (Integer) iconStates
                        .get(16) == -1 ? 2
                        : 1)
                        : 0);
                break;
            case 28: // gps
                // The image and bottomSort change only when the visibility actually changes, so
                // repeated messages with the same arg1 do nothing.
                int visibility = message.arg1 == 1 ? View.VISIBLE : View.GONE;
                if (visibility != gpsIcon.getVisibility()) {
                    gpsIcon.setVisibility(visibility);
                    gpsIcon.setImageResource(blackIcons ? R.drawable.gps_b : R.drawable.gps_w);
                    bottomSort = true;
                }
                break;
            default:
                break;
        }

        if (statusObservable.isHideView != 0 && bottomSort) {
            statusObservable.autoHideNotification(true);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Acts only when the visibility or the theme flag changed. VISIBLE re-registers if needed,
        // sends autoHideNotification(false) and hides the gps icon. GONE runs the type 0 exit,
        // which also stops observing.
        boolean before = blackIcons;
        int oldVisibility = getVisibility();
        super.setVisibility(visibility);
        applyTheme();
        if ((oldVisibility != visibility) || before != blackIcons) { // 状态发生改变
            switch (visibility) {
                case View.VISIBLE:
                    if (!statusObservable.isObservered) {
                        initState();
                    }
                    statusObservable.autoHideNotification(false);
                    gpsIcon.setVisibility(View.GONE);
                    break;
                case View.GONE: // 隐藏时
                    startExitAnimation(0);
                default:
                    break;
            }
        }
    }

    public void refreshView() {
        // Reloads the hold time, then passes through GONE so that the VISIBLE call always sees a
        // change, which re-registers and redraws the clock.
        statusObservable.mHideTime = deskSetting.getStatusHoldTime();
        setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    /**
     *响应模式更新
     */
    public void updateMode(boolean transparent, boolean fullScreen) {
        // applyTheme returns the previous blackIcons value. If the flag flipped or fullScreen is
        // set, the view stops observing, re-registers, refreshes the clock and sends
        // autoHideNotification(false).
        this.transparent = transparent;
        this.fullScreen = fullScreen;
        boolean before = applyTheme();
        if ((before != blackIcons) || fullScreen) { // 状态发生改变
            startExitAnimation(0);
            initState();
            statusObservable.autoHideNotification(false);
        }
    }

    /**
     * Resets to white time text on a black background; transparent mode then swaps in a
     * transparent background. Every branch assigns false to blackIcons, so after the first call in
     * initViews each blackIcons choice takes its second resource. The previous value is returned
     * so callers can detect a flip.
     */
    private boolean applyTheme() {

        timeText.setTextColor(0XFFFFFFFF);
        this.setBackgroundColor(0XFF000000);
        boolean before = blackIcons;
        if (transparent) {
            this.setBackgroundColor(Color.TRANSPARENT);
            blackIcons = false;
            if (fullScreen) {
                blackIcons = false;
                timeText.setTextColor(0XFFFFFFFF);
                this.setBackgroundColor(Color.TRANSPARENT);
            }
        }else{
            blackIcons = false;
        }

        return before;
    }


    /**
     * Re-arms the auto-hide once the entrance animation of the icons has run.
     */
    static class NotificationAnimationListener implements Animation.AnimationListener {
        /**
         * An explicit reference to the outer view, since the class is static.
         */
        private final NotificationView view;

        NotificationAnimationListener(NotificationView view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Calls hideView only while the view is still registered, so a type 0 exit that
            // unregistered it triggers nothing afterwards.
            if (view.statusObservable != null && view.statusObservable.isObservered) {
                view.statusObservable.hideView();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
