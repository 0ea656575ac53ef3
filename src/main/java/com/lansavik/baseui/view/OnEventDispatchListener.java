package com.lansavik.baseui.view;

/** Receives key/value events passed up from the views of a screen. */
public interface OnEventDispatchListener {

    void onEvent(int key, int value);
}
