/*
 * Shows the lock screen settings page. loadData injects the wallpaper and lock screen services,
 * binds a WallpaperBinder that onDestroy unbinds, fetches the lock screen info and attaches a
 * listener to each row. Every resume re-reads the settings from the lock screen service into the
 * switch and tips, and sets the message-binding switch from the info. Sound choices returned
 * through onActivityResult are written into a copy of the current settings and saved back through
 * the service.
 */
package com.lansavik.module.configure.fragment;

import android.app.Activity;
import android.content.Intent;

import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.base.log.Logger;
import com.lansavik.baseui.ui.wp8.BaseWpFragment;
import com.lansavik.baseui.view.CompoundSwitcher;
import com.lansavik.baseui.view.NormalPreference;
import com.lansavik.module.configure.R;
import com.lansavik.modules.lockscreen.LockscreenInfo;
import com.lansavik.modules.lockscreen.LockscreenService;
import com.lansavik.modules.lockscreen.settings.LockscreenSettings;
import com.lansavik.modules.wallpaper.WallpaperModule;

/**
 * 锁屏设置片段
 */
public class LockScreenFragment extends BaseWpFragment {


	private CompoundSwitcher lockScreenSwitcher;
	private NormalPreference lockStylePreference;
	private CompoundSwitcher bindMessageSwitcher;
	NormalPreference wallpaperPreference;
	private NormalPreference soundPreference;
	private NormalPreference unlockSoundPreference;

	LockscreenSettings lockScreenSetting;
	LockscreenInfo lockScreenInfo;

    /**
     * Created and bound in loadData and unbound in onDestroy, so onDestroy expects loadData to
     * have run.
     */
    WallpaperBinder lockScreenHelper;

	@Inject("wallpaper")
	WallpaperModule wallpaperManager;

	@Inject("lockscreen")
	LockscreenService lockScreenManager;


	@Override
	protected int getLayoutId() {
		return R.layout.layout_lockscreen;
	}

	@Override
	protected void loadData() {
		Injector.inject(this);

        lockScreenHelper = new WallpaperBinder(this, getWpActivity(), "settings", "lock_wall_paper");
		lockScreenHelper.bind();

		lockScreenSwitcher = findViewTyped(R.id.lock_screen_switcher);
		lockScreenSwitcher.setOnCheckedChangeListener(new LockSwitchListener(this));
		if (lockScreenManager != null) {
			lockScreenInfo = lockScreenManager.getInfo(getActivity());
		}
		lockStylePreference = findViewTyped(R.id.lock_screen_style);
		lockStylePreference.setOnClickListener(new LockStyleClickListener(this));
		bindMessageSwitcher = findViewTyped(R.id.lock_screen_bind_message);
		// Check toggling is disabled here; the switch's shown state is set from lockScreenInfo in
		// onResume and clicks go to BindMessageClickListener.
		bindMessageSwitcher.setCheckEnable(false);
		bindMessageSwitcher.setOnClickListener(new BindMessageClickListener(this));

		wallpaperPreference = findViewTyped(R.id.lock_screen_wallpaper);
		wallpaperPreference.setOnClickListener(new WallpaperClickListener(this));

		soundPreference = findViewTyped(R.id.lock_screen_sound);
		soundPreference.setOnClickListener(new SoundClickListener(this));

		unlockSoundPreference = findViewTyped(R.id.unlock_screen_sound);
		unlockSoundPreference
				.setOnClickListener(new UnlockSoundClickListener(this));

	}


	@Override
	public void onResume() {
		super.onResume();
		refreshState();
		bindMessageSwitcher.setChecked(lockScreenInfo.isBindMessage());
	}

	private void refreshState() {
		if (lockScreenManager != null) {
			// Without the service the previously read settings stay in use; if none were ever
			// read, the views are left as they are.
			lockScreenSetting = lockScreenManager.getSettings();
		}
		if (lockScreenSetting != null) {
			lockScreenSwitcher.setChecked(lockScreenSetting.enabled);
			lockStylePreference.setTips(lockScreenSetting.styleName);
			// The edited marker is removed for display only, e.g. sea.edited_suffix shows as sea;
			// the stored name keeps it.
			if (lockScreenSetting.wallpaper.endsWith(".edited_suffix")) {
				String wallpapername = lockScreenSetting.wallpaper.replace(
						".edited_suffix", "");
				wallpaperPreference.setTips(wallpapername);
			} else {
				wallpaperPreference.setTips(lockScreenSetting.wallpaper);
			}
			soundPreference.setTips(lockScreenSetting.sound);
			unlockSoundPreference.setTips(lockScreenSetting.unlockSound);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			// Edits go into a copy, so lockScreenSetting keeps its old values until refreshState
			// reads the service again; a request code other than 1 or 2 saves the copy unchanged.
			LockscreenSettings settings = new LockscreenSettings();
			settings.copyFrom(lockScreenSetting);
			String name = data.getStringExtra("extra_choose_name");
			String value = data.getStringExtra("extra_choose_value");
			Logger.getDefault().log(name + " . " + value);
			if (requestCode == 1) {
				soundPreference.setTips(name);
				settings.sound = name;
				settings.soundValue = value;
			} else if (requestCode == 2 ) {
				unlockSoundPreference.setTips(name);
				settings.unlockSound = name;
				settings.unlockSoundValue = value;
			}
			if (lockScreenManager != null) {
				lockScreenManager.saveSettings(settings);
			}

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

        lockScreenHelper.unbind();
	}
}
