/*
 * Maps element-file names to the five clock element classes and keeps their text current.
 * TimeUpdater is given the digit elements and listens to the minute unit's attach state. On attach
 * it writes the current time into every element it was given and registers itself for clock
 * broadcasts on the view's context; on detach it unregisters. Each broadcast rewrites all digits
 * from a fresh Calendar.
 */
package com.lansavik.module.lockscreen.bean.element;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;

import com.lansavik.module.lockscreen.registry.ElementRegistry;

import java.util.Calendar;

/** The clock elements of a style. */
public final class LockTime implements IElementGroup {

    /**
     * Returns null, after a warning, for an unknown name, and the parser then skips that tag. The
     * name must not be null, because a switch on a null String throws.
     */
    public Class<? extends IElement> getElementClass(String name) {
        switch (name) {
            case "HourDecade":
                return HourDecade.class;
            case "HourUnit":
                return HourUnit.class;
            case "MinuteDecade":
                return MinuteDecade.class;
            case "MinuteUnit":
                return MinuteUnit.class;
            case "AmPm":
                return AmPm.class;
            default:
                ElementRegistry.logger().warn("未知类型: " + name);
                break;
        }
        return null;
    }

    /** "AM" or "PM" (empty in 24-hour time). */
    public static final class AmPm extends ChangeableTextElement {
    }

    /** The tens digit of the hour. */
    public static final class HourDecade extends ChangeableTextElement {
    }

    /** The units digit of the hour. */
    public static final class HourUnit extends ChangeableTextElement {
    }

    /** The tens digit of the minute. */
    public static final class MinuteDecade extends ChangeableTextElement {
    }

    /** The units digit of the minute. */
    public static final class MinuteUnit extends ChangeableTextElement {
    }

    /**
     * Shows the current time on the clock elements and follows the minute ticks while the lock
     * screen is up. The receiver is registered with the minute unit's attach state.
     */
    public static final class TimeUpdater extends BroadcastReceiver implements IElement.OnAttachStateChangedListener {

        private final MinuteDecade minuteDecade;
        private final MinuteUnit minuteUnit;
        private final HourDecade hourDecade;
        private final HourUnit hourUnit;
        private final AmPm amPm;
        /**
         * The context the receiver is registered on. It is non-null exactly while the receiver is
         * registered, so it doubles as the registration flag.
         */
        private Context context;

        public TimeUpdater(MinuteDecade minuteDecade, MinuteUnit minuteUnit,
                           HourDecade hourDecade, HourUnit hourUnit, AmPm amPm) {
            this.minuteDecade = minuteDecade;
            this.minuteUnit = minuteUnit;
            this.hourDecade = hourDecade;
            this.hourUnit = hourUnit;
            this.amPm = amPm;
            // Only the minute unit drives registration. Without it the updater never registers,
            // and the time changes only when update is called directly.
            if (minuteUnit != null) {
                minuteUnit.setAttachStateListener(this);
            }
        }

        @Override
        public void onAttachStateChanged(IElement element, boolean attached) {
            if (attached) {
                onLauncherReady();
            } else {
                unregisterFromLauncher();
            }
        }

        /** Shows the time now and follows the clock from here on. */
        public void onLauncherReady() {
            // Updating first makes the digits right at once rather than after the next minute
            // tick.
            update();
            // The null check stops a second attach from registering twice. Without a screen there
            // is no view context to register on yet.
            if (context == null && minuteUnit != null && minuteUnit.getScreen() != null) {
                context = minuteUnit.getContext2();
                // TIME_TICK arrives each minute; the other two actions cover the user setting the
                // clock or changing the time zone between ticks.
                IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
                filter.addAction(Intent.ACTION_TIME_CHANGED);
                filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
                context.registerReceiver(this, filter);
            }
        }

        /** Stops following the clock. */
        public void unregisterFromLauncher() {
            // Without this guard, a detach before any registration would make unregisterReceiver
            // throw.
            if (context != null) {
                context.unregisterReceiver(this);
                context = null;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            update();
        }

        void update() {
            Calendar now = Calendar.getInstance();
            // With no view context to read the user's setting from, 24-hour time is assumed.
            boolean h24 = minuteUnit == null || minuteUnit.getScreen() == null
                    || DateFormat.is24HourFormat(minuteUnit.getContext2());
            // Example: 13:47 in 12-hour mode gives HOUR 1, so the digits are 0,1,4,7 with PM; in
            // 24-hour mode they are 1,3,4,7 with an empty AM/PM.
            int hour = now.get(h24 ? Calendar.HOUR_OF_DAY : Calendar.HOUR);
            // Calendar.HOUR counts 0 to 11, so midnight and noon read 0 and are shown as 12.
            if (!h24 && hour == 0) {
                hour = 12;
            }
            int minute = now.get(Calendar.MINUTE);
            set(hourDecade, hour / 10);
            set(hourUnit, hour % 10);
            set(minuteDecade, minute / 10);
            set(minuteUnit, minute % 10);
            if (amPm != null) {
                amPm.setText(h24 ? "" : now.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
            }
        }

        /**
         * Elements the style does not have are null and are skipped.
         */
        private static void set(ChangeableTextElement element, int digit) {
            if (element != null) {
                element.setText(String.valueOf(digit));
            }
        }
    }
}
