package com.lansavik.baseui.view;

/** Hears the progress of a {@link SeekbarPreference}. */
public interface SeekbarChangeListener {

    void onProgressChanged(SeekbarPreference seekbar, int progress, boolean fromUser);
}
