/*
 * Click listener on the desktop settings page. When the fragment has a themeManager, it calls
 * openTheme with the activity and a null second argument; otherwise the click does nothing.
 */
package com.lansavik.module.configure.fragment;

import android.view.View;

/** Opens the themes screen through the themes module. */
class ThemeClickListener implements View.OnClickListener {

    private final DeskTopFragment fragment;

    ThemeClickListener(DeskTopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.themeManager != null) {
            fragment.themeManager.openTheme(fragment.getActivity(), null);
        }
    }
}
