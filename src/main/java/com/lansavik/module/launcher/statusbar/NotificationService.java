/*
 * Listens for notification accessibility events and, per sending package, mirrors them into the
 * launcher's own UI. The flags NotifyAppSettings holds for a package decide whether its icon goes
 * to BarService and whether a banner is drawn in an overlay across the top of the screen. The
 * banner view and its layout parameters are created on first use and then reused; each new
 * notification rewrites the banner and restarts a delayed dismiss message. The view is taken out
 * of the window on unbind or interrupt, and the next notification adds it again.
 */
package com.lansavik.module.launcher.statusbar;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.home.R;
import com.lansavik.module.launcher.util.DensityUtils;

/**
 * Accessibility service that shows incoming notifications in an overlay
 * window.
 */
public class NotificationService extends AccessibilityService {
	/**
	 * Static, so it spans service instances: configuration runs only on the first connect, or on
	 * the first connect after onUnbind resets it.
	 */
	private static boolean connected = false;
	private View notificationView;
	/**
	 * Message 1 on this handler is the pending dismiss that showNotification schedules.
	 */
	private Handler dismissHandler = new NotificationHandler(this);
	private Context serviceContext;

	@Override
	protected void onServiceConnected() {
		super.onServiceConnected();
		if (!connected) {
			serviceContext = this;
			configureService();
			connected = true;
		}
	}

	/**
	 * Set up the service.
	 */
	private void configureService() {
		AccessibilityServiceInfo info = new AccessibilityServiceInfo();
		// Only notification state changes are delivered, and a notificationTimeout of 80 ms sets
		// the minimum gap between two such events reaching the service.
		info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
		info.feedbackType = AccessibilityServiceInfo.FEEDBACK_VISUAL;
		info.flags = AccessibilityServiceInfo.DEFAULT;
		info.notificationTimeout = 80;
		setServiceInfo(info);
	}

	/**
	 * Removes the notification view when the service is unbound.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		connected = false;
		removeNotificationView();
		return super.onUnbind(intent);
	}

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		int eventType = event.getEventType();
		Parcelable parcel = event.getParcelableData();
		if (eventType == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED
				&& parcel != null) {
			// Cast the event type to a notification.
			Notification notification = (Notification) parcel;
			// Get the package name for the event.
			String packageName = event.getPackageName().toString();
			if (packageName != null) {
				// Should we display notifications from this application?
				int flags = NotifyAppSettings.getInstance(this).getFlags(
						packageName);

				// Flags 0 means the package is neither shown nor recorded. Bit 4 sends the icon to
				// the bar and bit 2 draws the banner; e.g. flags 6 does both.
				if (flags != 0) {
					Drawable icon = null;
					String label = "";
					// The sender's resources are reached through a package context. Any failure,
					// such as an unknown package or a missing drawable, leaves icon null and label
					// empty, and the notification is still shown.
					try {
						Context pkg = createPackageContext(packageName,
								Context.MODE_PRIVATE);
						Resources res = pkg.getResources();
						icon = res.getDrawable(notification.icon);
						label = res
								.getString(pkg.getApplicationInfo().labelRes);
					} catch (Exception e) {
						// Icon or label unavailable; show the notification
						// without them.
					}

					NotifyAppSettings.getInstance(this).recordNotification(packageName);
					if ((flags & 4) != 0)
						showAppIcon(icon, packageName);
					if ((flags & 2) != 0)
						showNotification(icon, label, notification.tickerText,
								notification.contentIntent);
				}
			}
		}
	}

	@Override
	public void onInterrupt() {
		removeNotificationView();
	}

	private void showAppIcon(Drawable drawable, String packageName) {
		// Nothing happens while the static BarService.instance is null.
		if (BarService.instance != null)
			BarService.instance.setNotificationIcon(drawable, packageName);
	}

	/**
	 * Shows the notification window
	 * 
	 * @param icon
	 * @param label
	 * @param tickerText
	 * @param contentIntent
	 */
	private void showNotification(Drawable icon, CharSequence label,
			CharSequence tickerText, PendingIntent contentIntent) {
		Context context = getApplicationContext();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		// Now do some view configuration.
		if (notificationLayout == null) {
			// Built once and kept even after the view is removed, so the 65 dp height is converted
			// with serviceContext at first use only.
			notificationLayout = new WindowManager.LayoutParams();
			notificationLayout.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			notificationLayout.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			notificationLayout.gravity = Gravity.TOP | Gravity.LEFT;
			notificationLayout.height = Math.round(DensityUtils
					.dpToPx(serviceContext, 65));
			notificationLayout.width = WindowManager.LayoutParams.MATCH_PARENT;
		}

		// Add the view.
		if (notificationView == null) {
			// The view is added only when absent, so repeat notifications replace the banner's
			// contents instead of stacking windows.
			notificationView = LayoutInflater.from(serviceContext).inflate(
					R.layout.layout_wp8_notify, null);
			windowManager.addView(notificationView, notificationLayout);
			notificationView.setOnClickListener(new NotificationClickListener(this));
		}

		// The tag holds the latest PendingIntent, overwriting the one from any earlier
		// notification.
		notificationView.setTag(contentIntent);
		// The background is fully transparent, and the text below is opaque white (-1 is
		// 0xFFFFFFFF).
		notificationView.setBackgroundColor(0x00FFFFFF);

		TextView textLabel = (TextView) notificationView.findViewById(android.R.id.text1);
		textLabel.setText(label);
		textLabel.setTextColor(-1);

		TextView textText = (TextView) notificationView.findViewById(android.R.id.text2);
		textText.setText(tickerText);
		textText.setTextColor(-1);

		ImageView imageView = (ImageView) notificationView.findViewById(android.R.id.icon);
		imageView.setImageDrawable(icon);

		windowManager.updateViewLayout(notificationView, notificationLayout);

		// Schedule the dismiss.
		dismissHandler.removeMessages(1);
		// Any earlier pending dismiss was removed just above, so the banner stays up for the full
		// delay counted from the latest notification.
		dismissHandler.sendEmptyMessageDelayed(1,
						getDismissDelay());
	}

	private int getDismissDelay() {
		// 5000 clamped between 3000 and 10000 always yields 5000 ms.
		return Math.max(Math.min(10000, 5000), 3000);
	}

	/** Layout parameters for creating the window. */
	private WindowManager.LayoutParams notificationLayout;

	/**
	 * Removes the notification view.
	 */
	final void removeNotificationView() {
		// Clearing the field makes the next showNotification inflate and add a fresh view; the
		// layout parameters are kept.
		if (notificationView != null) {
			WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(
					Context.WINDOW_SERVICE);
			windowManager.removeView(notificationView);
			notificationView = null;
		}
	}

}
