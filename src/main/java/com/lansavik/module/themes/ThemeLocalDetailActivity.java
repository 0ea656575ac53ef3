/*
 * Shows a one-page detail screen for a theme file already on the device, identified only by its
 * path. `start` passes the path as an extra, and `initViews` titles the page from the file name
 * and hands the path to `ThemeLocalDetailFragment`.
 */
package com.lansavik.module.themes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.lansavik.baseui.ui.wp8.BaseWpPagerActivity;

import java.io.File;
import java.lang.reflect.Field;

public class ThemeLocalDetailActivity extends BaseWpPagerActivity {

    private String localPath;

    /**
     * Does nothing for a null context; the path travels as the "localThemePath" extra.
     */
    public static void start(Context context, String localThemePath) {
        if (context != null) {
            Intent intent = new Intent(context, ThemeLocalDetailActivity.class);
            intent.putExtra("localThemePath", localThemePath);
            context.startActivity(intent);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        Intent intent = getIntent();
        String localThemePath = intent.getStringExtra("localThemePath");
        localPath = localThemePath;
        // The title is the file name between the last separator and the last dot, so
        // "/sdcard/themes/blue.thm" gives "blue".
        setTitle(localThemePath.substring(localThemePath.lastIndexOf(File.separator) + 1, localThemePath.lastIndexOf(".")));
        Bundle bundle = new Bundle();
        bundle.putString("localThemePath", localThemePath);
        addPage(R.string.global_summary, new ThemeLocalDetailFragment(), bundle);
        try {
            // Uses the same reflective menu-key flag lookup as the online detail page; the failure
            // cases leave the window unchanged.
            Field f = WindowManager.LayoutParams.class
                    .getField("FLAG_NEEDS_MENU_KEY");
            int key = f.getInt(null);
            getWindow().addFlags(key);
        } catch (NoSuchFieldException e) {
            // ignore
        } catch (IllegalAccessException e) {
            // ignore
        }
    }

}
