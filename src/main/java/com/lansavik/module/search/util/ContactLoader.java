/*
 * Reads every phone row of the contacts provider, sorted by display name, and merges the rows of
 * one contact into a single ContactInfo that holds all its numbers. The result reaches
 * ContactsLoadListener listeners through ListLoader. If the query throws SecurityException, the
 * listeners receive null instead of a list.
 */
package com.lansavik.module.search.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.lansavik.module.search.bean.ContactInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The contacts that have a phone number, each with all its numbers. */
public class ContactLoader extends ListLoader<ContactInfo, ContactsLoadListener> {

    private static ContactLoader instance;

    private ContactLoader(Context context) {
        super(context);
    }

    public static synchronized ContactLoader getInstance(Context context) {
        if (instance == null)
            instance = new ContactLoader(context);
        return instance;
    }

    @Override
    List<ContactInfo> read() {
        // Keyed by contact id; LinkedHashMap keeps the order in which contacts are first seen,
        // which is the query's name order.
        Map<String, ContactInfo> contacts = new LinkedHashMap<String, ContactInfo>();
        // Without the contacts permission (or provider) there are no contacts to search.
        try (Cursor c = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME)) {
            while (c != null && c.moveToNext()) {
                String id = c.getString(0);
                ContactInfo contact = contacts.get(id);
                // A contact's first row creates the entry and splits the name into words; later
                // rows only add numbers, so a contact with two numbers gives one entry holding
                // both.
                if (contact == null) {
                    contact = new ContactInfo(id, c.getString(1));
                    contact.setPinyin(StringMatcher.split(contact.getName()));
                    contacts.put(id, contact);
                }
                // A row with a null number adds no number, but its contact is still listed.
                if (c.getString(2) != null)
                    contact.getNumbers().add(c.getString(2));
            }
        } catch (SecurityException e) {
            return null;
        }
        return new ArrayList<ContactInfo>(contacts.values());
    }

    @Override
    void tell(ContactsLoadListener listener, List<ContactInfo> items) {
        listener.onContactsLoaded(items);
    }
}
