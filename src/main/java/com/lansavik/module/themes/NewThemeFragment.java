/*
 * Loads pages of themes sorted by "new" for the current category, passing -1 as the charge
 * argument; nothing loads when apiService is null.
 */
package com.lansavik.module.themes;

/**
 * 最新主题列表
 */
public class NewThemeFragment extends AbsThemeListFragment {

    @Override
    protected void loadPage(boolean isNext) {
        if (apiService != null) {
            apiService.getThemeApi().loadThemes(getCategoryId(),
                    "new", getPage(), -1, getResultHandler());
        }
    }
}
