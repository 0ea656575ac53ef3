/*
 * Signs the user out when clicked, then hides the logout row.
 */
package com.lansavik.module.setting.activity;

import android.view.View;

/** Signs the user out and hides the row. */
class LogoutClick implements View.OnClickListener {

    private final MainFragment fragment;

    LogoutClick(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // With no user centre the sign-out is skipped, but the row below still hides.
        if (fragment.userCenter != null)
            fragment.userCenter.logout(fragment.getWpActivity());
        fragment.logoutView.setVisibility(View.GONE);
    }
}
