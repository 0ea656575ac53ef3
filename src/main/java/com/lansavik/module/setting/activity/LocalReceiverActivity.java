/*
 * A screenless entry point: onCreate reads the host of the intent's data URI, acts on it, and
 * finishes at once. Host background_setting starts configuration through the injected
 * ConfigManager, and feedback_mailbox opens an email composer. remove_admin_access and any other
 * host do nothing.
 */
package com.lansavik.module.setting.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.modules.config.ConfigManager;

public class LocalReceiverActivity extends Activity {

    /**
     * Filled by Injector in onCreate under the name "configure". It may stay null, which the
     * handler checks before use.
     */
    @Inject(name = "configure")
    private ConfigManager configManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
        // The intent is handled before finish, so any activity started here is launched while this
        // one closes.
        handleIntent(getIntent());
        finish();
    }

    private void handleIntent(@Nullable Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String host = uri.getHost();
                if (host != null) {
                    // Hosts are mapped to keys first. An unknown or null-free but unmatched host
                    // keeps -1 and hits no case below, and the string switch is case-sensitive.
                    int key = -1;
                    switch (host) {
                        case "remove_admin_access":
                            key = 0;
                            break;
                        case "background_setting":
                            key = 1;
                            break;
                        case "feedback_mailbox":
                            key = 2;
                            break;
                    }
                    switch (key) {
                        case 0:
                            break;
                        case 1:
                            try {
                                if (configManager != null) {
                                    // A missing target activity is caught and printed, so this
                                    // activity still finishes normally.
                                    configManager.startConfigure((Context) this, 0);
                                }
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            try {
                                // ACTION_SENDTO with a mailto URI limits the choice to email apps.
                                // If none is installed, the exception is caught and printed.
                                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                                emailIntent.setData(Uri.parse("mailto:feedback@support.example"));
                                startActivity(emailIntent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            }
        }
    }

}
