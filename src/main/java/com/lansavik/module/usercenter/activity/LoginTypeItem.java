package com.lansavik.module.usercenter.activity;

/** One way to sign in shown on the login screen: its icon, colour and place. */
class LoginTypeItem {

    int color;
    int imageRes;
    int position;

    LoginTypeItem(LoginActivity activity) {
    }
}
