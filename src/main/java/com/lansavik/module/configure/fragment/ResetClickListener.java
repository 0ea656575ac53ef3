/*
 * Serves as both the button's click listener and the dialog's positive-button listener: the first
 * onClick only shows a confirm dialog, and the reset runs in the second, on OK. The reset clears
 * stored values, asks the event module's settings object to save, then ends the fragment's
 * activity.
 */
package com.lansavik.module.configure.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.lansavik.baseui.view.wp8.WpDialogBuilder;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.configure.R;
import com.lansavik.module.configure.util.ConfigureUtils;
import com.lansavik.modules.event.EventNotifier;
import com.lansavik.modules.event.settings.EventSettings;

/** After a confirmation, drops the tile settings (keys 0-5) and has the desktop apply the defaults. */
class ResetClickListener implements View.OnClickListener, DialogInterface.OnClickListener {

    private final DeskTopFragment fragment;

    ResetClickListener(DeskTopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        new WpDialogBuilder(fragment.getActivity()).setTitle(R.string.global_dialog_title)
                .setMessage(R.string.configure_reset_confirm).setPositiveButton(R.string.global_ok, this)
                .setNegativeButton(R.string.global_cancel, null).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Passing null makes ConfigureUtils.putValue remove each key, so later reads fall back to
        // their defaults.
        for (int key = 0; key <= 5; key++) {
            ConfigureUtils.putValue(fragment.getActivity(), key, null);
        }
        EventNotifier notifier = (EventNotifier) Injector.getModule("eventNotify", EventNotifier.class);
        // The event module or its settings may be absent; then nothing is saved, but the activity
        // still finishes.
        Object settings = notifier != null ? notifier.get("settings") : null;
        if (settings instanceof EventSettings) {
            ((EventSettings) settings).save();
        }
        fragment.finishActivity();
    }
}
