/*
 * Stand-in for com.solrano.login.utils.LoginHelper of the maker's account module, which is not
 * rebuilt. Nobody is signed in (user id 0, empty nick and session token "lxt"); only a test may
 * sign a user in with setTestUser.
 */
package com.solrano.login.utils;

import android.content.Context;

public class LoginHelper {
	private static int sUserid;
	private static String sNick = "";
	private static String sLxt = "";

	private int mUserid;
	private String mNick;
	private String mLxt;

	public LoginHelper(Context context) {
		initLogin();
	}

	/** reads the signed-in user again */
	public void initLogin() {
		mUserid = sUserid;
		mNick = sNick;
		mLxt = sLxt;
	}

	/** 0 when nobody is signed in */
	public int getUserid() {
		return mUserid;
	}

	public String getNick() {
		return mNick;
	}

	/** the session token, "" when nobody is signed in */
	public String getUserLxt() {
		return mLxt;
	}

	/** test only: signs userid in (0 signs out) */
	public static void setTestUser(int userid, String nick, String lxt) {
		sUserid = userid;
		sNick = userid > 0 ? nick : "";
		sLxt = userid > 0 ? lxt : "";
	}
}
