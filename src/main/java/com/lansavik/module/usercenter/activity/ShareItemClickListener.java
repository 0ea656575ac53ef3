/*
 * Handles a tap on any list item by asking the injector for the "themes" module and opening its
 * theme screen from the fragment's activity; position and id are ignored.
 */
package com.lansavik.module.usercenter.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lansavik.inject.core.Injector;
import com.lansavik.modules.themes.ThemeManager;

/** A tapped count opens the themes screen, where themes are shared. */
class ShareItemClickListener implements AdapterView.OnItemClickListener {

    private final ShareFragment fragment;

    ShareItemClickListener(ShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ThemeManager themes = (ThemeManager) Injector.getModule("themes", ThemeManager.class);
        // Without a themes module the tap does nothing.
        if (themes != null) {
            themes.openTheme(fragment.getWpActivity(), null);
        }
    }
}
