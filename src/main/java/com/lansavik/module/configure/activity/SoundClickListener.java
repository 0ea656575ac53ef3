/*
 * Handles taps in SoundSelectActivity's list. It records the position, redraws the marks, loads
 * the sound into the activity's SoundPool and plays it once loaded. The result is set without
 * finishing, so each later tap replaces it.
 */
package com.lansavik.module.configure.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.widget.AdapterView;

/**
 * Chooses the tapped sound: plays it once and answers its name ("extra_choose_name") and raw
 * resource id ("extra_choose_value", "0" for no sound).
 */
class SoundClickListener implements AdapterView.OnItemClickListener, SoundPool.OnLoadCompleteListener {

    private final SoundSelectActivity activity;

    SoundClickListener(SoundSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SoundItem item = (SoundItem) parent.getItemAtPosition(position);
        activity.selectedIndex = position;
        ((android.widget.BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
        // Id 0 means no sound, so nothing is loaded or played, but the result is still set with
        // value "0".
        if (item.soundId != 0) {
            // SoundPool.load is asynchronous, so playback waits for onLoadComplete. The listener
            // is set before load so that callback is not missed.
            activity.soundPool.setOnLoadCompleteListener(this);
            activity.soundPool.load(activity, item.soundId, 1);
        }
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("extra_choose_name", item.name)
                .putExtra("extra_choose_value", String.valueOf(item.soundId)));
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Status 0 means the sample loaded; any other status skips playback.
        if (status == 0) {
            activity.playSound(sampleId);
        }
    }
}
