package com.lansavik.module.search.ui;

/** What choosing one of a contact's numbers does. */
enum ClickMode {
    CALL_CLICK, SMS_CLICK
}
