package com.lansavik.module.themes;

import android.text.method.LinkMovementMethod;

/** Lets the links of the theme agreement be tapped. */
class LinkMovementHandler extends LinkMovementMethod {

    LinkMovementHandler(ThemeDetailFragment fragment) {
    }
}
