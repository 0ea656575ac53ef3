/*
 * Image element holding a list of URIs. setSelectedIndex shows the URI at that index, which must
 * already have been added, and then refreshes the view.
 */
package com.lansavik.module.lockscreen.bean.element;

import java.util.ArrayList;
import java.util.List;

/** An image element showing one of several images. */
public class MultiImageElement extends ImageElement {

    private final List<String> imageUris = new ArrayList<String>();

    public void addImageUri2(String uri) {
        imageUris.add(uri);
    }

    public void setSelectedIndex(int index) {
        setImageUri(imageUris.get(index));
        onScreenReady();
    }
}
