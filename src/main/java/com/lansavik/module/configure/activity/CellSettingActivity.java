/*
 * Edits launcher cell settings (column count, gap, color, three alpha levels and a long-press
 * flag) and writes them to the configuration store. onCreate injects the modules, computes a
 * density-based default gap, wires the preferences, and then loadSettings reads the stored values
 * into a CellConfig and pushes them into the controls. Listener callbacks only edit the in-memory
 * CellConfig. saveConfig persists it under keys 0 to 5 and 7 and runs on the Save menu item or
 * Back, each followed by EventSettings.save(); Cancel finishes without writing.
 */
package com.lansavik.module.configure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.base.log.Logger;
import com.lansavik.baseui.ui.wp8.BaseWpPagerActivity;
import com.lansavik.baseui.view.CompoundSwitcher;
import com.lansavik.baseui.view.NormalPreference;
import com.lansavik.baseui.view.SeekbarChangeListener;
import com.lansavik.baseui.view.SeekbarPreference;
import com.lansavik.baseui.view.SpinnerPreference;
import com.lansavik.baseui.view.menu.Menu;
import com.lansavik.baseui.view.menu.MenuInflater;
import com.lansavik.baseui.view.menu.MenuItem;
import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.baseui.view.wp8.SpinnerItemListener;
import com.lansavik.baseui.view.wp8.WpSpinner;
import com.lansavik.module.configure.ConfigIds;
import com.lansavik.module.configure.ConfigLayouts;
import com.lansavik.module.configure.ConfigMenus;
import com.lansavik.module.configure.ConfigStrings;
import com.lansavik.module.configure.DefaultColors;
import com.lansavik.module.configure.util.ConfigureUtils;
import com.lansavik.modules.colorpicker.ColorPickerModule;
import com.lansavik.modules.config.ConfigManager;
import com.lansavik.modules.event.EventNotifier;
import com.lansavik.modules.event.settings.EventSettings;
import com.lansavik.modules.launcher.model.CellConfig;

