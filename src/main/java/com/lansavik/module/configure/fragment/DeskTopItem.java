package com.lansavik.module.configure.fragment;

import android.app.Activity;

import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.modules.event.lifecycle.LifecycleItem;

/** While the desktop page runs, its tile line shows the current tile colour. */
class DeskTopItem implements LifecycleItem {

    private final DeskTopFragment fragment;

    DeskTopItem(DeskTopFragment fragment, Activity activity) {
        this.fragment = fragment;
    }

    @Override
    public void start() {
        if (fragment.cellPreference != null) {
            fragment.cellPreference.setViewColor(CellHelper.getInstance().getAccentColor());
        }
    }

    @Override
    public void stop() {
    }
}
