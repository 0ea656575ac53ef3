/*
 * Battery group of lock screen elements: a state icon, a charge text and a percent text, looked up
 * by name through getElementClass. BatteryUpdater registers a system battery receiver while the
 * state icon is attached to a screen and unregisters it on detach. Each battery broadcast picks
 * one of three states (full, charging, low) or hides the icon and texts. The charge text carries
 * the percentage as a suffix, while the percent text shows it alone.
 */
package com.lansavik.module.lockscreen.bean.element;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.lansavik.module.lockscreen.LockscreenStrings;
import com.lansavik.module.lockscreen.registry.ElementRegistry;

public final class LockBattery implements IElementGroup {

    /**
     * Maps names from the element file to classes; the name "BatteryChargeText" maps to
     * ChargeStateText, and an unknown name is logged and yields null.
     */
    public Class<? extends IElement> getElementClass(String name) {
        switch (name) {
            case "BatteryStateIcon":
                return BatteryStateIcon.class;

            case "BatteryChargeText":
                return ChargeStateText.class;

            case "BatteryPercentText":
                return BatteryPercentText.class;
            default:
                ElementRegistry.logger().warn("未知类型: " + name);
                break;
        }
        return null;
    }

    /** The battery level, as "45%". */
    public static final class BatteryPercentText extends ChangeableTextElement {
    }

    public static final class BatteryStateIcon extends MultiImageElement {

        /**
         * The order fixes the indices used below: 0 low, 1 charging, 2 full.
         */
        public BatteryStateIcon() {
            addImageUri2(ImageElement.buildPictureUri("battery_low.png"));
            addImageUri2(ImageElement.buildPictureUri("battery_charge.png"));
            addImageUri2(ImageElement.buildPictureUri("battery_finish.png"));
        }

        public void showLowState() {
            setSelectedIndex(0);
            setViewVisible(true);
        }

        public void showChargingState() {
            setSelectedIndex(1);
            setViewVisible(true);
        }

        public void showFullState() {
            setSelectedIndex(2);
            setViewVisible(true);
        }

    }

    public static final class BatteryUpdater implements IElement.OnAttachStateChangedListener {

        BatteryStateIcon stateIcon;

        ChargeStateText chargeText;

        BatteryPercentText percentText;

        /**
         * Guards unregisterReceiver, which throws for a receiver that is not registered, so a
         * detach with no prior attach is ignored.
         */
        private boolean registered = false;

        private Context context;

        private BatteryUpdater.BatteryStateReceiver receiver;

        private IntentFilter filter;

        public BatteryUpdater(BatteryStateIcon stateIcon, ChargeStateText chargeText,
                              BatteryPercentText percentText) {
            this.stateIcon = stateIcon;
            this.chargeText = chargeText;
            this.percentText = percentText;

            filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_BATTERY_LOW);

            receiver = new BatteryUpdater.BatteryStateReceiver(this);
            // The state icon holds the updater through this listener, so stateIcon must not be
            // null.
            this.stateIcon.setAttachStateListener(this);
        }

        @Override
        public void onAttachStateChanged(IElement view, boolean attached) {
            if (attached) {
                // The view's context is kept so that the same context unregisters the receiver
                // later.
                context = stateIcon.getScreen().getView().getContext();
                context.registerReceiver(receiver, filter);
                registered = true;
            } else if (context != null && registered) {
                context.unregisterReceiver(receiver);
                registered = false;
            }
        }

        static class BatteryStateReceiver extends BroadcastReceiver {

            final BatteryUpdater updater;

            BatteryStateReceiver(BatteryUpdater updater) {
                this.updater = updater;
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                // ACTION_BATTERY_LOW carries no status or level extras, so status and level stay
                // -1: battLow is true, plugged false, the low text and icon show, and the percent
                // text is hidden.
                boolean battLow = Intent.ACTION_BATTERY_LOW.equals(intent.getAction())
                        || intent.getBooleanExtra(BatteryManager.EXTRA_BATTERY_LOW, false);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                boolean plugged = status == BatteryManager.BATTERY_STATUS_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_FULL;
                boolean full = status == BatteryManager.BATTERY_STATUS_FULL;
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int maxLevel = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                // Integer truncation: level 2 of scale 3 gives 66.67, shown as "66%"; level 45 of
                // 100 gives "45%". The suffix keeps its value from the last broadcast that carried
                // a level.
                if (level != -1) {
                    String suffix = (int) (100f * level / maxLevel) + "%";
                    updater.chargeText.setSuffix(suffix);
                }

                // True only when one of the three states was shown.
                boolean canShow = false;
                if (battLow || plugged) {
                    // 充满时 plugged 同样为 true，需先判断 full
                    if (full) {
                        updater.chargeText.showFullText();
                        updater.stateIcon.showFullState();
                    } else if (plugged) {
                        updater.chargeText.showChargingText();
                        updater.stateIcon.showChargingState();
                    } else if (battLow) {
                        updater.chargeText.showLowText();
                        updater.stateIcon.showLowState();
                    }
                    canShow = true;
                } else {
                    updater.chargeText.setViewVisible(false);
                    updater.stateIcon.setViewVisible(false);
                }
                // percentText is optional; it is shown only with a known level and a shown state,
                // and hidden otherwise.
                if (updater.percentText != null) {
                    if (level != -1 && canShow) {
                        float percent = 100f * level / maxLevel;
                        if (battLow || plugged) {
                            updater.percentText.setText((int) percent + "%");
                            updater.percentText.setViewVisible(true);
                        } else {
                            updater.percentText.setViewVisible(false);
                        }
                    } else {
                        updater.percentText.setViewVisible(false);
                    }
                }
            }

        }
    }

    public static final class ChargeStateText extends ChangeableTextElement {

        private String suffix;

        /**
         * Set by the receiver before any show method, so the status text picks up the latest
         * percentage.
         */
        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }

        public void showLowText() {
            showStatus(LockscreenStrings.keyguard_element_battery_low);
        }

        public void showChargingText() {
            showStatus(LockscreenStrings.keyguard_element_battery_charging);
        }

        public void showFullText() {
            showStatus(LockscreenStrings.keyguard_element_battery_full);
        }

        /**
         * The text becomes the status string plus a space and the suffix, as "<status> 45%", or
         * the status alone when no suffix is set; setText refreshes the view only if that text
         * changed.
         */
        private void showStatus(final int resId) {
            Resources resources = getContext2().getResources();
            String base = resources.getString(resId);
            setText(appendSuffix(base));
            setViewVisible(true);
        }

        private String appendSuffix(String status) {
            String result;
            if (!TextUtils.isEmpty(suffix)) {
                result = status + " " + suffix;
            } else {
                result = status;
            }
            return result;
        }

    }
}
