package com.lansavik.module.search.util;

import com.lansavik.module.search.bean.ContactInfo;

import java.util.List;

/** Told the contacts when ContactLoader has read them. */
public interface ContactsLoadListener {

    void onContactsLoaded(List<ContactInfo> contacts);
}
