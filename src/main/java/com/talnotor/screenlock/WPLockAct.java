/*
 * Shows a lock screen by inflating a theme layout chosen from stored settings and placing it
 * inside a full-screen overlay window added through the WindowManager. The activity moves between
 * a shown and a hidden state through mIsLockOperate: onResume runs onLockShow while the flag is
 * true, and unLock calls onLockHide, which sets it again, then detaches the overlay content and
 * sends the task to the back. When a password is stored, a keypad checks input, counts errors and
 * can open a forget-password panel; with smart unlock on, the proximity sensor can trigger a
 * scroll unlock. Call, message and app-notice listeners feed counts and icons into the
 * notification view, and a handler refreshes the clock on each minute boundary.
 */
package com.talnotor.screenlock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talnotor.screenlock.provider.LockSetting;
import com.talnotor.statusbar.AppListen;
import com.solrano.home.R;
import com.solrano.home.receiver.LauncherNotificationManager;
import com.solrano.home.util.BitmapCache;
import com.solrano.home.util.LockSoundManager;
import com.solrano.home.view.AlphaLayout;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class WPLockAct extends Activity implements
		LauncherNotificationManager.MessageReceiveListener,
		LauncherNotificationManager.CallReceiveListener, AppListen.OnNoticeChangeListener,SensorEventListener{

	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive.
	 */
	public static WPLockAct INSTANCE;

	/**
	 * mRoot is the FrameLayout added directly to the WindowManager; mRootView is the inflated
	 * theme layout placed inside it.
	 */
	private ViewGroup mRoot, mRootView;

	private Handler mHandler = new Handler();
	private LockLayout lockview;
	private NotifyView mNotifyView;
	public LockSetting mSettings;
	private String mLockKey;
	private ViewGroup mForgetView;
	private LauncherNotificationManager mLauncherNotificationManager = null;
	private PowerManager mPowerManager;
	/**
	 * True while the lock is hidden and the next onResume must run onLockShow; onLockShow clears
	 * it and onLockHide sets it again.
	 */
	private boolean mIsLockOperate;

	public int screenWidth, screenHeight;

	private SensorManager sensorManager;
	private Sensor       mSensor;
	/**
	 * Background handed to lockview through setTheme; rotated 0 degrees in portrait and -90
	 * otherwise.
	 */
	private RotateDrawable mBackDrawable;
	/**
	 * lastModified time of the "lockbg" file last loaded, or -1 when the default resource is used,
	 * so initLockBack can skip an unchanged file.
	 */
	private long           mLastBackBitTime;
	public Bitmap          mBitmap;
	float 				   mDensity;
	
	private KeyboardControl mKC;
	
	private long lastTimetamp = 0;
	private float lastValue = -20;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		 // requestWindowFeature has to run before any content is set, so the window setup comes
		 // ahead of super.onCreate and inflation.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	
		if(Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
		}
		
		super.onCreate(savedInstanceState);
		mSettings=new LockSetting(this);
		INSTANCE = this;
		
		// Kept so onNewIntent can tell whether the selected theme changed since this instance was
		// created.
		mLastLayoutId = getLayoutId();
		mRootView= (ViewGroup) LayoutInflater.from(this).inflate(mLastLayoutId, null);
		mPowerManager = (PowerManager) getSystemService(Service.POWER_SERVICE);
		
		
		managerViews(true);
		
		mBackDrawable = new RotateDrawable();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		setupViews();
		initLockBack();
		// Starts true so the first onResume performs a full onLockShow.
		mIsLockOperate = true;
		lockview.setTheme(mBackDrawable, mSettings.getThemeLockColor());
		
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Null on devices without a proximity sensor; registering and unregistering both check for
		// that.
		mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	}

	/**
	 * With add true, creates the overlay FrameLayout once, attaches the theme layout if detached,
	 * and shows it. With add false, hides mRoot and detaches the theme layout but leaves mRoot in
	 * the WindowManager until onDestroy removes it. TYPE_APPLICATION_OVERLAY is used from API 26
	 * because TYPE_PHONE is not permitted there.
	 */
	void managerViews (boolean add) {
		if (add) {
			if (mRoot == null) {
				mRoot = new FrameLayout(getApplicationContext());
				WindowManager.LayoutParams lp= new WindowManager.LayoutParams();
				lp.format= PixelFormat.RGBA_8888;
				lp.type= Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
				lp.gravity= Gravity.TOP|Gravity.LEFT;
				lp.flags= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN 
							|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
							|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				lp.x= 0; lp.y= 0; lp.width= ViewGroup.LayoutParams.MATCH_PARENT;
				lp.height= ViewGroup.LayoutParams.MATCH_PARENT;
				WindowManager wm = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
				wm.addView(mRoot, lp);
			}
				
			// Adding a view that already has a parent throws, so repeated show calls only attach
			// mRootView when it is free.
			if (mRootView.getParent() == null) {
					FrameLayout.LayoutParams flp= new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					mRoot.addView(mRootView, flp);
			}
			mRoot.setVisibility(View.VISIBLE);
			mRootView.requestFocus();
		} else {
			if (mRoot != null) {
				mRoot.setVisibility(View.GONE);
				mRoot.removeView(mRootView);
			}
		}
	}
	@Override
	public void onAttachedToWindow() {
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Navigation, call, camera, menu, home and back keys are consumed by returning true so
		// they never reach the activity; all other keys go to the default handling.
		int keyCode= event.getKeyCode();
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_CAMERA:
				case KeyEvent.KEYCODE_DPAD_DOWN:
					case KeyEvent.KEYCODE_DPAD_LEFT:
						case KeyEvent.KEYCODE_DPAD_RIGHT:
							case KeyEvent.KEYCODE_DPAD_CENTER:
								case KeyEvent.KEYCODE_MENU:
									case KeyEvent.KEYCODE_ENDCALL:
										case KeyEvent.KEYCODE_HOME:
											case KeyEvent.KEYCODE_BACK:
												case KeyEvent.KEYCODE_CALL:
															return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	private void setupViews() {
		lockview = (LockLayout) mRootView.findViewById(R.id.main);
		lockview.setListenerAct(this);
		
		mLockKey = mSettings.getPwd();
		
		mNotifyView=(NotifyView) mRootView.findViewById(R.id.layout_notice);
		// Listeners are registered once per instance and removed again in onDestroy.
		if (mLauncherNotificationManager == null) {
			mLauncherNotificationManager = LauncherNotificationManager
					.getInstance();
			mLauncherNotificationManager.setCallReceiveListener(this);
			mLauncherNotificationManager.setMessageReceiveListener(this);
		}
		checkKeyboard();
	}
	
	/**
	 * Keeps the keypad in step with the password, using a child count of 2 on lockview to mean the
	 * keypad sits at index 1. A password with no keypad adds one; no password with a keypad
	 * removes index 1 and drops mKC; the other two combinations change nothing. Example: after the
	 * password is cleared and onNewIntent runs this, lock and b are both true, so the keypad is
	 * removed.
	 */
	private void checkKeyboard () {
		boolean lock= TextUtils.isEmpty(mLockKey), b= lockview.getChildCount() == 2;
		if (!lock && !b) {
				mKC= new KeyboardControl(this, mSettings.getThemeColor());
				mKC.setHitText(getString(R.string.lock_input_hit));
				mKC.setOnKeyBoardEvent(mKeyboardEvent);
				lockview.addView(mKC.getView());
		} else if (lock && b) {
			lockview.removeViewAt(1);
			mKC= null;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mBackDrawable.setRotate((newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) ? 0 : -90);
	}
	
	KeyboardControl.OnKeyboardEvent mKeyboardEvent= new KeyboardControl.OnKeyboardEvent() {
		
		// Only ever incremented, so failures accumulate across lock sessions of the same instance.
		private int mErrorCount;
		@Override
		public boolean onInputOk(KeyboardControl kc, String pwd, boolean isButton) {
			boolean result = false;
			// On a match, child 0 slides up by its screen y plus its height and child 1 slides
			// down by the screen height minus its y; fillAfter keeps both off-screen until
			// unLock's delayed task clears the animations. Example: child 0 at y 100 with height
			// 400 moves by -500.
			if (mLockKey.equals(pwd)) {
				int[] loc=new int[2];
				TranslateAnimation move = null;
				View v= lockview.getChildAt(0);
				v.getLocationOnScreen(loc);
				move=new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0,Animation.ABSOLUTE,-loc[1]-v.getMeasuredHeight());
				move.setDuration(250);
				move.setFillAfter(true);
				v.startAnimation(move);							
				
				v= lockview.getChildAt(1);
				v.getLocationOnScreen(loc);
				move=new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0,Animation.ABSOLUTE,getResources().getDisplayMetrics().heightPixels-loc[1]);
				move.setDuration(250);
				move.setFillAfter(true);
				v.startAnimation(move);	
				
				// unLock waits 250 ms so the slide animations finish first.
				lockview.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						unLock();						
					}
				}, 250);
				
				result = true;
				
			} else if (isButton || mLockKey.length() <= pwd.length()) {
				mErrorCount++;
				kc.setErrorText(getString(R.string.lock_input_error));
				// From the sixth error on, the forget option appears and lockview scrolls by its
				// height minus the height of child 0.
				if (mErrorCount > 5) {
					kc.showForgetFunction();
					lockview.scrollTo(0, lockview.getHeight()-lockview.getChildAt(0).getHeight());
				}
			}
			return result;
		}
		
		@Override
		public void onForgetPwd(KeyboardControl kc) {
			// The forget panel is inflated and wired once, then attached to mRoot only if it is
			// not already attached.
			if (mForgetView == null) {
				mForgetView= (ViewGroup) LayoutInflater.from(WPLockAct.this).inflate(R.layout.layout_lock_forget, null);
				setupForgetViews();
			}
			if (mForgetView.getParent() == null) {
				mRoot.addView(mForgetView);
			}
		}
		
		@Override
		public void onEmergencyCall(KeyboardControl kc) {
			
		}
	};
	
	/**
	 * In the forget panel, child 0 holds the options and child 1 the popup; btn1 and btn3 open the
	 * popup, pop_btn returns to the options, and btn4 closes the panel. btn1 is hidden when no
	 * recovery email is stored.
	 */
	private void setupForgetViews () {
		OnClickListener click= new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn1:
					showPopHit(R.string.lock_forget_email, R.string.lock_pop_email, true);
					break;
				
				case R.id.btn3:
					
					showPopHit(R.string.lock_forget_uninstall, R.string.lock_pop_uninstall, false);
					break;
				
				case R.id.btn4:
					mRoot.removeView(mForgetView);
					break; 
					
				case R.id.pop_btn:
					mForgetView.getChildAt(0).setVisibility(View.VISIBLE);
					mForgetView.getChildAt(1).setVisibility(View.GONE);
					break;
				}
			}
		};
		
		View v= mForgetView.findViewById(R.id.btn1);
		v.setOnClickListener(click);
		mForgetView.findViewById(R.id.btn2).setOnClickListener(click);
		mForgetView.findViewById(R.id.btn3).setOnClickListener(click);
		mForgetView.findViewById(R.id.btn4).setOnClickListener(click);
		mForgetView.findViewById(R.id.pop_btn).setOnClickListener(click);
		
		if (TextUtils.isEmpty(mSettings.getPwdEmail())) {
			v.setVisibility(View.GONE);
		}
	}
	
	/**
	 * When func is true, the message resource is a format string filled with the stored email.
	 * Lookups go through mRoot, which holds the forget panel.
	 */
	public void showPopHit (int title, int msg, boolean func) {
		mForgetView.getChildAt(0).setVisibility(View.GONE);
		mForgetView.getChildAt(1).setVisibility(View.VISIBLE);
		((TextView)mRoot.findViewById(R.id.pop_title)).setText(title);
		String str= getString(msg);
		if (func) {
			str= String.format(str, mSettings.getPwdEmail());
		}
		((TextView)mRoot.findViewById(R.id.pop_msg)).setText(str);
	}

	int mLastLayoutId;
	/**
	 * Theme numbers 2 to 5 map to their own layouts; any other stored value falls back to
	 * act_wplock1.
	 */
	private int getLayoutId() {
		int lockThemeId;
		LockSetting setting = new LockSetting(this);
		lockThemeId = setting.getLockTheme();
		if (lockThemeId == 2) {
			lockThemeId = R.layout.act_wplock2;
		} else if (lockThemeId == 3) {
			lockThemeId = R.layout.act_wplock3;
		} else if (lockThemeId == 4) {
			lockThemeId = R.layout.act_wplock4;
		} else if (lockThemeId == 5) {
			lockThemeId = R.layout.act_wplock5;
		} else {
			lockThemeId = R.layout.act_wplock1;
		}
		return lockThemeId;
	}

	/**
	 * Index 1 of the notify view carries missed calls and index 0 unread messages; onLockHide uses
	 * the same indexes to choose the dialer or messaging.
	 */
	private void setMissMsg() {
		int missCallCount = mLauncherNotificationManager.getMissedCall();
		mNotifyView.updateMissCall(1, missCallCount);
		int unReadCount = mLauncherNotificationManager.getUnReadMsg();
		mNotifyView.updateMissCall(0, unReadCount);

	}

	/**
	 * Without a "lockbg" file, the default resource is loaded at screen size; with one, the file
	 * is reloaded only when its lastModified differs from the last load. Both use the "WPLockAct"
	 * cache key that onStop and onDestroy release, and a load failure leaves the previous bitmap
	 * in place.
	 */
	private void initLockBack() {
		File file = new File(getFilesDir(), "lockbg");
		DisplayMetrics dis = getResources().getDisplayMetrics();
		mDensity = dis.density;
		String key= "WPLockAct";
		if (!file.exists()) {
			mLastBackBitTime= -1;
			mBitmap= BitmapCache.getBitmapResource(this, key, R.drawable.lock_bg_default, screenWidth, screenHeight, 0);
			if (mBitmap != null) {
				mBackDrawable.setBitmap(mBitmap);
			}

		} else {
			long last = file.lastModified();
			if (last != mLastBackBitTime) {
				mLastBackBitTime = last;
				try {
					mBitmap=BitmapCache.getBitmap(key, getFilesDir() + "/lockbg", screenWidth, screenHeight, 0, true);
					if (mBitmap != null) {
						mBackDrawable.setBitmap(mBitmap);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void finish() {
		// Finishing without a window transition animation.
		overridePendingTransition(0, 0);
		super.finish();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// When focus is lost, collapse is looked up by reflection on the "statusbar" service and
		// invoked; any failure is ignored.
		Object statusBar = getSystemService("statusbar");
		if (!hasFocus && statusBar != null) {
			try {
				Method collapse = statusBar.getClass().getMethod("collapse");
				if (collapse != null) {
					collapse.invoke(statusBar);
				}
			} catch (Exception e) {
			}

		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initLockBack();
		mLockKey = mSettings.getPwd();
		int lastLockId = getLayoutId();
		if (lastLockId == mLastLayoutId) {
			View view = lockview.getChildAt(0);
			if (view instanceof AlphaLayout) {
				((AlphaLayout) view).setAlpha(255);
			}
			checkKeyboard();
			lockview.setTheme(mBackDrawable, mSettings.getThemeLockColor());
		} else {
			finish();
			startActivity(new Intent(this, WPLockAct.class));
		}
	}

	/**
	 * Returns the top activity of the most recent task and expects getRunningTasks to return at
	 * least one entry.
	 */
	ComponentName getTopComponent() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> list = am.getRunningTasks(1);
		RunningTaskInfo info = list.get(0);
		return info.topActivity;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// A hidden lock gets a full show; otherwise only the clock updates are restarted.
		if (mIsLockOperate) {
			onLockShow();
		} else {
			mHandler.postDelayed(mTimeRunnable, 100);
		}
		boolean isScreenActive = mPowerManager.isScreenOn();
		// The sensor is registered only with the screen on and smart unlock enabled; 400 is passed
		// as the sampling period in microseconds.
		if((mSensor != null) && isScreenActive && mSettings.isSmartUnlock()){
		 sensorManager.registerListener(this, mSensor,
		 400);
		}
	}

	@Override
	protected void onStop() {
		// Cached bitmaps are released here, which is why onLockShow reloads the background when
		// the bitmap is recycled; a non-idle phone (ringing or off-hook) unlocks immediately.
		super.onStop();
		
		 if(mSensor != null)
			sensorManager.unregisterListener(this );
		
		BitmapCache.destoryOneActivity("WPLockAct");
		boolean isScreenActive = mPowerManager.isScreenOn();
		if (isCallState()) {
			unLock();
		} else if (!isScreenActive && mIsLockOperate && !mIsLockOperate) {
			
			mHandler.removeCallbacks(mTimeRunnable);
		}
	}

	public boolean isCallState() {
		TelephonyManager localCall = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (localCall.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears every pending clock, call and sensor task before the overlay is removed from the
		// WindowManager.
		mHandler.removeCallbacksAndMessages(null);
		INSTANCE = null;
		mLauncherNotificationManager.removeListener(this);
		if (mBackDrawable != null) {
			lockview.setTheme(null, 0);
			mBackDrawable = null;
		}
		if (mRoot != null) {
			WindowManager wm = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			wm.removeView(mRoot);
			mRoot= null;
		}
		BitmapCache.destoryOneActivity("WPLockAct");
	}

	/**
	 * Order matters: restore a recycled background, refresh counts, reattach the overlay, clear
	 * the flag, undo any scroll and fill-after animations left by the last unlock, then start the
	 * clock, broadcast, play the lock sound unless isLockGap is set, and register for notices.
	 */
	void onLockShow() {
		if (mBitmap == null || mBitmap.isRecycled()) {
			initLockBack();
			lockview.setTheme(mBackDrawable, mSettings.getThemeLockColor());
		}
		setMissMsg();
		managerViews(true);
		mIsLockOperate = false;
		
		lockview.restScroll();
		lockview.getChildAt(0).clearAnimation();
		if (lockview.getChildCount() > 1) lockview.getChildAt(1).clearAnimation();
		// Despite its name, isHorizontal is true in portrait, which selects rotation 0.
		boolean isHorizontal = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		mBackDrawable.setRotate(isHorizontal ? 0 : -90);
		mHandler.postDelayed(mTimeRunnable, 100);
		Intent lockReceiverIntent = new Intent(
				"com.talnotor.activity.launcher");
		lockReceiverIntent.putExtra("act_extra", 1);
		sendBroadcast(lockReceiverIntent);
		if (!mSettings.isLockGap()) {
			LockSoundManager.getInstance(this).playLockSound();
		}
		AppListen.getInstance(this).addNoticeListener(this, null);
	}

	void onLockHide() {
		mIsLockOperate = true;
		mHandler.removeCallbacks(mTimeRunnable);
		if (mForgetView != null && mForgetView.getParent() != null) {
			mRoot.removeView(mForgetView);
		}
		
		Intent lockReceiverIntent = new Intent(
				"com.talnotor.launcher.activity.changed");
		lockReceiverIntent.putExtra("act_extra", 1);
		sendBroadcast(lockReceiverIntent);

		LockSoundManager.getInstance(this).playUnLockSound();
		AppListen.getInstance(this).removeNoticeListener(this);

		// If the first touch of the unlock gesture landed on a notify item, the matching target
		// opens: index 0 messaging, index 1 the dialer, and any other index the launch intent of
		// that item's package after its notice is cleared.
		View v = mNotifyView.getTouchView(lockview.mFirstX, lockview.mFirstY);
		if (v != null) {
			int i = mNotifyView.indexOfChild(v);
			Intent intent = null;

			if (i == 0) {
				intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setType("vnd.android-dir/mms-sms");
			} else if (i == 1) {
				intent = new Intent();
				intent.setAction(Intent.ACTION_CALL_BUTTON);
			} else {

				String pkg = mNotifyView.getTouchPagage(v);
				if (pkg != null) {
					AppListen.getInstance(this).clearNotice(pkg);
					intent = getPackageManager().getLaunchIntentForPackage(pkg);
					if (intent != null) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
					}
				}
			}

			// A launch failure is only logged, so the unlock still completes.
			if (intent != null) {
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * After hiding and sending the task back, the content is detached; 500 ms later scroll,
	 * animations and the keypad's forget option are reset so the next show starts clean.
	 */
	void unLock() {
		onLockHide();
		try {
			moveTaskToBack(true);
		} catch (NullPointerException e) {
		}

		managerViews(false);
		sendBroadcast(new Intent("com.talnotor.action.screen.unlock"));
		lockview.postDelayed(
				new Runnable() {
					
					@Override
					public void run() {
						lockview.restScroll();
						lockview.getChildAt(0).clearAnimation();
						if (lockview.getChildCount() > 1) lockview.getChildAt(1).clearAnimation();
						if (mKC != null)  {
							mKC.hideForgetFunction();
						}
					}
				}, 500);
	}

	@Override
	public void onCallReceive(int missedCallCount, String phoneNumber) {
		// The delayed task reads the missed-call count from the manager rather than using the
		// count passed in here.
		mHandler.postDelayed(mOnCallReceive, 1000);
	}
	
	@Override
	public void onCallIncoming(String numbers) {
		
	}

	private Runnable mOnCallReceive = new Runnable() {

		@Override
		public void run() {
			int missCallCount = mLauncherNotificationManager.getMissedCall();

			mNotifyView.updateMissCall(1, missCallCount);

		}

	};

	@Override
	public void onMessageReceive(int unreadCount, String fromNumber) {
		mNotifyView.updateMissCall(0, unreadCount);
	}

	/**
	 * Updates the clock and reschedules for the next minute boundary. Example: with
	 * currentTimeMillis % 60000 at 45000, the next run comes in 15000 ms. onLockHide removes it to
	 * stop the loop.
	 */
	private Runnable mTimeRunnable = new Runnable() {

		@Override
		public void run() {
			if (lockview != null) {
				lockview.updateTime();
				mHandler.postDelayed(mTimeRunnable, 60000 - System.currentTimeMillis() % 60000);
			}
		}

	};

	@Override
	public void onNoticeChange(int notifyId, String packageName,  int type) {
		// Only notices whose type has bit 8 set update the notify view.
		if ((type & 8)!=0&&mNotifyView != null) {
			mNotifyView.updateNotice(notifyId, packageName);
		}
	}

	/**
	 * Cancels any pending sensor unlock and stops sensor events; nothing registers again until the
	 * next onResume.
	 */
	public void removeSensor(){
		lastValue = -20;
		if(mSensor != null){
		mHandler.removeCallbacks(unLockRunnable);	
		sensorManager.unregisterListener(this);
		}	
	}
			
	
	private Runnable unLockRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Removing the sensor after the scroll unlock stops it from firing again.
			lockview.scrollUnlock();
			removeSensor();
		}
	};
	
	// Proximity sensor: unlock shortly after the sensor reports something far away
	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0] is the measured distance; above 0.5 an unlock is scheduled in 300 ms, and a
		// near reading before then calls removeSensor, which cancels it. Example: 5.0 followed by
		// 0.0 within 300 ms gives no unlock.
		if(event.values[0] > 0.5f){
			mHandler.postDelayed(unLockRunnable, 300);
		}else{
			removeSensor();
		}
	
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}
