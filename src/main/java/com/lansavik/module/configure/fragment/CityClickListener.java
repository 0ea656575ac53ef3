package com.lansavik.module.configure.fragment;

import android.content.Intent;
import android.view.View;

import com.lansavik.module.configure.activity.CitySelectActivity;

/** Opens the weather city choice; DeskTopFragment shows and sends the city on request 102. */
class CityClickListener implements View.OnClickListener {

    private final DeskTopFragment fragment;

    CityClickListener(DeskTopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), CitySelectActivity.class), 102);
    }
}
