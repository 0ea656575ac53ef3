/*
 * Shows the desktop settings page and keeps each row's tip in step with stored configuration.
 * loadData injects the managers, reads stored values for background, language and city to set
 * tips, attaches a click listener per row, then builds and starts a lifecycle item list that
 * onDestroy stops. Screens opened from those rows report back through onActivityResult, which by
 * request code refreshes the language, background, cell colour or city tip, forwards a picked city
 * to the settings event channel, or finishes the activity. updateBackgroundTip is shared by
 * loadData, onResume and two result cases.
 */
package com.lansavik.module.configure.fragment;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.base.log.Logger;
import com.lansavik.baseui.ui.wp8.BaseWpFragment;
import com.lansavik.baseui.view.NormalPreference;
import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.module.configure.ConfigArrays;
import com.lansavik.module.configure.R;
import com.lansavik.module.configure.util.ConfigureUtils;
import com.lansavik.modules.config.ConfigManager;
import com.lansavik.modules.config.model.CityInfo;
import com.lansavik.modules.event.EventNotifier;
import com.lansavik.modules.event.settings.EventSettings;
import com.lansavik.modules.event.lifecycle.LifecycleItem;
import com.lansavik.modules.theme.ThemeChangeListener;
import com.lansavik.modules.themes.ThemeManager;

import java.util.ArrayList;

/**
 * 桌面设置片段
 */
