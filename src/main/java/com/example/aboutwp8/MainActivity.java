/*
 * Personal center screen. Each time it resumes, it reloads the login state through LoginHelper and
 * shows either the user's nick and id, or a not-signed-in hint with the login button. The login
 * button opens LoginAct, and the back view finishes the activity. Because the view is filled in
 * onResume rather than onCreate, it reflects whatever the login screen changed.
 */
package com.example.aboutwp8;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrano.login.LoginAct;
import com.solrano.login.utils.LoginHelper;

/**
 * 个人中心: shows the signed-in user's nick and id, or, while nobody is signed in, a hint and a
 * login button that opens the login screen.
 */
public class MainActivity extends Activity implements View.OnClickListener {
	private LoginHelper mHelper;
	private TextView mNick;
	private TextView mId;
	private View mLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_personal_center);
		((TextView) findViewById(R.id.title)).setText(R.string.personal_center);
		mNick = (TextView) findViewById(R.id.login_text_user_nickname);
		mId = (TextView) findViewById(R.id.solrano_id);
		mLogin = findViewById(R.id.bt_login);
		mLogin.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		mHelper = new LoginHelper(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从登录界面回来时重新读取
		mHelper.initLogin();
		// Any user id below 1 counts as signed out, so 0 or a negative id shows the hint and
		// clears the id text.
		if (mHelper.getUserid() < 1) {
			mNick.setText(R.string.no_login_info);
			mId.setText("");
			mLogin.setVisibility(View.VISIBLE);
		} else {
			mNick.setText(mHelper.getNick());
			mId.setText(String.valueOf(mHelper.getUserid()));
			// GONE rather than INVISIBLE, so the hidden button leaves no empty space while a user
			// is signed in.
			mLogin.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_login) {
			startActivity(new Intent(this, LoginAct.class));
		} else if (v.getId() == R.id.back) {
			finish();
		}
	}
}
