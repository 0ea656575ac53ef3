/*
 * Loads pages of themes sorted by "rate" for the current category, passing -1 as the charge
 * argument; nothing loads when apiService is null.
 */
package com.lansavik.module.themes;

/**
 * 分类打分排序列表
 */
public class RatingThemeFragment extends AbsThemeListFragment {

    @Override
    protected void loadPage(boolean isNext) {
        if (apiService != null) {
            apiService.getThemeApi().loadThemes(getCategoryId(),
                    "rate", getPage(), -1, getResultHandler());
        }
    }
}
