/*
 * Loads "new" papers with the flag value -1, using the primary paper API for type 122 and the
 * keyguard API for every other type.
 */
package com.lansavik.module.wallpaper.fragment;

/**
 * 最新壁纸列表
 */
public class NewPaperFragment extends AbsPaperListFragment {

    @Override
    protected void loadPage(boolean refresh) {
        if (api != null) {
            if (getPaperType() == 122) {
                api.getPrimaryPaperApi().loadPapers(getCategoryId(), "new", getPage(), -1, getResultHandler());
            } else {
                api.getKeyguardApi().loadPapers(getCategoryId(), "new", getPage(), -1, getResultHandler());
            }
        }
    }
}
