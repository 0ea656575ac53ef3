/*
 * Loads pages of hot themes for the current category with the charge argument 0; isNext is ignored
 * because the page number comes from getPage.
 */
package com.lansavik.module.themes;

/**
 * 热门免费主题列表
 */
public class HotFreeThemeFragment extends AbsThemeListFragment {

    @Override
    protected void loadPage(boolean isNext) {
        if (apiService != null) {
            apiService.getThemeApi().loadThemes(getCategoryId(),
                    "hot", getPage(), 0, getResultHandler());
        }
    }
}
