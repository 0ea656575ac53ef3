/*
 * Background image element: loads like ImageElement but shows a black placeholder until the image
 * is ready.
 */
package com.lansavik.module.lockscreen.bean.element;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.lansavik.module.lockscreen.view.LockImageView;

public class LockBackground extends ImageElement {

    @Override
    protected void loadImage(LockImageView imageView, int desiredWidth, int desiredHeight) {
        getRequestManager().load(getImageUri())
                .resize(desiredWidth, desiredHeight)
                .centerCrop()
                .placeholder(new ColorDrawable(Color.BLACK))
                .into(imageView);
    }

}
