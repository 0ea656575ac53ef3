/*
 * Links the favourites fragment to network changes: resume registers this helper with the activity
 * and pause unregisters it, so callbacks arrive only between the two calls.
 */
package com.lansavik.module.usercenter.activity;

import com.lansavik.baseui.ui.NetworkObserver;
import com.lansavik.baseui.ui.wp8.BaseWpActivity;
import com.lansavik.modules.ui.helper.ViewHelper;

/** While the favourites are shown, a network that comes back loads them again if none are on screen. */
class FavouriteHelper implements ViewHelper, NetworkObserver {

    private final FavouriteFragment fragment;
    private final BaseWpActivity activity;

    FavouriteHelper(FavouriteFragment fragment, BaseWpActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void resume() {
        activity.registerObserver(this);
    }

    @Override
    public void pause() {
        activity.unregisterObserver(this);
    }

    @Override
    public void onNetworkChanged() {
        // A list that already holds items is left alone; with a network and a missing or empty
        // adapter, reloadFavourites runs first and then requestFavourites(true).
        if (activity.isNetworkAvailable() && (fragment.adapter == null || fragment.adapter.isEmpty())) {
            fragment.reloadFavourites();
            fragment.requestFavourites(true);
        }
    }
}
