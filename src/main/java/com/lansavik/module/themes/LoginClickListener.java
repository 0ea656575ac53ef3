package com.lansavik.module.themes;

import android.content.DialogInterface;

/** Opens the sign-in so that the theme can be shared. */
class LoginClickListener implements DialogInterface.OnClickListener {

    private final SaveThemeFragment fragment;

    LoginClickListener(SaveThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.userCenter.startUserCenter(fragment.getActivity(), 0, 0);
    }
}
