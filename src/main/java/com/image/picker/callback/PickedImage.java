package com.image.picker.callback;

/** An image the user picked: a file path or a content:// or file:// URI. */
public class PickedImage {

    private final String path;

    public PickedImage(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
