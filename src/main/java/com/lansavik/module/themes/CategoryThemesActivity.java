/*
 * Hosts four theme list pages for one category passed in the launching intent. start packs the
 * category under "category", and onCreate titles the screen with its name and passes the same
 * extras bundle to every page.
 */
package com.lansavik.module.themes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lansavik.baseui.ui.wp8.BaseWpPagerActivity;
import com.lansavik.modules.theme.model.ThemeCategory;

/**
 * 		按分类的主题
 */
public class CategoryThemesActivity extends BaseWpPagerActivity {

    public static void start(Context context, ThemeCategory category) {
        // A null context makes start do nothing.
        if (context != null) {
            Intent intent = new Intent(context, CategoryThemesActivity.class);
            intent.putExtra("category", category);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Default title, replaced below by the category name when one is present.
        setTitle(ThemesStrings.launcher_cell_theme);
        Bundle bundle = getIntent().getExtras();
        // A missing category is only reported: setup continues, and the default title stays
        // because getSerializable then gives null.
        if (!bundle.containsKey("category")) {
            com.stats.agent.StatsAgent.reportError("category not found");
        }
        ThemeCategory category = (ThemeCategory) bundle.getSerializable("category");
        if (category != null) {
            setTitle(category.getName());
        }

        addPage(ThemesStrings.global_category_hot_free, new HotFreeThemeFragment(), bundle);
        addPage(ThemesStrings.global_category_hot_pay, new HotChargedThemeFragment(), bundle);
        addPage(ThemesStrings.global_category_highest_rating, new RatingThemeFragment(), bundle);
        addPage(ThemesStrings.global_category_newest, new NewThemeFragment(), bundle);
    }
}
