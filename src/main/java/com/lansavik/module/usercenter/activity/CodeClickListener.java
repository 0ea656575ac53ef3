/*
 * Checks the typed phone number and sends the verification-code request with the activity's result
 * handler only when the number passes, popNetworkDialogIfNeeded returns true and apiClient is set.
 */
package com.lansavik.module.usercenter.activity;

import android.view.View;

import com.lansavik.module.usercenter.StringRes;

/** Asks the server to send a verification code to the phone number typed (request 24). */
class CodeClickListener implements View.OnClickListener {

    private final RegisterActivity activity;

    CodeClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String phone = activity.phoneInput.getText().toString().trim();
        // Only the length is checked: a trimmed 11-character entry passes, while a 10-character
        // one shows the tip and sends nothing.
        if (phone.length() != 11) {
            activity.tip(StringRes.usercenter_tip_phone_input);
        } else if (activity.popNetworkDialogIfNeeded(StringRes.global_net_error) && activity.apiClient != null) {
            activity.apiClient.getUserApi().requestVerifyCode(phone, activity.getResultHandler());
        }
    }
}
