/*
 * Shows a single StatusBarView as the entire content of a fullscreen window, so the system status
 * bar is hidden behind it.
 */
package com.lansavik.module.statusbar;

import android.view.WindowManager;

import com.lansavik.baseui.ui.wp8.BaseWpActivity;
import com.lansavik.module.statusbar.view.StatusBarView;

public class DemoActivity extends BaseWpActivity {

    @Override
    protected void initContent() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(new StatusBarView(this));
    }
}
