/*
 * Shows the language names from the language_list string array as a padded list with transparent
 * selector and dividers. Item taps go to a LanguageClickListener bound to this activity. The
 * configuration manager is injected as the layout is built, and the "type" intent extra is stored
 * in type. The default for type is 0.
 */
package com.lansavik.module.configure.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.lansavik.baseui.ui.wp8.BaseWpPagerActivity;
import com.lansavik.baseui.util.ResourceUtils;
import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.configure.R;
import com.lansavik.module.configure.view.WpListView;
import com.lansavik.modules.config.ConfigManager;

import java.util.ArrayList;

/**
 * Shows the list of languages to choose from.
 */
public class LanguageActivity extends BaseWpPagerActivity {

	@Inject(name = "configure")
	ConfigManager configManager;
	/**
	 * Read from the "type" extra in onCreate and left at 0 when the extra or intent is missing.
	 */
	private int type = 0;
	private ArrayList<String> languages = new ArrayList<String>();
	private WpListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.configure_fragment_desktop);
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getIntExtra("type", 0);
		}
	}

	@Override
	protected void initLayout() {
		// Injection runs before the views are built, so configManager is set by the time list
		// items can be tapped.
		Injector.injectAs(this, LanguageActivity.class);
		setContentView(R.layout.layout_select_list);

		// A 12 dp padding is converted to pixels for the current screen density and applied on all
		// four sides of the list.
		int defautPadding = (int) ResourceUtils.dpToPx(this, 12.0F);

		listView = (WpListView) findViewById(R.id.list_options);
		LinearLayout.LayoutParams fixWidthParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Transparent selector and divider drawables remove the default pressed highlight and row
		// separators.
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		listView.setLayoutParams(fixWidthParams);
		listView.setPadding(defautPadding, defautPadding, defautPadding,
				defautPadding);
		listView.setOnItemClickListener(new LanguageClickListener(this));

		String[] lans = getResources().getStringArray(R.array.language_list);
		// languages is never cleared, so it collects the entries in resource order on top of
		// whatever it already holds.
		for (int i = 0; i < lans.length; i++) {
			languages.add(lans[i]);
		}
		showLanguages(this.languages);
	}

	public void showLanguages(ArrayList<String> data) {
		// A null or empty list leaves the list view without an adapter.
		if (data != null && data.size() != 0) {
			listView.setAdapter(new LanguageAdapter(this, this, data,
					R.layout.item_select_option));
		}
	}
}
