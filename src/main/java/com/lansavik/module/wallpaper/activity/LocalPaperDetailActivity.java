/*
 * Full-screen view of a wallpaper file on the device, with menu actions to close, apply, crop or
 * delete it. The path and a set type arrive as extras, and the image is loaded with Picasso into
 * an ImageView wrapped by PhotoViewAttacher. Cropping hands the file to the injected ImageEditor
 * along with a timestamped target path. When the edit result comes back, the preview switches to
 * the new file, the local paper list is told to update, and the paper is applied if the dialog
 * choice calls for it.
 */
package com.lansavik.module.wallpaper.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.lansavik.base.log.Logger;
import com.lansavik.baseui.ui.wp8.BaseWpActivity;
import com.lansavik.baseui.view.menu.Menu;
import com.lansavik.baseui.view.menu.MenuInflater;
import com.lansavik.baseui.view.menu.MenuItem;
import com.lansavik.baseui.view.wp8.WpDialogBuilder;
import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.wallpaper.IdRes;
import com.lansavik.module.wallpaper.LayoutRes;
import com.lansavik.module.wallpaper.MenuRes;
import com.lansavik.module.wallpaper.StringRes;
import com.lansavik.module.wallpaper.fragment.LocalPaperFragment;
import com.lansavik.module.wallpaper.util.WallpaperSetter;
import com.lansavik.modules.imageedit.EditDialogConfig;
import com.lansavik.modules.imageedit.ImageEditor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import uk.co.senab.photoview.PhotoViewAttacher;

public class LocalPaperDetailActivity extends BaseWpActivity {

    public static void start(Context context, @NonNull String imagePath, int paperSetType) {

        // The context is used directly, so it must not be null.
        Intent intent = new Intent(context, LocalPaperDetailActivity.class);
        intent.putExtra("extra_paper_path", imagePath);
        intent.putExtra("type", paperSetType);
        context.startActivity(intent);
    }


    private Picasso imageLoader;
    String imagePath;
    private int paperType;
    private ImageView imageView;
    @Inject(name = "imageEdit")
    private ImageEditor imageEditor;
    private SimpleDateFormat dateFormat;
    PhotoViewAttacher photoViewAttacher;

    @Override
    protected boolean loadIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            imagePath = intent.getStringExtra("extra_paper_path");
            Logger.getInstance().debug("imageUrl = " + imagePath);

            // 122 is the set type used when the caller gave none.
            paperType = intent.getIntExtra("type", 122);
        }
        // Extras count as valid only when a path was found; the type alone is not enough.
        return imagePath != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
        // The loader and views are set up only on this branch; otherwise imageLoader stays null,
        // so loadPreview must not run.
        if (hasValidExtras()) {
            imageLoader = Picasso.with(this);
            imageView = (ImageView) findViewById(IdRes.imgv);
            photoViewAttacher = new PhotoViewAttacher(imageView);
            loadPreview();
        }
    }

    /**
     * Reads imagePath on each call, so after an edit it shows the cropped file; the progress view
     * is handed to the listener along with this activity.
     */
    private void loadPreview() {
        final View progressBar = findView(IdRes.progress_img);

        imageLoader.load(new File(imagePath)).into(imageView,
                new PreviewLoadListener(this, progressBar));
    }

    /**
     * Passes the current imagePath to a WallpaperSetter built with paperType.
     */
    public void cancelLineRequest() {
        new WallpaperSetter(context, paperType).apply(imagePath);
    }

    @Override
    protected void initContentView() {
        setContentView(LayoutRes.layout_paper_detail);
        // The flag is looked up by reflection, so a platform without FLAG_NEEDS_MENU_KEY skips it;
        // either exception leaves the window flags unchanged.
        try {
            getWindow().addFlags(
                    WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
        } catch (NoSuchFieldException ignore) {
        } catch (IllegalAccessException ignore) {
        }
    }

    @Override
    public boolean onCreateWpMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(MenuRes.menu_local_paper_detail, menu);
        return super.onCreateWpMenu(menu, menuInflater);
    }

    @Override
    public boolean onWpItemSelected(MenuItem menuItem) {
        final int itemId = menuItem.getItemId();
        // Each id is tested on its own rather than with else-if, and super.onWpItemSelected runs
        // after any match, even after finish.
        if (itemId == IdRes.menu_cancel) {
            finish();
        }

        if (itemId == IdRes.menu_apply) {
            cancelLineRequest();
        }
        if (itemId == IdRes.menu_crop) {
            cropPaper();
        }

        if (itemId == IdRes.menu_delete) {
            // Only the OK button carries a listener, DeleteConfirmListener; the cancel button has
            // none.
            new WpDialogBuilder(this).setTitle(StringRes.global_dialog_title).setCancelable(false)
                    .setMessage(StringRes.wallpaper_delete_message)
                    .setNegativeButton(StringRes.global_cancel, null).setPositiveButton(StringRes.global_ok, new DeleteConfirmListener(this)).show();
        }
        return super.onWpItemSelected(menuItem);
    }

    @SuppressLint("SimpleDateFormat")
    private void cropPaper() {
        // Cropping is skipped without notice when no editor was injected.
        if (imageEditor != null) {
            // The formatter is created once and then reused.
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            }
            File file = new File(imagePath);
            String imagePath = this.imagePath;
            // The output goes in the source file's folder, named by the current time as fourteen
            // digits (year, month, day, hour, minute, second) plus .edited_suffix, so edits made
            // in different seconds do not overwrite each other.
            String targetPath = new File(file.getParentFile(), dateFormat.format(new Date(System.currentTimeMillis())) + ".edited_suffix").getAbsolutePath();

            EditDialogConfig editDialog = new EditDialogConfig(
                    getString(StringRes.global_dialog_title),
                    getString(StringRes.wallpaper_dialog_save_msg),
                    getString(StringRes.wallpaper_save_apply),
                    getString(StringRes.wallpaper_save_only),
                    123, 124);
            imageEditor.startEdit(this, imagePath, targetPath, 350,
                    311, true, editDialog);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String cropPath = imageEditor.handleResult(requestCode, resultCode, data);
        // A null path leaves the current image and preview as they were.
        if (cropPath != null) {
            imagePath = cropPath;
            loadPreview();
            // confirmCode falls back to 0 when absent, which never equals 123, so the edited paper
            // is then not applied.
            int code = data.getIntExtra("confirmCode", 0);
            LocalPaperFragment.sendUpdateBroadcast(getApplicationContext());
            // 123 is the "save and apply" choice of the edit dialog
            if (code == 123) {
                cancelLineRequest();
            }
        }
    }
}
