/*
 * Full-screen pager that shows theme image URLs one per page, starting at a chosen index, with a
 * page indicator. start packs the URLs and the index into the intent. initPager reads them back,
 * hands the URLs to PreviewPagerAdapter, and keeps the indicator text current through
 * onPageSelected.
 */
package com.lansavik.module.themes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.widget.TextView;

import com.lansavik.base.log.Logger;

/**
 * 图片缩放预览
 */
public class ThemePreviewPagerActivity extends FragmentActivity {

    ViewPager pager;
    TextView indicator;
    /**
     * Falls back to 0 when the intent has no "image_index" extra.
     */
    private int currentIndex = 0;

    public static void start(Context context, int index, String[] urls) {
        Intent intent = new Intent(context, ThemePreviewPagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", index);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(Layouts.layout_preview_pager);
        this.initPager();
    }

    protected void initPager() {
        currentIndex = getIntent().getIntExtra("image_index", 0);
        String[] urls = getIntent().getStringArrayExtra("image_urls");
        // The loop only logs the URLs; the array reaches the adapter unchanged, even when it is
        // null or empty.
        if (urls != null && urls.length > 0) {
            for (int i = 0; i < urls.length; i++) {
                Logger.main().debug("url i" + i + "=" + urls[i]);
            }
        }
        pager = (ViewPager) this.findViewById(Ids.pager);
        PreviewPagerAdapter pagerAdapter = new PreviewPagerAdapter(this, getSupportFragmentManager(), urls);
        pager.setAdapter(pagerAdapter);
        indicator = (TextView) this.findViewById(Ids.indicator);
        // The indicator starts at page 1; the listener set below updates it once the pager moves
        // to the start index.
        CharSequence text = getString(Strings.theme_viewpager_indicator, 1, pager.getAdapter().getCount());
        indicator.setText(text);
        pager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so with 3 images position 2 shows as page 3 of 3.
                CharSequence text = getString(Strings.theme_viewpager_indicator, position + 1, pager.getAdapter().getCount());
                indicator.setText(text);
            }
        });
        // Called after the listener is set, so a non-zero start index reaches onPageSelected and
        // corrects the indicator.
        pager.setCurrentItem(currentIndex);
    }

}
