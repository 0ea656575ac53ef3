package com.solrano.home.receiver;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.solrano.home.AnallApp;

import java.util.ArrayList;

/**
 * 未读短信和未接来电的计数。监视短信库和通话记录, 有新的未读短信或未接来电时通知监听者
 * (桌面的短信/电话磁贴、锁屏); 来电响铃时也通知。回调都在主线程。
 */
public class LauncherNotificationManager {

	/** 未读短信变化的监听 */
	public interface MessageReceiveListener {
		/**
		 * @param unReadCount
		 *            未读短信条数
		 * @param msgBody
		 *            最新一条未读短信的内容
		 */
		void onMessageReceive(int unReadCount, String msgBody);
	}

	/** 未接来电和来电的监听 */
	public interface CallReceiveListener {
		/**
		 * @param missedCall
		 *            未接来电个数
		 * @param phoneNum
		 *            最新一个未接来电的号码
		 */
		void onCallReceive(int missedCall, String phoneNum);

		/** 来电响铃 */
		void onCallIncoming(String phoneNum);
	}

	private static final Uri SMS_URI = Uri.parse("content://sms");
	private static final Uri SMS_INBOX_URI = Uri.parse("content://sms/inbox");

	private static LauncherNotificationManager sInstance;

	private final Context mContext;
	private final ArrayList<MessageReceiveListener> mMessageListeners = new ArrayList<MessageReceiveListener>();
	private final ArrayList<CallReceiveListener> mCallListeners = new ArrayList<CallReceiveListener>();
	private int mLastUnRead;
	private int mLastMissed;

	public static synchronized LauncherNotificationManager getInstance() {
		if (sInstance == null) {
			sInstance = new LauncherNotificationManager(AnallApp.getInstance());
		}
		return sInstance;
	}

	private LauncherNotificationManager(Context context) {
		mContext = context.getApplicationContext();
		mLastUnRead = getUnReadMsg();
		mLastMissed = getMissedCall();
		Handler handler = new Handler(Looper.getMainLooper());
		ContentResolver resolver = mContext.getContentResolver();
		// 系统没有短信库或通话记录库时注册会被拒绝 (SecurityException)
		try {
			resolver.registerContentObserver(SMS_URI, true, new ContentObserver(
					handler) {
				@Override
				public void onChange(boolean selfChange) {
					onSmsChange();
				}
			});
		} catch (SecurityException e) {
		}
		try {
			resolver.registerContentObserver(CallLog.Calls.CONTENT_URI, true,
					new ContentObserver(handler) {
						@Override
						public void onChange(boolean selfChange) {
							onCallLogChange();
						}
					});
		} catch (SecurityException e) {
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listenCallState();
			}
		});
	}

	/** 加一个未接来电监听 (同一个只加一次) */
	public synchronized void setCallReceiveListener(CallReceiveListener listener) {
		if (listener != null && !mCallListeners.contains(listener)) {
			mCallListeners.add(listener);
		}
	}

	/** 加一个未读短信监听 (同一个只加一次) */
	public synchronized void setMessageReceiveListener(
			MessageReceiveListener listener) {
		if (listener != null && !mMessageListeners.contains(listener)) {
			mMessageListeners.add(listener);
		}
	}

	/** 去掉 listener 的全部监听 */
	public synchronized void removeListener(Object listener) {
		mMessageListeners.remove(listener);
		mCallListeners.remove(listener);
	}

	/** 收件箱里未读短信的条数 */
	public int getUnReadMsg() {
		return count(SMS_INBOX_URI, "read = ?", new String[] { "0" });
	}

	/** 通话记录里新的未接来电个数 */
	public int getMissedCall() {
		return count(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + " = ? AND "
				+ CallLog.Calls.NEW + " = ?",
				new String[] { String.valueOf(CallLog.Calls.MISSED_TYPE), "1" });
	}

	private int count(Uri uri, String selection, String[] args) {
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(uri,
					new String[] { "_id" }, selection, args, null);
			return cursor == null ? 0 : cursor.getCount();
		} catch (Exception e) {
			// 没有读短信/通话记录的权限, 或系统没有这个库
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** 最新一条符合条件的记录的 column 列 */
	private String latest(Uri uri, String column, String selection,
			String[] args, String dateColumn) {
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(uri,
					new String[] { column }, selection, args, dateColumn + " DESC");
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	private void onSmsChange() {
		int unRead = getUnReadMsg();
		if (unRead == mLastUnRead) {
			return;
		}
		boolean more = unRead > mLastUnRead;
		mLastUnRead = unRead;
		String body = more ? latest(SMS_INBOX_URI, "body", "read = ?",
				new String[] { "0" }, "date") : null;
		ArrayList<MessageReceiveListener> listeners;
		synchronized (this) {
			listeners = new ArrayList<MessageReceiveListener>(mMessageListeners);
		}
		for (MessageReceiveListener listener : listeners) {
			listener.onMessageReceive(unRead, body);
		}
	}

	private void onCallLogChange() {
		int missed = getMissedCall();
		if (missed == mLastMissed) {
			return;
		}
		boolean more = missed > mLastMissed;
		mLastMissed = missed;
		String number = more ? latest(CallLog.Calls.CONTENT_URI,
				CallLog.Calls.NUMBER, CallLog.Calls.TYPE + " = ?",
				new String[] { String.valueOf(CallLog.Calls.MISSED_TYPE) },
				CallLog.Calls.DATE) : null;
		ArrayList<CallReceiveListener> listeners;
		synchronized (this) {
			listeners = new ArrayList<CallReceiveListener>(mCallListeners);
		}
		for (CallReceiveListener listener : listeners) {
			listener.onCallReceive(missed, number);
		}
	}

	/** 来电响铃时通知 onCallIncoming */
	private void listenCallState() {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return;
		}
		try {
			tm.listen(new PhoneStateListener() {
				@Override
				public void onCallStateChanged(int state, String incomingNumber) {
					if (state == TelephonyManager.CALL_STATE_RINGING) {
						ArrayList<CallReceiveListener> listeners;
						synchronized (LauncherNotificationManager.this) {
							listeners = new ArrayList<CallReceiveListener>(
									mCallListeners);
						}
						for (CallReceiveListener listener : listeners) {
							listener.onCallIncoming(incomingNumber);
						}
					}
				}
			}, PhoneStateListener.LISTEN_CALL_STATE);
		} catch (SecurityException e) {
		}
	}
}
