/*
 * Shows the picture from the "image_path" extra in a CropImageView and, on Save, writes the framed
 * part to "target_path" as JPEG. The "aspect_x" and "aspect_y" extras serve twice: as the frame's
 * ratio, and as the output's pixel size when "fixed_aspect" is true (the default) and both are
 * positive. A failed write shows its message and keeps the screen open. With a "dialog" extra, the
 * result waits until one of the dialog's buttons adds "confirmCode"; Cancel answers
 * RESULT_CANCELED.
 */
package com.lansavik.imageedit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;

import com.lansavik.R;
import com.lansavik.baseui.view.menu.Menu;
import com.lansavik.baseui.view.menu.MenuInflater;
import com.lansavik.baseui.view.menu.MenuItem;
import com.lansavik.baseui.view.wp8.WpDialogBuilder;
import com.lansavik.modules.imageedit.EditDialogConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops a picture: shows it with the crop frame; Save writes the crop (scaled to the asked size
 * when the aspect is kept) to the target path (JPEG) and answers its "path" (and the dialog's "confirmCode", if a dialog was asked for).
 */
public class CropImageActivity extends MonitoredActivity {

    private CropImageView imageView;
    private Bitmap bitmap;

    @Override
    protected void initViews() {
        imageView = new CropImageView(this);
        setContentView(imageView);
        Intent intent = getIntent();
        // decodeFile gives null for a file it cannot read or decode, and the screen then closes
        // with a tip.
        bitmap = BitmapFactory.decodeFile(intent.getStringExtra("image_path"));
        if (bitmap == null) {
            tip(R.string.image_edit_unreadable);
            finish();
            return;
        }
        // Without these extras the aspect is 0:0, which CropImageView treats as free, so the frame
        // covers the whole picture.
        if (intent.getBooleanExtra("fixed_aspect", true)) {
            imageView.setAspect(intent.getIntExtra("aspect_x", 0), intent.getIntExtra("aspect_y", 0));
        }
        imageView.setImageBitmapReset(bitmap, true);
    }

    @Override
    public boolean onCreateWpMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_cell_edit, menu);
        return super.onCreateWpMenu(menu, inflater);
    }

    @Override
    public boolean onWpItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            save();
        } else if (item.getItemId() == R.id.menu_cancel) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        return true;
    }

    private void save() {
        String target = getIntent().getStringExtra("target_path");
        Rect crop = imageView.getCropRect();
        Bitmap out = Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
        int width = getIntent().getIntExtra("aspect_x", 0);
        int height = getIntent().getIntExtra("aspect_y", 0);
        // For example, aspect 96 x 96 with a 600 x 600 crop gives a 96 x 96 image; with a free
        // aspect the crop keeps its own size.
        if (getIntent().getBooleanExtra("fixed_aspect", true) && width > 0 && height > 0) {
            out = Bitmap.createScaledBitmap(out, width, height, true);
        }
        try {
            File file = new File(target);
            FileOutputStream stream = new FileOutputStream(file);
            boolean written = out.compress(Bitmap.CompressFormat.JPEG, 95, stream);
            // The stream is closed before the compress result is checked, so the file is released
            // even when compress returns false.
            stream.close();
            if (!written) {
                // Thrown only to reach the catch below, which shows the message and leaves the
                // screen open for another try.
                throw new IOException("Could not write " + target);
            }
        } catch (IOException e) {
            tip(e.getMessage());
            return;
        }
        final Intent data = new Intent().putExtra("path", target);
        final EditDialogConfig dialog = (EditDialogConfig) getIntent().getSerializableExtra("dialog");
        if (dialog == null) {
            setResult(Activity.RESULT_OK, data);
            finish();
            return;
        }
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The positive button maps to positiveCode and any other button to negativeCode.
                data.putExtra("confirmCode", which == DialogInterface.BUTTON_POSITIVE ? dialog.positiveCode
                        : dialog.negativeCode);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        };
        // Not cancelable, because the button handler is the only place the result is set and the
        // screen finished.
        new WpDialogBuilder(this).setTitle(dialog.title).setMessage(dialog.message).setCancelable(false)
                .setPositiveButton(dialog.positiveText, answer).setNegativeButton(dialog.negativeText, answer).show();
    }
}
