/*
 * Opens a fixed forum address when clicked, by handing it to the fragment's openInBrowser.
 */
package com.lansavik.module.setting.activity;

import android.view.View;

/** Opens the product's forum in the browser. */
class BbsClick implements View.OnClickListener {

    /**
     * The query string is passed on as it stands.
     */
    static final String BBS_URL = "http://f.portal.example/list.aspx?bid=27027&cd=100&vs=1";

    private final MainFragment fragment;

    BbsClick(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openInBrowser(BBS_URL);
    }
}
