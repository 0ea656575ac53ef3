/*
 * Loads pages of hot themes for the current category with the charge argument set to 1 and
 * delivers them to the inherited result handler.
 */
package com.lansavik.module.themes;

/**
 * 热门收费主题列表
 */
public class HotChargedThemeFragment extends AbsThemeListFragment {

    @Override
    protected void loadPage(boolean isNext) {
        // 1 表示收费
        if (apiService != null) {
            apiService.getThemeApi().loadThemes(getCategoryId(),
                    "hot", getPage(), 1, getResultHandler());
        }
    }
}
