/*
 * Stand-in for com.solrano.login.LoginAct, the login screen of the maker's account module, which
 * is not rebuilt. Signing in is not possible: it shows nothing and closes at once.
 */
package com.solrano.login;

import android.app.Activity;
import android.os.Bundle;

public class LoginAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
