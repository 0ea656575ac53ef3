/*
 * Opens a mail to the support address about this theme, with the theme's id and name as the
 * subject when the theme is known.
 */
package com.lansavik.module.themes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Reports a problem with the theme by mail. */
class FeedbackClickListener implements View.OnClickListener {

    private final ThemeDetailFragment fragment;

    FeedbackClickListener(ThemeDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@support.example"));
        if (fragment.theme != null) {
            // A subject looks like "Theme 42 Ocean"; without a theme, the mail has no subject.
            mail.putExtra(Intent.EXTRA_SUBJECT, "Theme " + fragment.theme.getId() + " " + fragment.theme.getName());
        }
        try {
            fragment.startActivity(mail);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
