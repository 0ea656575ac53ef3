package com.lansavik.baseui.view.tint;

import android.graphics.Color;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The WP colors of the program: the background (dark or light, from the cell background), the
 * foreground that contrasts with it, and the accent (the theme color the user picks, also the
 * tile color). {@link TintTarget}s take the foreground and {@link TextTintTarget}s the accent;
 * registered targets are colored again when the colors change.
 */
public class CellHelper {

    private static final CellHelper INSTANCE = new CellHelper();

    private static final List<WeakReference<TintTarget>> tintTargets = new ArrayList<WeakReference<TintTarget>>();
    private static final List<WeakReference<TextTintTarget>> textTintTargets = new ArrayList<WeakReference<TextTintTarget>>();

    private int accentColor = 0xff1ba1e2;
    private int cellBackgroundColor = toCellBackgroundColor(Color.BLACK);
    private int foregroundAlpha = 0xff;

    public static CellHelper getInstance() {
        return INSTANCE;
    }

    /** The theme (accent) color; registered text tint targets take it at once. */
    public void setThemeColor(int color) {
        accentColor = color;
        for (TextTintTarget target : live(textTintTargets)) {
            target.setTextTint(color);
        }
    }

    public int getAccentColor() {
        return accentColor;
    }

    /** The color behind the cells; its opaque form is the page background. */
    public void setCellBackgroundColor(int color) {
        cellBackgroundColor = color;
        int foreground = getTextColor();
        for (TintTarget target : live(tintTargets)) {
            target.setTintColor(foreground);
        }
    }

    public int getCellBackgroundColor() {
        return cellBackgroundColor;
    }

    public int getBackgroundColor() {
        return cellBackgroundColor | 0xff000000;
    }

    /** The foreground: white on a dark background, black on a light one. */
    public int getTextColor() {
        return shadowColor(getBackgroundColor());
    }

    /** Alpha (0-255) of the cells' icons where a cell keeps no alpha of its own. */
    public int getForegroundAlpha() {
        return foregroundAlpha;
    }

    public static void registerTintTarget(TintTarget target) {
        add(tintTargets, target);
        applyTheme(target);
    }

    public static void registerTextTintTarget(TextTintTarget target) {
        add(textTintTargets, target);
        applyAccent(target);
    }

    public static void applyTheme(TintTarget target) {
        target.setTintColor(INSTANCE.getTextColor());
    }

    public static void applyAccent(TextTintTarget target) {
        target.setTextTint(INSTANCE.accentColor);
    }

    /** Registers a cell view for the colors it takes (as a tint and/or text tint target). */
    public static void attach(View view) {
        if (view instanceof TintTarget) {
            registerTintTarget((TintTarget) view);
        }
        if (view instanceof TextTintTarget) {
            registerTextTintTarget((TextTintTarget) view);
        }
    }

    /** Colors a cell view once with the current colors. */
    public static void applyStyle(View view) {
        if (view instanceof TintTarget) {
            applyTheme((TintTarget) view);
        }
        if (view instanceof TextTintTarget) {
            applyAccent((TextTintTarget) view);
        }
    }

    public static int withAlpha(int color, int alpha) {
        return (color & 0x00ffffff) | (alpha << 24);
    }

    public static int toCellBackgroundColor(int color) {
        return withAlpha(color, 0xb3);
    }

    public static int toBackgroundColor(int tintColor) {
        return withAlpha(tintColor, 0x33);
    }

    public static int toDisabledColor(int color) {
        return withAlpha(color, 0x66);
    }

    /** Black for a light color, white for a dark one. */
    public static int shadowColor(int color) {
        int luma = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return luma >= 128 ? Color.BLACK : Color.WHITE;
    }

    /** Alpha 0-255 as a percentage, e.g. 128 gives 50. */
    public static int alphaToPercent(int alpha) {
        return alpha * 100 / 0xff;
    }

    private static <T> void add(List<WeakReference<T>> list, T target) {
        for (T t : live(list)) {
            if (t == target) {
                return;
            }
        }
        list.add(new WeakReference<T>(target));
    }

    /** The targets still alive; dead references are dropped. */
    private static <T> List<T> live(List<WeakReference<T>> list) {
        List<T> result = new ArrayList<T>();
        for (Iterator<WeakReference<T>> it = list.iterator(); it.hasNext(); ) {
            T t = it.next().get();
            if (t == null) {
                it.remove();
            } else {
                result.add(t);
            }
        }
        return result;
    }


    /** The transparency percentage of an opacity (0-255), e.g. 255 gives 0 and 128 gives 49. */
    public static int toAlpha(int opacity) {
        return (0xff - opacity) * 100 / 0xff;
    }
}
