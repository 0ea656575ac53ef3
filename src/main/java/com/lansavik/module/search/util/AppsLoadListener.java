package com.lansavik.module.search.util;

import com.lansavik.module.search.bean.LocalAppInfo;

import java.util.List;

/** Told the installed apps when AppLoader has read them. */
public interface AppsLoadListener {

    void onAppsLoaded(List<LocalAppInfo> apps);
}
