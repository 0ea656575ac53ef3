/*
 * On whichever dialog button it is attached to, closes ColorEditActivity with RESULT_OK, the
 * colour the screen was opened with as "origin_color", and "is_delete" set to true.
 */
package com.lansavik.module.colorpicker;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/** The deletion is confirmed: answers the edited colour with "is_delete". */
class DeleteConfirmListener implements DialogInterface.OnClickListener {

    private final ColorEditActivity activity;

    DeleteConfirmListener(ColorEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("origin_color", activity.originColor)
                .putExtra("is_delete", true));
        activity.finish();
    }
}
