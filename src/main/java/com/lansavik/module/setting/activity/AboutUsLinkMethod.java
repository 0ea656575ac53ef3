package com.lansavik.module.setting.activity;

import android.text.method.LinkMovementMethod;

/** Makes the links of the about page clickable. */
class AboutUsLinkMethod extends LinkMovementMethod {

    final AboutUsFragment fragment;

    AboutUsLinkMethod(AboutUsFragment fragment) {
        this.fragment = fragment;
    }
}
