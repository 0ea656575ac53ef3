package com.lansavik.module.statusbar.view;

import android.view.View;

/** ...and then keeps its space, invisible. */
class TextHideEndTask extends TextIdleTask {

    TextHideEndTask(StatusBarItemTextView view) {
        super(view);
    }

    @Override
    public void run() {
        view.setVisibility(View.INVISIBLE);
    }
}
