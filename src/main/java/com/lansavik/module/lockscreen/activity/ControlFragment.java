/*
 * Fragment that reports layout id 0 and loads nothing, so it inflates no content.
 */
package com.lansavik.module.lockscreen.activity;

import com.lansavik.baseui.ui.BaseFragment;

public class ControlFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void loadData() {

    }

}
