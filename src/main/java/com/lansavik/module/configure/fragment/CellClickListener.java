package com.lansavik.module.configure.fragment;

import android.content.Intent;
import android.view.View;

import com.lansavik.module.configure.activity.CellSettingActivity;

/** Opens the tile settings; DeskTopFragment shows the new tile colour on request 100. */
class CellClickListener implements View.OnClickListener {

    private final DeskTopFragment fragment;

    CellClickListener(DeskTopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), CellSettingActivity.class), 100);
    }
}
