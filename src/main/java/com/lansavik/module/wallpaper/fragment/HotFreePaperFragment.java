/*
 * Loads "hot" papers with the flag value 0, using the primary paper API for type 122 and the
 * keyguard API for every other type.
 */
package com.lansavik.module.wallpaper.fragment;

/**
 * 热门免费壁纸列表
 */
public class HotFreePaperFragment extends AbsPaperListFragment {
    @Override
    protected void loadPage(boolean refresh) {
        if (api != null) {
            if (getPaperType() == 122) {
                api.getPrimaryPaperApi().loadPapers(getCategoryId(), "hot", getPage(), 0, getResultHandler());
            } else {
                api.getKeyguardApi().loadPapers(getCategoryId(), "hot", getPage(), 0, getResultHandler());
            }
        }
    }

}
