/*
 * Opens a screen with no layout of its own and shows a LoadingDialog on it as soon as it is
 * created.
 */
package com.lansavik.imageedit;

import android.app.Activity;
import android.os.Bundle;

import com.lansavik.baseui.view.wp8.LoadingDialog;

public class TestActivity extends Activity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.showLoading();
    }
}
