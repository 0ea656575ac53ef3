/*
 * Loads "hot" papers with the flag value 1, using the primary paper API for type 122 and the
 * keyguard API for type 123; any other type issues no request.
 */
package com.lansavik.module.wallpaper.fragment;

/**
 * 热门收费壁纸列表
 */
public class HotChargedPaperFragment extends AbsPaperListFragment {

    @Override
    protected void loadPage(boolean refresh) {
        if (api != null) {
            int type = getPaperType();
            if (type == 122) {
                api.getPrimaryPaperApi().loadPapers(getCategoryId(), "hot", getPage(), 1, getResultHandler());
            } else if (type == 123) {
                api.getKeyguardApi().loadPapers(getCategoryId(), "hot", getPage(), 1, getResultHandler());
            }
        }
    }
}
