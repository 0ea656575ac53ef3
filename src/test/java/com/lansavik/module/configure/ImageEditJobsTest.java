/*
 * Writes an 800x600 blue PNG, has the image edit module crop it through CropImageActivity to
 * 350x311, and checks the saved file and the editor's handling of both a saved and a cancelled
 * result. The crop is then set as the system wallpaper, and the background screen, opened again,
 * is expected to show its paper_set_layout.
 */
package com.lansavik.module.configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.lansavik.baseui.view.menu.MenuItem;
import com.lansavik.imageedit.CropImageActivity;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.configure.activity.BackgroundActivity;
import com.lansavik.module.configure.util.ConfigureUtils;
import com.lansavik.modules.imageedit.ImageEditor;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** The image editor crops a picture into the asked size; the background screen shows it as the wallpaper. */
public class ImageEditJobsTest extends ConfigureTestBase {

    private final ShadowActivity.IntentForResult[] req = new ShadowActivity.IntentForResult[1];

    @Test
    public void croppedPictureIsTheBackgroundScreensWallpaper() throws Exception {
        Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        File src = new File(app.getFilesDir(), "picture.png");
        FileOutputStream out = new FileOutputStream(src);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        File target = new File(app.getFilesDir(), "picture.edited_suffix");

        // Key 103 is set to 2 before the screen opens; the final visibility check is made under
        // that value.
        ConfigureUtils.putValue(app, 103, 2);
        BackgroundActivity background = open(BackgroundActivity.class);
        ImageEditor editor = (ImageEditor) Injector.getModule("imageEdit", ImageEditor.class);
        // The editor starts CropImageActivity for a result from the background screen; openStarted
        // takes that request, and its code is what handleResult receives below.
        editor.startEdit(background, src.getPath(), target.getPath(), 350, 311, true, null);
        CropImageActivity crop = openStarted(background, CropImageActivity.class, req);
        // Choosing the save menu item should make the crop screen write the target file and set
        // RESULT_OK, which handleResult turns into the target path.
        crop.onWpItemSelected(new MenuItem(com.lansavik.R.id.menu_save, "", null));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String path = editor.handleResult(req[0].requestCode, shadowOf(crop).getResultCode(),
                shadowOf(crop).getResultIntent());
        assertEquals(target.getPath(), path);
        Bitmap cropped = BitmapFactory.decodeFile(path);
        assertEquals(350, cropped.getWidth());
        assertEquals(311, cropped.getHeight());
        // The same request code with RESULT_CANCELED and no intent gives null, so a cancelled edit
        // is told apart from a saved one.
        assertNull(editor.handleResult(req[0].requestCode, Activity.RESULT_CANCELED, null));

        // the crop becomes the wallpaper, which the background screen's wallpaper mode shows
        WallpaperManager.getInstance(app).setBitmap(cropped);
        assertEquals(350, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        // The screen is opened again after the wallpaper is set so it reads the new state as it is
        // created.
        background = open(BackgroundActivity.class);
        assertEquals(android.view.View.VISIBLE, background.findViewById(R.id.paper_set_layout).getVisibility());
    }
}
