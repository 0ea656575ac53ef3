/*
 * Inflates a row with a rating label and a progress view, then fills the progress view with a
 * solid color that is clipped horizontally, so the visible share follows a progress value. The
 * ClipDrawable is built the first time an accent color reaches tintProgress, and later colors
 * retint the same drawable. setProgress uses progressDrawable without a null check, so an accent
 * color must have arrived before it is called.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.baseui.Layouts;
import com.lansavik.baseui.ViewIds;
import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.baseui.view.tint.TextTintTarget;
import com.lansavik.baseui.view.tint.TintDrawableHelper;

/**
 * 自定义评分条目控件
 */
public class WpRatingItem extends LinearLayout implements TextTintTarget {

    private TextView ratingText;
    private View progressView;

    /**
     * Null until tintProgress first runs; from then on the same drawable is kept and only given
     * new colors.
     */
    protected ClipDrawable progressDrawable;


    public WpRatingItem(Context context) {
        super(context);
        initView(context);
    }

    public WpRatingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(Layouts.base_wp_rating_box_item, this);
        ratingText = (TextView) findViewById(ViewIds.txt_rating_level);
        progressView = findViewById(ViewIds.progress_view);
        CellHelper.applyAccent((TextTintTarget) this);


    }

    /**
     * 设置星级数
     */
    void setRatingLevel(int level){
        ratingText.setText(String.valueOf(level));

    }
    /**
     * 设置进度
     */
    void setProgress(int progress){
       // ClipDrawable levels run from 0 to 10000, so each progress step adds 100. Progress 0 shows
       // 1% of the width, progress 49 shows 50%, and progress 99 reaches 10000, the full width.
       progressDrawable.setLevel((progress + 1) * 100);
    }

    @Override
    public void applyAccentColor(int color) {

        tintProgress(color);
    }


    /**
     * 颜色填充进度条
     */
    private void tintProgress(int color){

        if (progressDrawable == null) {

            ColorDrawable base = new ColorDrawable(color);

            // START gravity with HORIZONTAL orientation keeps the start edge fixed and clips from
            // the end, so a higher level grows the bar away from the start.
            progressDrawable = new ClipDrawable(base, Gravity.START, ClipDrawable.HORIZONTAL);
            progressView.setBackgroundDrawable(progressDrawable);
        }
        // Runs on every call, including the one that creates the drawable, so each new accent
        // color goes to the existing drawable.
        TintDrawableHelper.tint(progressDrawable, color);
    }

}
