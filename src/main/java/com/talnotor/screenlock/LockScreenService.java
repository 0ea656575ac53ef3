/*
 * A background service that replaces the system keyguard with the WPLockAct screen. On creation it
 * disables the keyguard unless a SIM needs a PIN, PUK or network unlock, and it listens for
 * screen, call and system broadcasts. The receivers and runnables share mLockState as a bit set:
 * LOCK_STATE marks a lock due after screen-off, and bit 1 marks a call. mLockRunnable, reached
 * only through the Handler posts in lockStateChange, turns that state into starting the lock
 * activity or unlocking it. Calls dismiss the lock screen, and when a call ends the lock returns
 * if LOCK_STATE is still set.
 */
package com.talnotor.screenlock;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.talnotor.screenlock.provider.LockSetting;
import com.solrano.home.util.LockSoundManager;

import java.lang.reflect.Method;

public class LockScreenService extends Service {
	private static String TAG = "LockScreenService";
    public static final String ACTION_SCREEN_LOCK = "com.talnotor.action.screen.locker";
    public static final String ACTION_SCREEN_UNLOCK = "com.talnotor.action.screen.unlock";

	/**
	 * A screen-on within this many ms of screen-off cancels the pending lock.
	 */
	static final int LOCK_MAX_GAP = 3000;
	/**
	 * Bit set in mLockState once the screen has been off for the lock gap. It makes mLockRunnable
	 * show the lock screen.
	 */
	static final int LOCK_STATE = 0x40000;
	/**
	 * Bit for a call. While it is set, mLockRunnable unlocks instead of locking, and mDelayLock
	 * does nothing.
	 */
	static final int LOCK_STATE_MASK = 1 << 1;
	/**
	 * State value that makes the lock logic here ignore events.
	 */
	static final int LOCK_STATE_DISABLE = -1;
	private int mLockState;

	private KeyguardManager.KeyguardLock mKeyLock;
	private KeyguardManager mKeyManager;
	private LockReceiver mLockReceiver;
	private PhoneReceiver mPhoneReceiver;
	/**
	 * Elapsed realtime of the last screen-off or other-action broadcast. Two branches of
	 * LockReceiver write it.
	 */
	private long mLastTime;
	private String mLastAction = "";
	private Handler mHandler;
	/**
	 * Delay in ms between screen-off and locking: 3000 when the lock-gap setting is on, else 10.
	 * The mode-change broadcast updates it.
	 */
	private long mLockGap;
	
	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter lockfilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		lockfilter.addAction(Intent.ACTION_SCREEN_ON);
		lockfilter.addAction("android.intent.action.ALARM_CHANGED");
		lockfilter.addAction("com.talnotor.screen.LOCK_MODE_CHANGE");
		lockfilter.addAction("android.intent.action.USER_PRESENT");
		lockfilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		lockfilter.addAction(ACTION_SCREEN_UNLOCK);
		LockSetting settings = new LockSetting(this);
		mLockGap = settings.isLockGap()?3000:10;
		mLockReceiver = new LockReceiver();
		registerReceiver(mLockReceiver, lockfilter);

		IntentFilter filter = new IntentFilter("android.intent.action.PHONE_STATE");
		filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		mPhoneReceiver = new PhoneReceiver();
		registerReceiver(mPhoneReceiver, filter);
		
