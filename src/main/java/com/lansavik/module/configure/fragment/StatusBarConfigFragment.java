/*
 * Shows status bar settings, each control reading its stored value through ConfigureUtils and
 * getting a listener bound to this fragment and activity. The main status bar switch gates the
 * others: loadData enables the global bar, battery percent and display time controls only when
 * stored value 150 is 1. Display time is chosen from a fixed millisecond list, and the
 * transparency switch is usable only from API 19.
 */
package com.lansavik.module.configure.fragment;

import android.os.Build;
import android.support.v4.app.FragmentActivity;

import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.baseui.ui.wp8.BaseWpFragment;
import com.lansavik.baseui.view.CompoundSwitcher;
import com.lansavik.baseui.view.SpinnerPreference;
import com.lansavik.module.configure.ConfigArrays;
import com.lansavik.module.configure.R;
import com.lansavik.module.configure.util.ConfigureUtils;
import com.lansavik.modules.statusbar.StatusBarLayoutHelper;

import java.util.Arrays;

/**
 * 状态显示配置片段
 */
public class StatusBarConfigFragment extends BaseWpFragment {

	@Inject("StatusBar")
	StatusBarLayoutHelper statusBarManager;

	private CompoundSwitcher statusBarSwitcher;
	private CompoundSwitcher globalBarSwitcher;
	private CompoundSwitcher batteryPercentSwitcher;
	private CompoundSwitcher batteryIconSwitcher;
	private CompoundSwitcher transparentSwitcher;
	private SpinnerPreference displayTimeSpinner;

	/** 供同包的监听器切换子开关的可用状态 */
	static void updateSwitchesEnabled(StatusBarConfigFragment fragment, boolean enabled) {
		fragment.setSwitchesEnabled(enabled);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_status_bar_config;
	}
	
	@Override
	protected void loadData() {
		Injector.inject(this);

		statusBarSwitcher = findViewTyped(R.id.status_bar_switcher);
		globalBarSwitcher = findViewTyped(R.id.global_bar_switcher);
		batteryPercentSwitcher = findViewTyped(R.id.battery_percent_switcher);
		batteryIconSwitcher = findViewTyped(R.id.battery_percent_switcher);
		transparentSwitcher = findViewTyped(R.id.transparent_status_bar);
		displayTimeSpinner = findViewTyped(R.id.status_stay_time_spinner);
		FragmentActivity activity = getActivity();

		int statusBar = ConfigureUtils.getValue(activity, 150, 1);
		statusBarSwitcher.setChecked(statusBar == 1);
		// Must follow the lookups above, since setSwitchesEnabled touches the global bar, battery
		// percent and spinner fields.
		setSwitchesEnabled(statusBar == 1);
		statusBarSwitcher.setOnCheckedChangeListener(new StatusBarSwitchListener(this, activity));

		final int displayTime = ConfigureUtils
				.getValue(activity, 151,
						3000);
		// Kept in ascending order because Arrays.binarySearch needs a sorted array; the same array
		// goes to the spinner and its listener, pairing by position with the
		// statusbar_display_time labels.
		final int[] display_time_values = new int[] { 3000, 5000, 10000 };
		displayTimeSpinner.setItems(display_time_values, getResources().getStringArray(ConfigArrays.statusbar_display_time), new DisplayTimeSelectListener(this, display_time_values, activity));

		// The index of the stored time is shown, e.g. 5000 gives 1; a time not in the array, such
		// as 4000, gives a negative result (-2) that is passed on as is.
		int display_time_select = Arrays.binarySearch(display_time_values, displayTime);
		displayTimeSpinner
				.setShow(display_time_select);

		int globalBar = ConfigureUtils.getValue(activity,
				152, 1);
		globalBarSwitcher.setChecked(globalBar == 1);
		globalBarSwitcher.setOnCheckedChangeListener(new GlobalBarSwitchListener(this, activity));

		/** 显示电量百分比 */
		int batteryPercent = ConfigureUtils.getValue(activity,
				153, 1);
		batteryPercentSwitcher.setChecked(batteryPercent == 1);
		batteryPercentSwitcher.setOnCheckedChangeListener(new BatteryPercentSwitchListener(this, activity));

		// Below API 19 the transparency switch is forced off and disabled, and no listener is
		// attached.
		if (Build.VERSION.SDK_INT < 19) {
			transparentSwitcher.setChecked(false);
			transparentSwitcher.setCheckEnable(false);
		} else {
			int transparent = ConfigureUtils.getValue(activity,
					154, 1);
			transparentSwitcher.setChecked(transparent == 1);
			transparentSwitcher.setOnCheckedChangeListener(new TransparentSwitchListener(this, activity));
		}
	}

	/**
	 * The transparency switch is not part of this group and keeps its own state.
	 */
	private void setSwitchesEnabled(boolean enabled) {
		globalBarSwitcher.setEnabled(enabled);
		batteryPercentSwitcher.setEnabled(enabled);
		displayTimeSpinner.setEnabled(enabled);
	}
}
