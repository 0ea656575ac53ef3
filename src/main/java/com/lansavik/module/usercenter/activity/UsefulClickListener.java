/*
 * Shows, on each click, a dialog built on the fragment's activity that explains coins; its close
 * button has no listener, so pressing it only dismisses the dialog.
 */
package com.lansavik.module.usercenter.activity;

import android.view.View;

import com.lansavik.baseui.view.wp8.WpDialogBuilder;
import com.lansavik.module.usercenter.StringRes;

/** Tells what coins are for. */
class UsefulClickListener implements View.OnClickListener {

    private final DataFragment fragment;

    UsefulClickListener(DataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        new WpDialogBuilder(fragment.getWpActivity()).setTitle(StringRes.usercenter_useful)
                .setMessage(StringRes.usercenter_coins_info).setPositiveButton(StringRes.global_close, null).show();
    }
}
