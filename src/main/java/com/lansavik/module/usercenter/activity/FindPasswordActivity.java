/*
 * Shows a bundled local HTML page for password recovery in a web screen. It closes itself on a
 * first back press, or when the page's script calls close() or login().
 */
package com.lansavik.module.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;

import com.lansavik.baseui.ui.WebActivity;
import com.lansavik.inject.core.Injector;

public class FindPasswordActivity extends WebActivity {

    @Override
    protected String extractUrl(Intent intent) {
        // The intent is ignored, so this screen always opens the same asset page.
        return "file:///android_asset/getpwd.html";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Injector.inject(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of zero means only the first press finishes the screen; the event still
        // goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Page script can call this method once the activity is registered as a JavaScript interface.
     */
    @JavascriptInterface
    public void close() {
        finish();
    }

    @JavascriptInterface
    public void login() {
        finish();
    }
}
