package com.lansavik.module.search.view;

import com.lansavik.module.search.bean.ContactInfo;

/** Told when a contact's call or message button is pressed. */
public interface ContactActionListener {

    void onSmsClick(ContactInfo info);

    void onCallClick(ContactInfo info);
}
