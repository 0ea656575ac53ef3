/*
 * Click listener on the desktop settings page that starts StatusBarConfigActivity for a result
 * under request code 104, which Android delivers back to this DeskTopFragment's onActivityResult.
 */
package com.lansavik.module.configure.fragment;

import android.content.Intent;
import android.view.View;

import com.lansavik.module.configure.activity.StatusBarConfigActivity;

/** Opens the status bar settings. */
class ShowStatusClickListener implements View.OnClickListener {

    private final DeskTopFragment fragment;

    ShowStatusClickListener(DeskTopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), StatusBarConfigActivity.class), 104);
    }
}
