/*
 * Launches LanguageActivity from DeskTopFragment, which answers with the chosen name in the
 * language extra.
 */
package com.lansavik.module.configure.fragment;

import android.content.Intent;
import android.view.View;

import com.lansavik.module.configure.activity.LanguageActivity;

/** Opens the language choice (request 1). */
class LanguageClickListener implements View.OnClickListener {

    private final DeskTopFragment fragment;

    LanguageClickListener(DeskTopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Request code 1 belongs to this fragment; results are delivered per fragment, so other
        // fragments' code 1 does not collide.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), LanguageActivity.class), 1);
    }
}
