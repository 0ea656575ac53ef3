/*
 * Shows one theme image at full size with zoom. newInstance stores the URL in the arguments,
 * onCreate reads it back, and loadData loads it through the theme Picasso instance into an
 * ImageView wrapped by PhotoViewAttacher. Tap and load-finished events go to PreviewTapListener
 * and ImageLoadListener, which both receive this fragment.
 */
package com.lansavik.module.themes;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.lansavik.module.themes.adapter.ThemeImageHandler;
import com.lansavik.base.log.Logger;
import com.lansavik.baseui.ui.BaseFragment;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 主题预览页面
 */
public class ThemePreviewFragment extends BaseFragment {

    private ImageView imageView;
    View progressView;

    private String imageUrl;

    public static Fragment newInstance(Context context, String url) {
        Fragment fragment = new ThemePreviewFragment();
        Bundle bundle = new Bundle();
        // The key holds a single URL despite its plural name, and it must match the key read in
        // onCreate.
        bundle.putString("image_urls", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, imageUrl stays null and that null is what loadData passes to
            // load().
            imageUrl = getArguments().getString("image_urls");
            Logger.main().debug("mImageUrl = " + imageUrl);
        }
    }

    PhotoViewAttacher photoViewAttacher;

    @Override
    protected void loadData() {
        this.imageView = (ImageView) this.findView(Ids.imgv);
        this.progressView = this.findViewTyped(Ids.progress_img);
        // The attacher wraps the view before loading starts; pic_default shows until the image
        // arrives, without a fade.
        photoViewAttacher = new PhotoViewAttacher(imageView);
        photoViewAttacher.setOnViewTapListener(new PreviewTapListener(this));
        ThemeImageHandler.picasso(getActivity()).load(imageUrl).placeholder(Drawables.pic_default).noFade().into(imageView, new ImageLoadListener(this));
    }

    @Override
    protected int getLayoutId() {
        return Layouts.layout_theme_preview;
    }

}
