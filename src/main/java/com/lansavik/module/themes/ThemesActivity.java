/*
 * Theme hub with its bar hidden. It adds six pages in this order: local themes, hot free, hot
 * paid, highest rated, newest and categories. It then shows a network dialog when needed and asks
 * the window for the menu-key flag.
 */
package com.lansavik.module.themes;

import android.os.Bundle;
import android.view.WindowManager;

import com.lansavik.baseui.ui.wp8.BaseWpPagerActivity;

import java.lang.reflect.Field;

/**
 * 主题管理，主要用于显示 网络主题分类，本地主题
 */
public class ThemesActivity extends BaseWpPagerActivity {

    @Override
    protected boolean onPrepareBar() {
        // Hides the bar before the base class prepares it, then returns whatever the base class
        // decides.
        setBarVisible(false);
        return super.onPrepareBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(Strings.launcher_cell_theme);
        addPage(Strings.global_category_local, new LocalThemeFragment(), null);
        addPage(Strings.global_category_hot_free, new HotFreeThemeFragment(), null);
        addPage(Strings.global_category_hot_pay, new HotChargedThemeFragment(), null);
        addPage(Strings.global_category_highest_rating, new RatingThemeFragment(), null);
        addPage(Strings.global_category_newest, new NewThemeFragment(), null);
        addPage(Strings.global_category, new ThemeCategoryListFragment0(), null);

        popNetworkDialogIfNeeded(Strings.theme_error_network);

        // FLAG_NEEDS_MENU_KEY is read by reflection as a public static field. If it is missing or
        // not accessible, both exceptions are swallowed and the window flags are left unchanged.
        try {
            Field flagsField = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
            int flags = flagsField.getInt(null);
            getWindow().addFlags(flags);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }
}
