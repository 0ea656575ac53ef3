/*
 * Sets up the pattern-lock view for the app password screen. It reads any stored password from the
 * "hide_app" preferences and chooses a mode from it. The mode is 1 when a non-empty password is
 * stored and 0 otherwise. Completion of a pattern is handed to a PasswordCompleteListener bound to
 * this activity.
 */
package com.lansavik.module.configure.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.lansavik.baseui.ui.wp8.BaseWpActivity;
import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.configure.R;
import com.lansavik.module.configure.view.LocusPasswordView;
import com.lansavik.modules.usercenter.UserCenter;

public class PasswordActivity extends BaseWpActivity {

	@Inject(name = "usercenter")
	UserCenter userCenter;
	LocusPasswordView passwordView;
	/**
	 * Starts empty, so it stays empty when userCenter is not injected and the preferences are not
	 * read.
	 */
	String password = "";
	int passwordMode;
	int retryCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.configure_password_setting);
	}

	@Override
	protected void initLayout() {
		Injector.injectAs(this, PasswordActivity.class);
		setContentView(R.layout.layout_app_password);
		passwordView = (LocusPasswordView) findView(R.id.mPassWordView);
		passwordView.setOnCompleteListener(new PasswordCompleteListener(this));

		TextView titleText = (TextView) findView(R.id.title);
		if (userCenter != null) {
			// The stored password is read only when the user center service was injected.
			SharedPreferences sp = getSharedPreferences("hide_app", MODE_PRIVATE);
			password = sp.getString("password", "");
		}
		// The mode depends only on whether a non-empty password is stored: 1 when one exists, 0
		// when none does.
		if (password != null && password.length() > 0) {
			passwordMode = 1;
		} else {
			passwordMode = 0;
		}
	}
}
