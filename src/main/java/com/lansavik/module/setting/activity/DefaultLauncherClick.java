package com.lansavik.module.setting.activity;

import android.view.View;

import com.solrano.home.DefaultLauncherSet;

/** Opens the system's choice of home screen, to make this launcher the default. */
class DefaultLauncherClick implements View.OnClickListener {

    final MainFragment fragment;

    DefaultLauncherClick(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DefaultLauncherSet.openLauncherChooser(fragment.getWpActivity());
    }
}
