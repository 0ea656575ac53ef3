/*
 * Adds nothing of its own; all behavior comes from BaseWpPagerActivity.
 */
package com.lansavik.module.configure.activity;

import com.lansavik.baseui.ui.wp8.BaseWpPagerActivity;

public class CustomColorActivity extends BaseWpPagerActivity {
}
