/*
 * Snapshots the tile colour and paper style when constructed. In the background it then builds a
 * Theme with a fresh random uuid, draws two PNG previews and writes them as the first two pictures
 * of a theme file. On the UI thread it either reports failure in a dialog whose OK button goes to
 * the fragment's own click handler, or announces the new file and then shares it or closes the
 * screen. The fragment's themeFilePath must be set before execute, and themeUuid is filled in only
 * when the write succeeds.
 */
package com.lansavik.module.themes;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;

import com.lansavik.baseui.view.wp8.WpDialogBuilder;
import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.inject.core.Injector;
import com.lansavik.modules.config.ConfigManager;
import com.lansavik.modules.launcher.model.Theme;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Saves the current desktop (tile colour and cell background, configure keys 1 and 103) as the
 * theme file named in the fragment, with pictures of it; then shares it when asked.
 */
class SaveTask extends AsyncTask<Void, Void, Boolean> {

    private final SaveThemeFragment fragment;
    private final boolean share;
    private final int color;
    private final int paper;

    SaveTask(SaveThemeFragment fragment, boolean share) {
        this.fragment = fragment;
        this.share = share;
        // Read on the constructing thread. Without the configure module, the accent colour and
        // paper style 1 are used.
        ConfigManager config = (ConfigManager) Injector.getModule("configure", ConfigManager.class);
        color = config != null ? config.get(fragment.getActivity(), 1,
                Integer.valueOf(CellHelper.getInstance().getAccentColor())) : CellHelper.getInstance().getAccentColor();
        paper = config != null ? config.get(fragment.getActivity(), 103, Integer.valueOf(1)) : 1;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Theme theme = new Theme();
        theme.setUuid(UUID.randomUUID().toString());
        theme.setThemeColor(color);
        theme.setPaperStyle(paper);
        byte[] small = picture(48, 80);
        byte[] large = picture(96, 160);
        try {
            // The ".anall" suffix matches LoadTask's filter. The wallpaper and lock pictures are
            // written with length 0.
            ThemeFileParser.write(new File(fragment.themeFilePath + ".anall"), theme,
                    new byte[][] {small, large, null, null});
            fragment.themeUuid = theme.getUuid();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** A picture of the desktop: tiles of the colour on the cell background. */
    private byte[] picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Paper style 0 gives a white background; any other value gives black.
        canvas.drawColor(paper == 0 ? Color.WHITE : Color.BLACK);
        Paint tile = new Paint();
        tile.setColor(color);
        // For 48×80 the tile size is 21, with rows at y 2, 25 and 48 (71+21 passes 80). Left tiles
        // span x 2–23 and right tiles x 25–46, leaving 2px gaps.
        int size = width / 2 - 3;
        for (int y = 2; y + size <= height; y += size + 2) {
            canvas.drawRect(2, y, 2 + size, y + size, tile);
            canvas.drawRect(width - 2 - size, y, width - 2, y + size, tile);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        if (fragment.getActivity() == null) {
            return;
        }
        if (!saved) {
            // Remembers the request for the fragment's click handler: 1 means share, 0 means just
            // save.
            fragment.pendingAction = share ? 1 : 0;
            new WpDialogBuilder(fragment.getActivity()).setTitle(R.string.global_dialog_title)
                    .setMessage(R.string.theme_save_fail).setNegativeButton(R.string.global_cancel, null)
                    .setPositiveButton(R.string.global_ok, fragment).show();
            return;
        }
        LocalThemeFragment.sendUpdateBroadcast(fragment.getActivity());
        if (share) {
            fragment.pendingAction = 2;
            // Reuses the dialog's OK path, with pendingAction 2, to start sharing.
            fragment.onClick(null, DialogInterface.BUTTON_POSITIVE);
        } else {
            fragment.showToast(R.string.theme_saved);
            fragment.finishActivity();
        }
    }
}
