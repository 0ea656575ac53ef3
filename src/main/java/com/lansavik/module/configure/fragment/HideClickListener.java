/*
 * Launches HideAppActivity from AppListFragment for a result, with request code 1.
 */
package com.lansavik.module.configure.fragment;

import android.content.Intent;
import android.view.View;

import com.lansavik.module.configure.activity.HideAppActivity;

/** Opens the apps to hide from the app list. */
class HideClickListener implements View.OnClickListener {

    private final AppListFragment fragment;

    HideClickListener(AppListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Calling the fragment's startActivityForResult sends the answer to AppListFragment's
        // onActivityResult.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), HideAppActivity.class), 1);
    }
}
