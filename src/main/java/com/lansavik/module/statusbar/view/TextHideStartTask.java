package com.lansavik.module.statusbar.view;

/** A text item going hidden slides out first... */
class TextHideStartTask extends TextIdleTask {

    TextHideStartTask(StatusBarItemTextView view) {
        super(view);
    }
}
