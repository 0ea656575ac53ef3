package com.lansavik.baseui.view.menu;

import java.util.ArrayList;
import java.util.List;

/** The items of a WP menu, in the order they were added; an id is held once. */
public class Menu {

    private final List<MenuItem> items = new ArrayList<MenuItem>();

    public MenuItem add(MenuItem item) {
        MenuItem held = findItem(item.getItemId());
        if (held != null) {
            return held;
        }
        items.add(item);
        return item;
    }

    /** The item with this id, or null. */
    public MenuItem findItem(int id) {
        for (MenuItem item : items) {
            if (item.getItemId() == id) {
                return item;
            }
        }
        return null;
    }

    public List<MenuItem> getItems() {
        return items;
    }
}
