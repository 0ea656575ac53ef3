package com.lansavik.module.setting.activity;

/** The default-home row's listener as onResume sets it: the same choice of home screen. */
class DefaultLauncherOnResumeClick extends DefaultLauncherClick {

    DefaultLauncherOnResumeClick(MainFragment fragment) {
        super(fragment);
    }
}
