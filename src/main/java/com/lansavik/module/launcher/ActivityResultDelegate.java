/*
 * Carries out the launcher's requests to add desktop items: its own time and gallery widgets,
 * shortcuts from a shortcut-creation result, and bound system app widgets. Each add goes through
 * the launcher model, taken from the attached launcher or, failing that, the running instance.
 * When a system widget's provider has a configure activity, that activity is started for result
 * with request code 5. onActivityResult then finishes the add on success or frees the widget id
 * otherwise. A widget's size in cells is its provider's minimum size divided by the layout's cell
 * block width, rounded up.
 */
package com.lansavik.module.launcher;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lansavik.base.log.Logger;
import com.lansavik.modules.launcher.LauncherResultHandler;
import com.lansavik.modules.launcher.LauncherWidgets;
import com.lansavik.modules.launcher.model.CellTypes;
import com.lansavik.modules.launcher.model.ShortCutCellItem;
import com.lansavik.modules.launcher.model.WidgetCellItem;
import com.lansavik.modules.launcher.model.WidgetInfo;
import com.lansavik.modules.launcher.model.WpWidgetItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Puts widgets and shortcuts on the running launcher's desktop, and takes the result of a system
 * widget's configure screen.
 */
public class ActivityResultDelegate implements LauncherResultHandler, LauncherWidgets {

    /**
     * Request code for the widget configure activity; onActivityResult claims only results that
     * carry this code.
     */
    static final int REQUEST_CREATE_APPWIDGET = 5;

    /**
     * Set by attach; while it is null, the methods fall back to WpLauncher.getInstance().
     */
    private WpLauncher launcher;

    public void attach(WpLauncher launcher) {
        this.launcher = launcher;
    }

    /**
     * Returns null when there is neither an attached nor a running launcher, and callers then
     * report false.
     */
    private LauncherModel model() {
        WpLauncher l = launcher != null ? launcher : WpLauncher.getInstance();
        return l != null ? l.getLauncherModel() : null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false tells the caller this result was not handled here.
        if (requestCode != REQUEST_CREATE_APPWIDGET) {
            return false;
        }
        // A missing intent or extra yields -1. Ids that are not above 0 are ignored, but the
        // result still counts as handled.
        int id = data != null ? data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1) : -1;
        if (id > 0) {
            if (resultCode == Activity.RESULT_OK) {
                completeAddAppWidget(id);
            } else {
                // A cancelled configure screen frees the allocated id, so the host does not keep
                // an unused widget.
                launcher.getAppWidgetHost().deleteAppWidgetId(id);
            }
        }
        return true;
    }

    @Override
    public WidgetInfo getWidgetInfo(int type) {
        // The time widget spans 4x2 cells and the gallery widget 2x2; any other type gets no info
        // and returns null.
        WidgetInfo info;
        if (type == CellTypes.TIME) {
            info = new WidgetInfo(type, null, 4, 2);
        } else if (type == CellTypes.GALLERY) {
            info = new WidgetInfo(type, null, 2, 2);
        } else {
            return null;
        }
        UpdateWidgetTask.update(info);
        return info;
    }

    @Override
    public boolean addWidget(WidgetInfo info) {
        LauncherModel model = model();
        if (model == null || info == null) {
            return false;
        }
        model.addWpWidget(new WpWidgetItem(info));
        return true;
    }

    /** a bound widget whose provider has a configure screen is added when that screen answers */
    @Override
    public boolean addAppWidget(int appWidgetId) {
        WpLauncher l = launcher != null ? launcher : WpLauncher.getInstance();
        if (l == null) {
            return false;
        }
        // Null info means the id is not bound to a provider, so nothing is added.
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(l).getAppWidgetInfo(appWidgetId);
        if (info == null) {
            return false;
        }
        // With a configure screen, the add waits for its result in onActivityResult; without one,
        // it finishes right away. In both cases true means the request was taken up.
        if (info.configure != null) {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            intent.setComponent(info.configure);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            l.startActivityForResult(intent, REQUEST_CREATE_APPWIDGET);
        } else {
            completeAddAppWidget(appWidgetId);
        }
        return true;
    }

    private void completeAddAppWidget(int appWidgetId) {
        WpLauncher l = launcher != null ? launcher : WpLauncher.getInstance();
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(l).getAppWidgetInfo(appWidgetId);
        if (info == null) {
            return;
        }
        // The block width is held at 1 or more so the divisions below are never by zero.
        int block = Math.max(l.getCellLayout().getCellBlockWidth(), 1);
        // Ceiling division: minWidth 250 with a block of 100 gives (250+99)/100 = 3 columns, and a
        // zero minimum still gives 1.
        int spanX = Math.max(1, (info.minWidth + block - 1) / block);
        int spanY = Math.max(1, (info.minHeight + block - 1) / block);
        // The width is capped at the layout's column count; the height is not capped.
        spanX = Math.min(spanX, l.getCellLayout().getCellColumns());
        l.getLauncherModel().addWidget(new WidgetCellItem(appWidgetId, spanX, spanY));
    }

    @Override
    public boolean addShortcut(Intent data) {
        LauncherModel model = model();
        // Without a launch intent in EXTRA_SHORTCUT_INTENT there is nothing to start, so the
        // shortcut is refused.
        Intent intent = data != null ? (Intent) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT) : null;
        if (model == null || intent == null) {
            return false;
        }
        // The launch intent is stored as the URI string from toUri(0).
        ShortCutCellItem item = new ShortCutCellItem(data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME),
                intent.toUri(0));
        Bitmap icon = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        if (icon != null) {
            // The icon is written as a PNG in the app's files directory, named by the current time
            // in milliseconds.
            File file = new File(LauncherConfig.getAppContext().getFilesDir(),
                    "shortcut_" + System.currentTimeMillis() + ".png");
            try {
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 has no effect.
                boolean written = icon.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                // The icon path is set only when compress reports success; otherwise the shortcut
                // is added without an icon path.
                if (written) {
                    item.setIconPath(Uri.fromFile(file).toString());
                }
            } catch (IOException e) {
                // An I/O failure is logged, and the shortcut is still added below.
                Logger.getDefault().warn("shortcut icon not saved: " + e);
            }
        }
        model.addShortcut(item);
        return true;
    }
}
