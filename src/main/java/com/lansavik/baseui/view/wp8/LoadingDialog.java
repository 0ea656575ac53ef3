/*
 * Wraps a WpDialog holding a WpAnimProgressBar that is built lazily. Settings are collected first
 * and applied when build or show creates the dialog; after that only cancelable still reaches it.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;

/** A {@link WpDialog} with a spinning progress ring under an optional title and message. */
public class LoadingDialog {

    private final Context context;
    private CharSequence title;
    private CharSequence message;
    private boolean cancelable = true;
    private WpDialog dialog;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public LoadingDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public LoadingDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public LoadingDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            // Forwarded so the flag also takes effect on a dialog that was already built.
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    /** Creates the dialog once; title and message set later are not shown. */
    public LoadingDialog build() {
        if (dialog == null) {
            dialog = new WpDialogBuilder(context).setTitle(title).setMessage(message)
                    .setView(new WpAnimProgressBar(context)).setCancelable(cancelable).create();
        }
        return this;
    }

    public void show() {
        build();
        // show builds first, so the dialog is never null here.
        dialog.show();
    }

    public void showLoading() {
        show();
    }

    public void dismiss() {
        // Before any build there is no dialog, so dismiss does nothing and isShowing returns
        // false.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
