package com.image.picker.callback;

/** Told the result of picking an image. */
public interface OnImagePickListener {

    void onImageSelected(PickedImage image);

    void onImageError(String message);
}
