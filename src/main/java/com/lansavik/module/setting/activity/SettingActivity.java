/*
 * Builds the settings screen as a paged activity. After the base class is created, it sets the
 * module title and adds the common, feedback, FAQ and about-us pages in that order. Each page gets
 * a fresh fragment and a null third argument.
 */
package com.lansavik.module.setting.activity;

import android.os.Bundle;

import com.lansavik.baseui.ui.wp8.BaseWpPagerActivity;
import com.lansavik.module.setting.SettingStrings;

public class SettingActivity extends BaseWpPagerActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(SettingStrings.setting_module_name);
		addPage(SettingStrings.setting_fragment_common, new MainFragment(), null);
		addPage(SettingStrings.setting_fragment_feedback, new FeedbackExFragment(), null);
		addPage(SettingStrings.setting_fragment_faq, new FaqFragment(), null);
		addPage(SettingStrings.setting_fragment_about_us, new AboutUsFragment(), null);
	}
}
