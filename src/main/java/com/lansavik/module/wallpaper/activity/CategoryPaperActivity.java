/*
 * Pager screen listing the wallpapers of one category in three tabs: hot free, hot paid and
 * newest. start packs the category and an ordering type into the intent. onCreate titles the
 * screen with the category's name and hands the same extras bundle to each tab's fragment.
 */
package com.lansavik.module.wallpaper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lansavik.baseui.ui.wp8.BaseWpPagerActivity;
import com.lansavik.module.wallpaper.StringRes;
import com.lansavik.modules.theme.model.ThemeCategory;
import com.lansavik.module.wallpaper.fragment.HotChargedPaperFragment;
import com.lansavik.module.wallpaper.fragment.HotFreePaperFragment;
import com.lansavik.module.wallpaper.fragment.NewPaperFragment;

public class CategoryPaperActivity extends BaseWpPagerActivity {

    public static void start(Context context, ThemeCategory category, int orderedType) {
        // A null context is ignored, so nothing is started.
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, CategoryPaperActivity.class);
        intent.putExtra("category", category);
        intent.putExtra("type", orderedType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(StringRes.wallpaper_category_title);

        Bundle bundle = getIntent().getExtras();
        // A missing category is only reported to stats; setup continues and the generic title set
        // above stays.
        if (!bundle.containsKey("category")) {
            com.stats.agent.StatsAgent.reportError("category not found");
        }
        ThemeCategory categoryName = (ThemeCategory) bundle.getSerializable("category");
        if (categoryName != null) {
            setTitle(categoryName.getName());
        }
        // All three fragments receive this same bundle, so each can read "category" and "type".
        addPage(StringRes.global_category_hot_free, new HotFreePaperFragment(), bundle);
        addPage(StringRes.global_category_hot_pay, new HotChargedPaperFragment(), bundle);
        addPage(StringRes.global_category_newest, new NewPaperFragment(), bundle);
    }
}
