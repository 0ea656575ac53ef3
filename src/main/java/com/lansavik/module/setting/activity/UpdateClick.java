package com.lansavik.module.setting.activity;

import android.view.View;

import com.lansavik.update.api.UpdateChecker;

/** Checks for a new version of the app; the fragment releases the checker when it goes. */
class UpdateClick implements View.OnClickListener {

    private final MainFragment fragment;

    UpdateClick(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.updateChecker == null)
            fragment.updateChecker = new UpdateChecker(fragment.getWpActivity());
        fragment.updateChecker.check(fragment.updateListener);
    }
}
