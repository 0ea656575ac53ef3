/*
 * Connects the volume bar to the system music stream: each drag by the user sets STREAM_MUSIC to
 * the bar's progress, through the KeyguardControlView's audioManager.
 */
package com.lansavik.module.lockscreen.view;

import android.media.AudioManager;
import android.widget.SeekBar;

/** Sets the music volume from the volume bar. */
class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

    private final KeyguardControlView view;

    VolumeSeekListener(KeyguardControlView view) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user change the volume, so setting the bar's progress in code does not
        // feed back into the stream.
        if (fromUser) {
            view.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
