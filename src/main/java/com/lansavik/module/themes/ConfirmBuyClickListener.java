/*
 * Buys the theme for the signed-in user once the dialog is confirmed, passing the result to the
 * activity's handler.
 */
package com.lansavik.module.themes;

import android.content.DialogInterface;

import com.lansavik.modules.usercenter.model.UserProfile;

/** Buys the theme once the user confirmed; the answer is request 7. */
class ConfirmBuyClickListener implements DialogInterface.OnClickListener {

    private final ThemeDetailPageActivity activity;

    ConfirmBuyClickListener(ThemeDetailPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no user centre or no signed-in user, the purchase is skipped without any message.
        UserProfile user = activity.userCenter == null ? null : activity.userCenter.getUser(activity);
        if (user != null && activity.apiClient != null) {
            // Sends the user's token, the theme id and the type "theme"; the handler receives the
            // answer.
            activity.apiClient.getPurchaseApi().buy(user.token, activity.theme.getId(), "theme", activity.getResultHandler());
        }
    }
}
