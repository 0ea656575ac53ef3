package com.lansavik.module.colorpicker;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/** The user's own colours, in the order made, kept in the "custom_colors" preferences. */
class CustomColorStore {

    final ArrayList<Integer> colors = new ArrayList<Integer>();
    private final SharedPreferences prefs;

    CustomColorStore(Context context) {
        prefs = context.getSharedPreferences("custom_colors", Context.MODE_PRIVATE);
        for (String value : prefs.getString("colors", "").split(",")) {
            if (value.length() > 0) {
                colors.add((int) Long.parseLong(value, 16));
            }
        }
    }

    void addColor(int color) {
        colors.add(color);
        save();
    }

    /** Removes the colour at the position when it is still the given one. */
    void removeColor(int position, int color) {
        if (position < colors.size() && colors.get(position) == color) {
            colors.remove(position);
            save();
        }
    }

    void updateColor(int position, int color) {
        colors.set(position, color);
        save();
    }

    private void save() {
        StringBuilder sb = new StringBuilder();
        for (int color : colors) {
            sb.append(sb.length() > 0 ? "," : "").append(Integer.toHexString(color));
        }
        prefs.edit().putString("colors", sb.toString()).commit();
    }
}