public class DeskTopFragment extends BaseWpFragment implements
		ThemeChangeListener {

	NormalPreference cellPreference;
	NormalPreference languagePreference;
	NormalPreference backgroundPreference;
	NormalPreference cityPreference;


	@Inject("themes")
	ThemeManager themeManager;

	@Inject(value = "configure")
	private ConfigManager configManager;
	@Inject(value = "eventNotify")
	private EventNotifier eventNotifier;

	/**
	 * Built in loadData and walked by startItems and stopItems, so onDestroy relies on loadData
	 * having run.
	 */
	private ArrayList<LifecycleItem> lifecycleItems;


	@Override
	protected int getLayoutId() {
		return R.layout.layout_desktop;
	}

	@Override
	public void onResume() {
		super.onResume();

		/** 3.0以下，刷新背景提示 */
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			// Besides the tip refresh, every resume below API 11 also finishes the hosting
			// activity.
			updateBackgroundTip();
			getWpActivity().finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopItems();
	}

	@Override
	protected void loadData() {
		// Runs first so configManager, themeManager and eventNotifier are set before the null
		// checks below.
		Injector.inject(this, DeskTopFragment.class);
		findViewTyped(R.id.desktop_theme).setOnClickListener(
				new ThemeClickListener(this));

		cellPreference = findViewTyped(R.id.desktop_cell);
		cellPreference.setViewColor(CellHelper.getInstance().getAccentColor());
		cellPreference.setOnClickListener(new CellClickListener(this));

		backgroundPreference = findViewTyped(R.id.desktop_background);
		if(configManager != null && backgroundPreference != null) {
			updateBackgroundTip();
			backgroundPreference.setOnClickListener(new BackgroundClickListener(this));
		}
		findViewTyped(R.id.desktop_widget).setOnClickListener(
				new WidgetClickListener(this));

		findViewTyped(R.id.desktop_animation).setOnClickListener(
				new AnimationClickListener(this));
		languagePreference = findViewTyped(R.id.desktop_language);
		if (configManager != null) {
			int language = configManager.get(getWpActivity(),
					101, 0);
			String[] languages = getResources().getStringArray(ConfigArrays.language_list);
			// Stored index 101 (default 0) picks from language_list; an index at or past the array
			// length leaves the tip unset, e.g. 3 with three entries.
			if (languages != null && language < languages.length) {
				languagePreference.setTips(languages[language]);
			}
		}
		languagePreference.setOnClickListener(new LanguageClickListener(this));

		cityPreference = findViewTyped(R.id.desktop_city);
		cityPreference.setOnClickListener(new CityClickListener(this));
		/**
		 * 选取天气状态
		 */
		String city;
		// The boolean under 104 only chooses the fallback passed for 105: the auto-locate text
		// when true, the default city name otherwise.
		if (ConfigureUtils.getValue(getWpActivity(),
				104, false)) {
			city = ConfigureUtils.getValue(getWpActivity(),
					105,
					getString(R.string.configure_city_auto_locate));
		} else {
			city = ConfigureUtils.getValue(getWpActivity(),
					105,
					getString(R.string.global_default_city));
		}
		cityPreference.setTips(city);

		findViewTyped(R.id.desktop_reset).setOnClickListener(
				new ResetClickListener(this));

		findViewTyped(R.id.desktop_show_status).setOnClickListener(
				new ShowStatusClickListener(this));

		lifecycleItems = new ArrayList<LifecycleItem>();
		lifecycleItems.add(new DeskTopItem(this, this.getWpActivity()));
		startItems();
	}

	/**
	 * 更新背景提示语句
	 */
	private void updateBackgroundTip() {
		// Values 2 and up mean a wallpaper: getWallpaperInfo is null for a static image and
		// non-null for a live one, which picks the plain or dynamic wallpaper tip. 0 shows white,
		// 1 shows black and is also the fallback passed here, and negative values leave the tip
		// unchanged.
		int backgroundSelect = configManager.get(getWpActivity(),
				103, 1);
		Logger.getDefault().log(backgroundSelect);
		/** 背景 */
		if (backgroundSelect >= 2) {
			WallpaperManager wm = WallpaperManager
					.getInstance(getActivity());
			if (wm.getWallpaperInfo() == null) {
				backgroundPreference.setTips(getString(R.string.configure_background_wallpaper));
			} else {
				backgroundPreference.setTips(getString(R.string.configure_background_dynamic_wallpaper));
			}
		} else if (backgroundSelect == 0) {
			backgroundPreference.setTips(getString(R.string.colorpicker_color_white));
		} else if (backgroundSelect == 1) {
			backgroundPreference.setTips(getString(R.string.colorpicker_color_black));
		}
	}

	@Override
	public void onThemeChanged(final int themeType) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.getDefault()
				.log("onActivityResult1111 type = " + requestCode);
		// Non-OK results are ignored for every request code; code 1 expects the chosen name in the
		// language extra.
		if (resultCode ==  Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				data.getExtras();
				languagePreference.setTips(data.getStringExtra("language"));
				break;
			case 2:
				// Request 2 refreshes the background tip when both the manager and the row exist,
				// then finishes the activity either way.
				if(configManager != null && backgroundPreference != null) {
					updateBackgroundTip();
				}
				getWpActivity().finish();
				break;
			/** 选择Cell颜色 */
			case 100:
				cellPreference.setViewColor(CellHelper.getInstance().getAccentColor());
				break;
			case 101:
			{
				updateBackgroundTip();
				break;
			}
			case 102:
			{
				Bundle bundle2 = data.getExtras();
				// Request 102 carries a CityInfo under CITY; a null city changes nothing,
				// otherwise the tip shows its name and, when the settings channel exists, the city
				// is dispatched there with arguments 7 and 0.
				CityInfo city = (CityInfo) bundle2
						.getSerializable("CITY");
				if (city != null) {
					cityPreference.setTips(getString(R.string.configure_city_weather, city.getName()));
					if (eventNotifier != null) {
						EventSettings notify = (EventSettings) eventNotifier.get("settings");
						if (notify != null) {
							notify.dispatch(7,
									0, city);
						}
					}
				}
				break;
			}
			case 103:
				finishActivity();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Starts items in list order; stopItems below stops them in the same order.
	 */
	public void startItems() {
		int length = lifecycleItems.size();
		for (int i = 0; i < length; i++) {
			lifecycleItems.get(i).start();
		}
	}

	public void stopItems() {
		int length = lifecycleItems.size();
		for (int i = 0; i < length; i++) {
			lifecycleItems.get(i).stop();
		}
	}

}
