/*
 * A tap on a login type stores that item's position field as selectedType and then starts the
 * login.
 */
package com.lansavik.module.usercenter.activity;

import android.view.View;
import android.widget.AdapterView;

/** A tapped login type signs in that way. */
class LoginTypeClickListener implements AdapterView.OnItemClickListener {

    private final LoginActivity activity;

    LoginTypeClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item's own position field is used, not the grid index, so the order shown can differ
        // from the numbering of the types.
        activity.selectedType = activity.loginTypes.get(position).position;
        activity.loginWithType();
    }
}
