/*
 * A tap on the agreement text toggles the register screen's agreement checkbox, looked up through
 * the activity on each click rather than held here.
 */
package com.lansavik.module.usercenter.activity;

import android.view.View;
import android.widget.CheckBox;

import com.lansavik.module.usercenter.IdRes;

/** The agreement text ticks or unticks its box. */
class AgreementClickListener implements View.OnClickListener {

    private final RegisterActivity activity;

    AgreementClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CheckBox box = (CheckBox) activity.findView(IdRes.register_checkbox_agreement);
        box.toggle();
    }
}
