package com.lansavik.module.configure.fragment;

import android.view.View;

import com.lansavik.module.configure.R;

/** The desktop's animations follow the system's animation scale: says so. */
class AnimationClickListener implements View.OnClickListener {

    private final DeskTopFragment fragment;

    AnimationClickListener(DeskTopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showToast(R.string.configure_animation_tips);
    }
}
