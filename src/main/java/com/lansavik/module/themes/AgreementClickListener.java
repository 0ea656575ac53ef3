package com.lansavik.module.themes;

import android.view.View;

/** The agreement of the built-in theme: its text is all there is, as on the other detail pages. */
class AgreementClickListener implements View.OnClickListener {

    AgreementClickListener(ThemeDefaultDetailFragment fragment) {
    }

    @Override
    public void onClick(View v) {
    }
}
