package com.talnotor.screenlock.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrano.home.cfg.BaseSetting;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * 锁屏设置. Lives in the default SharedPreferences with the other settings, so the keys are
 * unique across all BaseSetting subclasses. "lockeygap" is also watched by the launcher.
 */
public class LockSetting extends BaseSetting {
	public static final String KEY_LOCK_GAP = "lockeygap";// 延迟锁屏
	public static final String KEY_LOCK_PWD = "LockPwd";// 锁屏密码
	public static final String KEY_LOCK_PWD_EMAIL = "LockPwdEmail";// 找回密码邮箱
	public static final String KEY_LOCK_LAST_EMAIL = "LockLastEmail";// 上次输入的邮箱
	public static final String KEY_LOCK_THEME = "LockTheme";// 锁屏样式 1..5
	public static final String KEY_LOCK_COLOR = "ThemeLockColor";// 锁屏文字颜色
	public static final String KEY_LOCK_BG = "ThemeLockBg";// 锁屏壁纸
	public static final String KEY_SMART_UNLOCK = "SmartUnlock";// 智能解锁
	public static final String KEY_RESTART_SHOW = "LockRestartShow";// 开机显示锁屏
	public static final String KEY_LOCK_SOUND = "LockSound";// 锁屏声音
	public static final String KEY_UNLOCK_SOUND = "UnLockSound";// 解锁声音

	public LockSetting(Context context) {
		super(context);
	}

	/** 锁屏文字颜色, white until one is chosen */
	public int getThemeLockColor() {
		return mPreference.getInt(KEY_LOCK_COLOR, 0xFFFFFFFF);
	}

	/** 锁屏壁纸编号, 0 is the default picture */
	public int getThemeLockBg() {
		return mPreference.getInt(KEY_LOCK_BG, 0);
	}

	/** "" when no password is set */
	public String getPwd() {
		return mPreference.getString(KEY_LOCK_PWD, "");
	}

	public void setPwd(String pwd) {
		mPreference.edit().putString(KEY_LOCK_PWD, pwd).commit();
	}

	public String getPwdEmail() {
		return mPreference.getString(KEY_LOCK_PWD_EMAIL, "");
	}

	public void setPwdEmail(String email) {
		mPreference.edit().putString(KEY_LOCK_PWD_EMAIL, email).commit();
	}

	public String getLastEmail() {
		return mPreference.getString(KEY_LOCK_LAST_EMAIL, "");
	}

	public void setLastEmail(String email) {
		mPreference.edit().putString(KEY_LOCK_LAST_EMAIL, email).commit();
	}

	/** 1..5, picks act_wplock1..5 */
	public int getLockTheme() {
		return mPreference.getInt(KEY_LOCK_THEME, 1);
	}

	public boolean isSmartUnlock() {
		return mPreference.getBoolean(KEY_SMART_UNLOCK, false);
	}

	/** true locks 3 s after the screen goes off instead of at once */
	public boolean isLockGap() {
		return mPreference.getBoolean(KEY_LOCK_GAP, false);
	}

	public boolean getShowLockscreenRestart() {
		return mPreference.getBoolean(KEY_RESTART_SHOW, false);
	}

	public void setShowLockscreenRestart(boolean show) {
		mPreference.edit().putBoolean(KEY_RESTART_SHOW, show).commit();
	}

	/** null or "none" is silent, "sound_N" a built-in sound, anything else a file path */
	public String getLockSoundPath() {
		return mPreference.getString(KEY_LOCK_SOUND, "none");
	}

	public String getUnLockSoundPath() {
		return mPreference.getString(KEY_UNLOCK_SOUND, "none");
	}

	/**
	 * Keep the order and count in step with write().
	 */
	@Override
	public SharedPreferences.Editor read(DataInput dis, int version) throws IOException {
		SharedPreferences.Editor edit = mPreference.edit();
		edit.putInt(KEY_LOCK_COLOR, dis.readInt());
		edit.putInt(KEY_LOCK_THEME, dis.readInt());
		edit.putInt(KEY_LOCK_BG, dis.readInt());
		edit.putBoolean(KEY_LOCK_GAP, dis.readBoolean());
		edit.putBoolean(KEY_SMART_UNLOCK, dis.readBoolean());
		return edit;
	}

	@Override
	public void write(DataOutput dos) throws IOException {
		dos.writeInt(getThemeLockColor());
		dos.writeInt(getLockTheme());
		dos.writeInt(getThemeLockBg());
		dos.writeBoolean(isLockGap());
		dos.writeBoolean(isSmartUnlock());
	}
}
