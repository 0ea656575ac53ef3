/*
 * When tapped, shows the contacts list through the given MainFragment.
 */
package com.lansavik.module.lockscreen.activity;

import android.content.Intent;
import android.view.View;
import android.provider.ContactsContract;

/** Opens the contacts from the lock screen's shortcuts. */
class ContactClickListener implements View.OnClickListener {

    private final MainFragment fragment;

    ContactClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Viewing Contacts.CONTENT_URI shows the directory of contacts; FLAG_ACTIVITY_NEW_TASK
        // starts it in a task of its own.
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
