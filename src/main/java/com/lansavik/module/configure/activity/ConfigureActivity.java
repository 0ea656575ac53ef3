/*
 * Hosts the configuration screen as a pager with three fragment pages, for the desktop, the lock
 * screen and the app list, added in onCreate after the base activity is set up.
 */
package com.lansavik.module.configure.activity;

import android.os.Bundle;

import com.lansavik.baseui.ui.wp8.BaseWpPagerActivity;
import com.lansavik.module.configure.ConfigStrings;
import com.lansavik.module.configure.fragment.AppListFragment;
import com.lansavik.module.configure.fragment.DeskTopFragment;
import com.lansavik.module.configure.fragment.LockScreenFragment;

public class ConfigureActivity extends BaseWpPagerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ConfigStrings.configure_fragment_desktop);
        // Each page gets a title string and a new fragment, and the third argument is null for all
        // three pages.
        addPage(ConfigStrings.configure_desktop,new DeskTopFragment(),null);
        addPage(ConfigStrings.configure_keyguard,new LockScreenFragment(),null);
        addPage(ConfigStrings.configure_applist,new AppListFragment(),null);
    }


}