		mHandler = new Handler();
		// Disables the system keyguard at start, unless a SIM is locked.
		disAbleSysScreen(true);
	}
	
	/**
	 * Swaps in a fresh KeyguardLock that disables the system keyguard, re-enabling any earlier one
	 * first so only one is held. fb is true at startup, when a locked SIM leaves the keyguard in
	 * place. It is false on user present, when a still-restricted keyguard also runs mLockRunnable
	 * at once. Failures are ignored.
	 */
	private void disAbleSysScreen(boolean fb){
		if (fb && isSimLock()) {
			return;
		}
		if(mKeyManager == null){
			mKeyManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
		}
		if (!fb && mKeyManager.inKeyguardRestrictedInputMode() ) {
			lockStateChange(0);
		}
		try {
			if (mKeyLock != null) {
				mKeyLock.reenableKeyguard();
				mKeyLock = null;
			}
			mKeyLock = mKeyManager.newKeyguardLock(TAG);
			mKeyLock.disableKeyguard();
		} catch (Exception e) {
		}
	}

	private void lockStateChange(){
		lockStateChange(200);
	}
	
	/**
	 * Debounces mLockRunnable: each call replaces the pending post, so a burst of call-state
	 * changes runs it once.
	 */
	private void lockStateChange(long delay){
		mHandler.removeCallbacks(mLockRunnable);
		mHandler.postDelayed(mLockRunnable, delay);
	}
	
	private void lock(){
		// Closes open system dialogs, then starts the lock activity. NEW_TASK is required when
		// starting from a service, and REORDER_TO_FRONT brings an existing instance forward.
		sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
		Intent mIntent = new Intent(LockScreenService.this,
				WPLockAct.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		try{			
			startActivity(mIntent);
		}catch(ActivityNotFoundException e) {}
	}
	
	private void unLock(){
		// Unlocks through the running activity, if one exists.
		if(WPLockAct.INSTANCE != null){
			WPLockAct.INSTANCE.unLock();
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// The service cannot be bound and is only started.
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		// Sets up lock sounds each time the service is started.
		LockSoundManager.getInstance(this).init();
	}


	@Override
	public void onDestroy() {		
		// Undoes onCreate: unregisters both receivers, hands the keyguard back to the system,
		// drops pending runnables, stops call-state callbacks and frees sounds.
		if(mLockReceiver != null){
			unregisterReceiver(mLockReceiver);
			mLockReceiver = null;
		}
		if(mPhoneReceiver != null){
			unregisterReceiver(mPhoneReceiver);
			mPhoneReceiver = null;
		}
		if(mKeyLock != null){
			mKeyLock.reenableKeyguard();
			mKeyLock = null;
		}
		mHandler.removeCallbacksAndMessages(null);
		TelephonyManager tp = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if(tp != null){
			tp.listen(listener, PhoneStateListener.LISTEN_NONE);
		}
		LockSoundManager.getInstance(this).clear();
		super.onDestroy();
	}

	class LockReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(mLockState == LOCK_STATE_DISABLE){
				return;
			}
			String action = intent.getAction();
			// Screen-off starts the lock timer, and a screen-on within LOCK_MAX_GAP cancels it.
			// With the 3000 ms gap, turning the screen on after 2 s prevents the lock.
			if(Intent.ACTION_SCREEN_OFF.equals(action) || Intent.ACTION_SCREEN_ON.equals(action)){
				long lastTime = SystemClock.elapsedRealtime();
				if(Intent.ACTION_SCREEN_OFF.equals(action)){
					mLastTime = lastTime;
					mHandler.postDelayed(mDelayLock,mLockGap);
				}else{
					if(lastTime - mLastTime <  LOCK_MAX_GAP){
						mHandler.removeCallbacks(mDelayLock);
					}
				} 
			}else if(ACTION_SCREEN_UNLOCK.equals(action)){
				// The unlock broadcast clears the state only when no bit besides LOCK_STATE is
				// set, so a call keeps its bit.
				if( ( mLockState & ~LOCK_STATE) == 0){
					mLockState = 0;
				}
			}else if(Intent.ACTION_USER_PRESENT.equals(action)){
				disAbleSysScreen(false);
			}else if ("com.talnotor.screen.LOCK_MODE_CHANGE".equals(action)){
				mLockGap = intent.getBooleanExtra("value", false)?3000:10;
			}else{				
				// For the alarm-changed and close-dialogs broadcasts, two different actions within
				// 300 ms clear the state and unlock. mLastTime is also written on screen-off, so
				// that time is compared here too.
				long mCurrentTime = SystemClock.elapsedRealtime();
				if(mCurrentTime - mLastTime < 300 && !action.equals(mLastAction)){
					mLockState = 0;
					unLock();
				}
				mLastAction = action;
				mLastTime = mCurrentTime;
			}
		}		
	}

	Runnable mLockRunnable = new Runnable() {
		@Override
		public void run() {
			// The call bit takes priority and unlocks; otherwise LOCK_STATE locks. A state of 0 or
			// the disabled value does nothing.
			if (mLockState == LOCK_STATE_DISABLE || mLockState == 0) {
				return;
			}
			if ((mLockState & (1 << 1)) == (1 << 1)) {
				unLock();
			}else if ((mLockState & LOCK_STATE) == LOCK_STATE) {
				lock();
			} 
		}
	};
	
	Runnable mDelayLock = new Runnable() {
		@Override
		public void run() {
			// Runs mLockGap ms after screen-off. It is skipped during a call; otherwise it marks
			// the lock and runs mLockRunnable at once.
			if((mLockState & (1 << 1)) == 0){
				mLockState |= LOCK_STATE;
				lockStateChange(0);
			}
		}
	};
	
	class PhoneReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {	
			String action = intent.getAction();
			// An outgoing call sets the call bit and unlocks after the 200 ms debounce. Other
			// phone-state broadcasts start call-state listening.
			if(action.equals("android.intent.action.NEW_OUTGOING_CALL")){
				if(mLockState == LOCK_STATE_DISABLE){
					return;
				}
				mLockState |= 2;
				lockStateChange();
			}else{
				TelephonyManager tp = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if(tp != null){
					tp.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
				}
			}
		}
	}
	
	PhoneStateListener listener = new PhoneStateListener() {
		int mPhoneCount =0;
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			// Ringing and off-hook both set the call bit, so the lock screen is dismissed during a
			// call.
			case TelephonyManager.CALL_STATE_OFFHOOK:
				mPhoneCount++;
				mPhoneCount = Math.min(mPhoneCount, 2);
				if(mLockState != LOCK_STATE_DISABLE){
					mLockState |= 2;
					lockStateChange();
				}				
				break;				
			case TelephonyManager.CALL_STATE_RINGING:
				mPhoneCount++;
				mPhoneCount = Math.min(mPhoneCount, 2);
				if(mLockState != LOCK_STATE_DISABLE){
					mLockState |= 2;
					lockStateChange();
				}				
				break;
			// Idle clears the call bit, and the rescheduled mLockRunnable then locks again if
			// LOCK_STATE is still set.
			case TelephonyManager.CALL_STATE_IDLE:
				mPhoneCount = 0;
				mPhoneCount = Math.max(mPhoneCount, 0);
				if(mLockState != LOCK_STATE_DISABLE){
					if(mPhoneCount == 0){
						mLockState &= ~(1<<1);
						lockStateChange();
					}
				}
				break;
			default:
				break;
			}
		}
	};	
	
	/**
	 * Reports whether either SIM slot needs a PIN, PUK or network unlock. It first queries slots 0
	 * and 1 through getSimStateGemini; if that throws, for example because the method is absent,
	 * it falls back to the single getSimState.
	 */
	public boolean isSimLock() {
		boolean mLock = false;
		TelephonyManager mManager =(TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		try {
			int simState0 = getOneSimState(mManager, 0);
			if (simState0 == TelephonyManager.SIM_STATE_NETWORK_LOCKED || simState0 == TelephonyManager.SIM_STATE_PUK_REQUIRED || simState0 == TelephonyManager.SIM_STATE_PIN_REQUIRED) {
				mLock = true;
			} else {
				int simState1 = getOneSimState(mManager, 1);
				if (simState1 == TelephonyManager.SIM_STATE_NETWORK_LOCKED || simState1 == TelephonyManager.SIM_STATE_PUK_REQUIRED || simState1 == TelephonyManager.SIM_STATE_PIN_REQUIRED) {
					mLock = true;
				}
			}
		} catch (Exception e) {
			int simState = mManager.getSimState();
			if (simState == TelephonyManager.SIM_STATE_NETWORK_LOCKED || simState == TelephonyManager.SIM_STATE_PUK_REQUIRED || simState == TelephonyManager.SIM_STATE_PIN_REQUIRED) {
				mLock = true;
			}
		}
		return mLock;
	}
	
	/**
	 * Reads one slot's SIM state by reflection. A null result becomes 0, which matches none of the
	 * locked states checked above.
	 */
	private int getOneSimState(TelephonyManager mManager, int sort) throws Exception {
		Class<?> tmClass = TelephonyManager.class;
		Method method = tmClass.getMethod("getSimStateGemini", new Class[] { int.class });
		Object sim = method.invoke(mManager, sort);
		if (sim != null) {
			return Integer.parseInt(sim.toString());
		} else {
			return 0;
		}
	}
}
