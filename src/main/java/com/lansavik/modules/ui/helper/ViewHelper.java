package com.lansavik.modules.ui.helper;

/** A part of a screen that works while the screen is shown: resumed with it and paused with it. */
public interface ViewHelper {

    void resume();

    void pause();
}
