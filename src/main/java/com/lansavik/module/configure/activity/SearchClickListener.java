/*
 * Starts the platform speech recognizer for CitySelectActivity; the recognized text comes back to
 * that activity with request code 1.
 */
package com.lansavik.module.configure.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;

/** Voice search: the spoken city comes back as request 1 and goes into the search box. */
class SearchClickListener implements View.OnClickListener {

    private final CitySelectActivity activity;

    SearchClickListener(CitySelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The free-form model asks the recognizer for general dictation rather than short
        // web-search phrases.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        try {
            // A device with no recognizer throws ActivityNotFoundException; its message is shown
            // as a tip and the screen stays open.
            activity.startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            activity.tip(e.getMessage());
        }
    }
}
