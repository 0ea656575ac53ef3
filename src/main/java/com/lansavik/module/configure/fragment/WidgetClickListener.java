package com.lansavik.module.configure.fragment;

import android.content.Intent;
import android.view.View;

import com.lansavik.module.configure.activity.WidgetManagerActivity;

/** Opens the tiles and widgets; an added one closes the settings back to the desktop (request 103). */
class WidgetClickListener implements View.OnClickListener {

    private final DeskTopFragment fragment;

    WidgetClickListener(DeskTopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), WidgetManagerActivity.class), 103);
    }
}
