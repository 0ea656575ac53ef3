package com.lansavik.module.setting.activity;

/** Back to the previous home screen: the system's choice of home screen. */
class OldClick extends DefaultLauncherClick {

    OldClick(MainFragment fragment) {
        super(fragment);
    }
}