public class CellSettingActivity extends BaseWpPagerActivity
    implements SeekbarChangeListener, SpinnerItemListener {
    private SeekbarPreference backgroundAlphaSeekbar;
    @Inject(value = "eventNotify")
    private EventNotifier eventNotifier;
    @Inject(value = "ColorPicker")
    ColorPickerModule        colorPickerModule;
    @Inject(value = "configure")
    ConfigManager configureModule;
    /**
     * Working copy of all settings, created lazily by ensureConfig and persisted only by
     * saveConfig.
     */
    CellConfig cellConfig;
    private CompoundSwitcher longTouchSwitcher;
    private SpinnerPreference columnSpinner;
    private NormalPreference colorPreference;
    private SeekbarPreference foregroundAlphaSeekbar;
    private SeekbarPreference textAlphaSeekbar;
    private SeekbarPreference cellSpaceSeekbar;
    /**
     * Spinner values: position 0 maps to 4 columns and position 1 to 6.
     */
    private int[] columnOptions = {4, 6};
    /**
     * The default cell gap in pixels, which loadSettings uses for key 2. initDefaultCellSpace
     * rescales it.
     */
    private int defaultCellSpace = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	Injector.inject(this);
	setTitle(ConfigStrings.configure_fragment_desktop);
	initDefaultCellSpace();
	// Preferences must be wired before loadSettings, which writes labels, progress and checked
	// state into these views.
	initPreferences();
	loadSettings();
    }

    @Override
    protected void initViews() {
	setContentView(ConfigLayouts.layout_cell_setting);
    }

    /**
     * Default cell gap in pixels, derived from the screen density.
     */
    private void initDefaultCellSpace() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int densityDpi=dm.densityDpi; 
        Logger.getInstance().debug("densityDpi="+densityDpi);
        // Only 240 dpi changes the base, to 5. 360, 480 and 600 set 6, the field's starting value,
        // and any other density also keeps 6.
        switch ( densityDpi) {
        case 240:
            defaultCellSpace = 5;
            break;
        case 360:
        case 480:
        case 600:
            defaultCellSpace = 6;
            break;
        }
        // The base is scaled by the density factor and truncated: 480 dpi with density 3.0 gives
        // 18 px, and 240 dpi with 1.5 gives 7 (7.5 truncated).
        defaultCellSpace = (int) (defaultCellSpace * dm.density);

    }

    private void initPreferences() {
        cellSpaceSeekbar = (SeekbarPreference) findView(ConfigIds.progress_cell_space);
        // Gap progress runs from 0 to 30 and is stored unconverted in cellSpace.
        cellSpaceSeekbar.setMaxProgress(30);
        cellSpaceSeekbar.setOnChangeListener(this);

        backgroundAlphaSeekbar = (SeekbarPreference) findView(ConfigIds.progress_alpha_background);
        backgroundAlphaSeekbar.setOnChangeListener(this);

        foregroundAlphaSeekbar = (SeekbarPreference) findView(ConfigIds.progress_alpha_foreground);
        foregroundAlphaSeekbar.setOnChangeListener(this);

        textAlphaSeekbar = (SeekbarPreference) findView(ConfigIds.progress_alpha_text);
        textAlphaSeekbar.setOnChangeListener(this);

        colorPreference = (NormalPreference) findView(ConfigIds.cell_color_background);
        colorPreference.setTitle(getString(ConfigStrings.configure_cell_color));
        colorPreference.setViewColor(CellHelper.getInstance().getAccentColor());
        if(colorPickerModule!=null)
        {
            colorPreference.setTips(colorPickerModule.getTips(this, CellHelper.getInstance().getAccentColor()));
        }
        colorPreference.setOnClickListener(new ColorPreferenceClickListener(this));

        String column0 = String.valueOf(columnOptions[0]);
        String column1 = String.valueOf(columnOptions[1]);
        columnSpinner = (SpinnerPreference) findView(ConfigIds.spinner_style);
        columnSpinner.setTitle(getString(ConfigStrings.configure_cell_column));
        columnSpinner.setItems(columnOptions, new String[]{column0, column1},this);
        // Preliminary selection from ConfigureUtils, which loadSettings later overwrites from key
        // 0; any value other than 4 selects the 6-column item.
        int column=ConfigureUtils.getValue(this, 0, 4);
        columnSpinner.setShow(column==4?0:1);
        longTouchSwitcher = (CompoundSwitcher) findView(ConfigIds.cell_longtouch_edit);
        longTouchSwitcher.setTitle(getString(ConfigStrings.configure_cell_long_touch));
        longTouchSwitcher.setOnCheckedChangeListener(new LongTouchCheckedListener(this));
    }

    @Override
    public void onSpinnerItemSelected(WpSpinner parent, View view, int position) {
        ensureConfig();
        // The position indexes columnOptions directly, so it must be 0 or 1.
        cellConfig.columnCount = columnOptions[position];
    }

    @Override
    public void onProgressChanged(SeekbarPreference seekbar, int progress, boolean isFromSystem) {
        ensureConfig();
        // Seekbars are matched by identity. Each branch sets its own label from the raw progress,
        // but the three alpha branches store a converted opacity.
        if (seekbar == cellSpaceSeekbar) {
            cellSpaceSeekbar.setLabel(getString(ConfigStrings.configure_cell_gap, progress));
            cellConfig.cellSpace = progress;
        } else if (seekbar == backgroundAlphaSeekbar) {
            backgroundAlphaSeekbar.setLabel(getString(ConfigStrings.configure_cell_background_alpha, progress));
            cellConfig.backgroundAlpha = toOpacity(progress);
        } else if (seekbar == foregroundAlphaSeekbar) {
            foregroundAlphaSeekbar.setLabel(getString(ConfigStrings.configure_cell_foreground_alpha, progress));
            cellConfig.foregroundAlpha = toOpacity(progress);
        } else if (seekbar == textAlphaSeekbar) {
            textAlphaSeekbar.setLabel(getString(ConfigStrings.configure_cell_text_alpha, progress));
            cellConfig.textAlpha = toOpacity(progress);
        }
    }

    private int toOpacity(int alpha) {
	// Turns a 0–100 transparency percentage into a 0–255 opacity with integer math: 0 gives 255,
	// 100 gives 0, and 40 gives 255 - 10200/100 = 153.
	return 0xff - alpha * 0xff / 100;
    }

    private int toDisplayAlpha(int opacity) {
	// Delegates to CellHelper.toAlpha; loadSettings shows its result as the progress and label for
	// each stored opacity.
	return CellHelper.toAlpha(opacity);
    }

    private void loadSettings() {
	ensureConfig();
	// The default is the density-derived gap from initDefaultCellSpace.
	cellConfig.cellSpace = configureModule.get(this, 2, defaultCellSpace);
	cellConfig.columnCount = configureModule.get(this, 0,
		cellConfig.columnCount);
	// Alphas default to 255 (fully opaque) when nothing is stored.
	cellConfig.backgroundAlpha = configureModule.get(this, 3,
		0xff);
	cellConfig.foregroundAlpha = configureModule.get(this, 4,
		0xff);
	cellConfig.textAlpha = configureModule.get(this, 5, 0xff);
	cellConfig.color = configureModule.get(this, 1, cellConfig.color);
	// Key 7 defaults to 1, so the long-press flag stays on until a 0 is saved.
	cellConfig.lockLauncher=configureModule.get(this,7,1)==1;
	Logger.getInstance().debug("cellConfig.lockLauncher="+cellConfig.lockLauncher);
	int temp=configureModule.get(this,7,1);
    Logger.getInstance().debug("cellConfig.itemp="+temp);
	cellSpaceSeekbar.setLabel(getString(ConfigStrings.configure_cell_gap, cellConfig.cellSpace)).setProgress(cellConfig.cellSpace);
	backgroundAlphaSeekbar.setLabel(getString(ConfigStrings.configure_cell_background_alpha, toDisplayAlpha(cellConfig.backgroundAlpha)))
		.setProgress(toDisplayAlpha(cellConfig.backgroundAlpha));
	foregroundAlphaSeekbar.setLabel(getString(ConfigStrings.configure_cell_foreground_alpha, toDisplayAlpha(cellConfig.foregroundAlpha)))
		.setProgress(toDisplayAlpha(cellConfig.foregroundAlpha));
	textAlphaSeekbar.setLabel(getString(ConfigStrings.configure_cell_text_alpha, toDisplayAlpha(cellConfig.textAlpha))).setProgress(
		toDisplayAlpha(cellConfig.textAlpha));
	// Any stored column count other than 4 selects the 6-column item.
	columnSpinner.setShow(cellConfig.columnCount == columnOptions[0] ? 0 : 1);

	Logger.getInstance().debug("cellConfig.lockLauncher="+cellConfig.lockLauncher);
	longTouchSwitcher.setChecked(cellConfig.lockLauncher);
    }

    private void ensureConfig() {
	// Every callback calls this, so a listener that fires before loadSettings still has a config
	// to write into.
	if (cellConfig == null) {
	    cellConfig = new CellConfig();
	}
    }

    private void saveConfig() {
	this.configureModule.put(this, 1, cellConfig.color);
	this.configureModule.put(this, 0, cellConfig.columnCount);
	this.configureModule.put(this, 2, cellConfig.cellSpace);
	this.configureModule.put(this, 3, cellConfig.backgroundAlpha);
	this.configureModule.put(this, 4, cellConfig.foregroundAlpha);
	this.configureModule.put(this, 5, cellConfig.textAlpha);
	// The boolean is stored as 1 or 0, which matches the comparison with 1 in loadSettings.
	this.configureModule.put(this,7, cellConfig.lockLauncher?1:0);
    }

    @Override
    public boolean onCreateWpMenu(Menu menu, MenuInflater inflater) {
	// The save menu is inflated only once, even if this callback runs repeatedly.
	if (menu.findItem(ConfigIds.menu_save) == null) {
	    inflater.inflate(ConfigMenus.menu_save_config, menu);
	}
	return super.onCreateWpMenu(menu, inflater);
    }

    @Override
    public boolean onWpItemSelected(MenuItem item) {
	boolean result = true;
	int itemId = item.getItemId();
	if (itemId == ConfigIds.menu_save) {
	    saveConfig();
	    if (eventNotifier != null) {
		EventSettings settings = (EventSettings) eventNotifier.get("settings");
		if (settings != null) {
		    settings.save();
		}
	    }
	    setResult(RESULT_OK);
	    finish();
	} else if (itemId == ConfigIds.menu_cancel) {
	    // Cancel leaves the stored settings untouched, and the in-memory config ends with the
	    // activity.
	    setResult(RESULT_CANCELED);
	    finish();
	} else {
	    result = super.onWpItemSelected(item);
	}
	return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back saves and finishes the same way as Save, and the event is still passed to the
	// superclass.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    saveConfig();
	    if (eventNotifier != null) {
		EventSettings settings = (EventSettings) eventNotifier.get("settings");
		if (settings != null) {
		    settings.save();
		}
	    }
	    setResult(RESULT_OK);
	    finish();
	}
	return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Request 1 carries the picked color in "result_color_value", with the default
                // resource color as fallback. The theme color and preview update at once, while
                // the store is written only by saveConfig.
                if (resultCode == RESULT_OK) {
                    int color = data.getIntExtra("result_color_value",
                            getResources().getColor(DefaultColors.default_color));
                    ensureConfig();
                    cellConfig.color = color;
                    CellHelper.getInstance().setThemeColor(color);
                    Logger.getErrorLogger().debug(color);
                    colorPreference.setViewColor(color);
                    // The preference's tip text comes from the "ColorPicker" extra.
                    colorPreference.setTips(data.getStringExtra("ColorPicker"));
                }
                break;
        }
    }
}
