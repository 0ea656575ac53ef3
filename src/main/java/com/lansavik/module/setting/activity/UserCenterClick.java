package com.lansavik.module.setting.activity;

import android.view.View;

/** Opens the user centre, or the login screen (request 1) when nobody is signed in. */
class UserCenterClick implements View.OnClickListener {

    private final MainFragment fragment;

    UserCenterClick(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.userCenter != null)
            fragment.userCenter.startUserCenter(fragment.getWpActivity(), 1, 0);
    }
}
