/*
 * Shares the app name and the fragment's share URL as plain text, through the system's chooser of
 * apps.
 */
package com.lansavik.module.setting.activity;

import android.content.Intent;
import android.view.View;

import com.lansavik.module.setting.SettingStrings;

/** Shares the share URL (the user's invitation link when signed in) as text. */
class ShareClick implements View.OnClickListener {

    private final MainFragment fragment;

    ShareClick(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The text is the app name, a space, then shareUrl, read at the moment of the click.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, fragment.getString(SettingStrings.app_name) + " " + fragment.shareUrl);
        // The chooser is given a null title.
        fragment.startActivity(Intent.createChooser(send, null));
    }
}
