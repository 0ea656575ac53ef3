package com.lansavik.module.usercenter.activity;

/** Once laid out, the register screen starts at the phone number. */
class SetupRunnable implements Runnable {

    private final RegisterActivity activity;

    SetupRunnable(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.phoneInput.requestFocus();
    }
}
