/*
 * Pager screen of the user center with three pages in this order: user data, shares and
 * favourites, each added without an argument bundle.
 */
package com.lansavik.module.usercenter.activity;

import android.os.Bundle;

import com.lansavik.baseui.ui.wp8.BaseWpPagerActivity;
import com.lansavik.module.usercenter.StringRes;

public class UserActivity extends BaseWpPagerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setTitle(StringRes.usercenter_module_name);
		addPage(StringRes.usercenter_user_data, new DataFragment(), null);
		addPage(StringRes.usercenter_user_share, new ShareFragment(), null);
		addPage(StringRes.global_favorites, new FavouriteFragment(), null);
	}
}
