package com.lansavik.module.lockscreen.bean.element;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.lansavik.module.lockscreen.view.LockImageView;

public class LockBackground extends ImageElement {

    @Override
    protected void loadImage(LockImageView imageView, int desiredWidth, int desiredHeight) {
        // Same chain as ImageElement.loadImage, with a black ColorDrawable added.
        getRequestManager().a(getImageUri())
                .b(desiredWidth, desiredHeight)
                .c()
                .a(new ColorDrawable(Color.BLACK))
                .a(imageView);
    }

}
