package com.lansavik.module.colorpicker;

import android.content.DialogInterface;

/** The typed colour is dropped: the dialog just closes, the edited colour stays. */
class DialogCancelListener implements DialogInterface.OnClickListener {

    DialogCancelListener(ColorEditActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
