package com.lansavik.baseui.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lansavik.baseui.ui.wp8.BaseWpActivity;

/**
 * Shows a web page in the app: the URL of the intent's "url" extra (a subclass may choose another
 * in {@link #extractUrl}). A page of the app's assets reaches the activity's @JavascriptInterface
 * methods as "app"; back goes back in the page's history first.
 */
public class WebActivity extends BaseWpActivity {

    protected WebView webView;

    /** Opens the URL in this app's web screen. */
    public static void launchBrowser(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class).putExtra("url", url);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The URL to show; null shows nothing. */
    protected String extractUrl(Intent intent) {
        return intent.getStringExtra("url");
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void initViews() {
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        String url = extractUrl(getIntent());
        // Only the app's own pages (its assets) get the bridge; an outside page never does.
        if (url != null && url.startsWith("file:///android_asset/")) {
            webView.addJavascriptInterface(this, "app");
        }
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
