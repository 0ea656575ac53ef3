/*
 * Fills this preference screen from R.xml.preferences when created; it returns 0 as its layout id,
 * and its loadData and onResume add nothing beyond the base class.
 */
package com.lansavik.module.configure.fragment;

import android.os.Bundle;

import com.lansavik.baseui.preference.PreferenceFragment;
import com.lansavik.module.configure.R;

public class SettingsFragment extends PreferenceFragment {



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferences(R.xml.preferences);
	}


	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void loadData() {

	}
}
