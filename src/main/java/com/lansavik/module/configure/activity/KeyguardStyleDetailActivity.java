/*
 * Shows a zoomable preview of one lock screen style and, on confirm, applies it and stores it as
 * the current lock screen setting. Callers open it through start, which packs the StyleInfo into
 * the intent. parseIntent reads it back and reports whether one arrived, and onCreate uses that
 * style for the title. The OK menu item passes the style's file path to the injected lockscreen
 * service, writes the title and path into the service's settings and saves them, then shows a
 * loading dialog. That dialog is dismissed in onDestroy.
 */
package com.lansavik.module.configure.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.lansavik.base.log.Logger;
import com.lansavik.baseui.ui.wp8.BaseWpActivity;
import com.lansavik.baseui.view.menu.Menu;
import com.lansavik.baseui.view.menu.MenuInflater;
import com.lansavik.baseui.view.menu.MenuItem;
import com.lansavik.baseui.view.wp8.LoadingDialog;
import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.configure.R;
import com.lansavik.module.configure.model.StyleInfo;
import com.lansavik.modules.lockscreen.LockscreenPresenter;
import com.lansavik.modules.lockscreen.LockscreenService;
import com.lansavik.modules.lockscreen.settings.LockscreenSettings;

import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows the preview of a lock screen style and applies it.
 */
public class KeyguardStyleDetailActivity extends BaseWpActivity {

    /**
     * Filled by Injector.inject under the name "lockscreen". It stays null if nothing is bound,
     * and then the OK action does nothing.
     */
    @Inject(name = "lockscreen")
    private LockscreenService service;
    private LockscreenPresenter presenter;

    /**
     * Set only by parseIntent. The code in onCreate and onWpItemSelected dereferences it without a
     * null check.
     */
    StyleInfo style;
    LoadingDialog loadingDialog;
    ImageView imageView;
    Picasso imageLoader;
    PhotoViewAttacher attacher;

    public static void start(Context context, @NonNull StyleInfo style) {
        Intent intent = new Intent(context, KeyguardStyleDetailActivity.class);
        // The key must match the one parseIntent reads with getSerializableExtra.
        intent.putExtra("extra_keyguard_info", style);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
        // style is only assigned in parseIntent, so this line needs parseIntent to have run with a
        // non-null style.
        setTitle(style.getTitle());

        imageView = (ImageView) findViewById(R.id.imgv);
        // PhotoViewAttacher adds pinch zoom to the preview image.
        attacher = new PhotoViewAttacher(imageView);

        if (this.imageView != null) {
            // The listener is posted, so it runs after the image view has been laid out and its
            // size is known.
            imageView.post(new PreviewLayoutListener(this));
        }
        presenter = new LockscreenPresenterImpl(this, this);
        presenter.attach();
    }


    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        Injector.inject(this);
        imageLoader = Picasso.with(this);
    }

    @Override
    protected boolean parseIntent() {
        Intent intent = getIntent();

        if (intent != null) {
            style = (StyleInfo) intent.getSerializableExtra("extra_keyguard_info");
            if (style != null) {
                Logger.getDetail().log("name = " + style.getTitle());
            }
        }
        // Returns false when the intent is missing or carries no StyleInfo.
        return style != null;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_keyguard_detail);
    }

    @Override
    public boolean onCreateWpMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_keyguard_detail, menu);
        return super.onCreateWpMenu(menu, inflater);
    }

    @Override
    public boolean onWpItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_cancel) {
            finish();
        } else if (id == R.id.menu_ok) {

            if (service == null) {
                // Returning true marks the item as handled, even though nothing is applied.
                return true;
            }

            Logger.getDefault().log(style.getFilePath());
            // The style is applied before the settings are saved, so the stored name and path
            // describe the style just passed to the service.
            service.applyStyle(this, style.getFilePath());
            LockscreenSettings settings = service.getSettings();
            settings.styleName = style.getTitle();
            settings.stylePath = style.getFilePath();
            service.saveSettings(settings);

            // The dialog is created and shown only once. A second OK tap applies and saves again
            // but shows no new dialog.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this.context);
                loadingDialog.setMessage(getString(R.string.global_loading));
                loadingDialog.showLoading();
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
        // Dismissing the dialog here keeps it from outliving the activity window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
