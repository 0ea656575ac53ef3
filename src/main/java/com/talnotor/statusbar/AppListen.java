package com.talnotor.statusbar;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 通知监听的应用. Keeps per package a bit set of what a notification of that package does:
 * 1 counts on its tile, 2 shows a popup, 4 puts an icon in the status bar, 8 shows on the lock
 * screen. update() changes the flags in memory, store() saves them. countNotice/clearNotice keep
 * the number of notices per package and tell the listeners.
 */
public class AppListen {

	public interface OnNoticeChangeListener {
		/**
		 * @param notifyId the package's notice count, 0 after it was cleared
		 * @param pkg the package
		 * @param type the package's flags
		 */
		void onNoticeChange(int notifyId, String pkg, int type);
	}

	private static final String PREF_NAME = "app_listen";
	private static AppListen INSTANCE;

	private final SharedPreferences mPref;
	private final HashMap<String, Integer> mFlags = new HashMap<String, Integer>();
	private final HashMap<String, Integer> mNotices = new HashMap<String, Integer>();
	private final ArrayList<OnNoticeChangeListener> mListeners = new ArrayList<OnNoticeChangeListener>();
	private final ArrayList<String> mListenPkgs = new ArrayList<String>();

	private AppListen(Context context) {
		mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> e : mPref.getAll().entrySet()) {
			if (e.getValue() instanceof Integer) {
				mFlags.put(e.getKey(), (Integer) e.getValue());
			}
		}
	}

	public static synchronized AppListen getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new AppListen(context);
		}
		return INSTANCE;
	}

	/** the flags of pkg, 0 when it is not listened to */
	public synchronized int get(String pkg) {
		Integer v = mFlags.get(pkg);
		return v == null ? 0 : v;
	}

	/** true when pkg has any flag */
	public synchronized boolean contains(String pkg) {
		return get(pkg) != 0;
	}

	public synchronized void update(String pkg, int value) {
		if (value == 0) {
			mFlags.remove(pkg);
		} else {
			mFlags.put(pkg, value);
		}
	}

	/** saves the flags set with update() */
	public synchronized void store() {
		SharedPreferences.Editor edit = mPref.edit().clear();
		for (Map.Entry<String, Integer> e : mFlags.entrySet()) {
			edit.putInt(e.getKey(), e.getValue());
		}
		edit.commit();
	}

	/** one more notice of pkg */
	public void countNotice(String pkg) {
		int count;
		synchronized (this) {
			Integer c = mNotices.get(pkg);
			count = c == null ? 1 : c + 1;
			mNotices.put(pkg, count);
		}
		notifyChange(count, pkg);
	}

	/** the notices of pkg were seen */
	public void clearNotice(String pkg) {
		synchronized (this) {
			if (mNotices.remove(pkg) == null) {
				return;
			}
		}
		notifyChange(0, pkg);
	}

	/**
	 * @param pkg only notices of this package are told, null for all
	 */
	public synchronized void addNoticeListener(OnNoticeChangeListener l, String pkg) {
		int i = mListeners.indexOf(l);
		if (i >= 0) {
			mListenPkgs.set(i, pkg);
		} else {
			mListeners.add(l);
			mListenPkgs.add(pkg);
		}
	}

	public synchronized void removeNoticeListener(OnNoticeChangeListener l) {
		int i = mListeners.indexOf(l);
		if (i >= 0) {
			mListeners.remove(i);
			mListenPkgs.remove(i);
		}
	}

	private void notifyChange(int count, String pkg) {
		ArrayList<OnNoticeChangeListener> ls = new ArrayList<OnNoticeChangeListener>();
		int flags;
		synchronized (this) {
			for (int i = 0; i < mListeners.size(); i++) {
				String p = mListenPkgs.get(i);
				if (p == null || p.equals(pkg)) {
					ls.add(mListeners.get(i));
				}
			}
			flags = get(pkg);
		}
		for (OnNoticeChangeListener l : ls) {
			l.onNoticeChange(count, pkg, flags);
		}
	}
}
