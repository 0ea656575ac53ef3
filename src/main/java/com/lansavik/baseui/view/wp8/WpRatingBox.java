/*
 * Rating summary panel. It inflates a layout and takes five WpRatingItem rows from it in reverse
 * child order. setData then shows the average score, the number of ratings, and one bar per star
 * level scaled against the largest count. The background follows the shared tint through a color
 * derived by CellHelper, and text tint is ignored.
 */
package com.lansavik.baseui.view.wp8;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.base.log.Logger;
import com.lansavik.baseui.Ids;
import com.lansavik.baseui.Layouts;
import com.lansavik.baseui.Strings;
import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.baseui.view.tint.TextTintTarget;
import com.lansavik.baseui.view.tint.TintTarget;

import java.util.Arrays;

public class WpRatingBox extends LinearLayout implements TextTintTarget, TintTarget {

    /**
     * Index 0 holds the one-star row, which is the last child in the layout.
     */
    WpRatingItem[] ratingItems;

    int totalCount = 0;
    float averageRating = 0;

    public WpRatingBox(Context context) {
        this(context, null);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WpRatingBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public WpRatingBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void resetCounts() {
        totalCount = 0;
        averageRating = 0;
    }

    /**
     * 设置评分数量 这里为了方便,取进度条的最大数的长度为总数作为百分比参考标准.
     *
     * @param ratings 评分数目, length=5 , ratings[0] = 1星的人数
     */
    public void setData(@NonNull int[] ratings) {
        resetCounts();
        int maxCount = 0;
        if (ratings == null || ratings.length != 5) {
            Logger.getInstance().warn("参数错误.");
        } else {

            int total = 0;
            for (int i = 0; i < 5; i++) {
                maxCount = Math.max(maxCount, ratings[i]);
                totalCount += ratings[i];
                total += ratings[i] * (i + 1);
            }
            // Example: ratings {1, 0, 0, 2, 5} give totalCount 8 and a weighted total of 1 + 8 +
            // 25 = 34, so the average is 4.25. All-zero counts leave it at 0 instead of dividing 0
            // by 0.
            averageRating = (total == 0 ? 0 : 1.0f * total / totalCount);
        }
        if (Logger.isDebugEnabled()) {
            Logger.getInstance().debug(String.format("评分情况:%s,总共%d人评价,平均分数%f", Arrays.toString(ratings), totalCount, averageRating));
        }
        TextView txtRating = (TextView) findViewById(Ids.txt_rating);
        TextView txtRatingCount = (TextView) findViewById(Ids.txt_rating_count);
        txtRating.setText(String.valueOf(averageRating));
        txtRatingCount.setText(getResources().getString(Strings.global_rating_box_count, totalCount));

        for (int i = 0; i < 5; i++) {
            // Bars are scaled against the busiest level, not the total. With the counts above the
            // maximum is 5, so the bars read 20, 0, 0, 40, 100. When every count is 0, 0 * 100 / 0
            // is NaN in float and the int cast makes it 0.
            int percent = (int) (ratings[i] * 100.0f / maxCount);
            Logger.getInstance().debug("percent:" + percent);
            ratingItems[i].setProgress(percent);//百分比标准
            ratingItems[i].setRatingLevel(i + 1);
        }
    }

    @Override
    public void setTextTint(int textTintColor) {

    }

    @Override
    public void setTintColor(int tintColor) {
        setBackgroundColor(CellHelper.toBackgroundColor(tintColor));
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(Layouts.base_wp_rating_box, this);
        ratingItems = new WpRatingItem[5];
        ViewGroup group = (ViewGroup) findViewById(Ids.layout_rating_items);

        try {
            for (int i = 0; i < 5; i++) {
                ratingItems[i] = (WpRatingItem) group.getChildAt(4 - i);
            }
        } catch (RuntimeException e) {
            // Any runtime failure while collecting the rows, such as a missing group or a child of
            // another type, is reported as a layout state error.
            throw new IllegalStateException("wrong layout state.Error Code:" + "0x14122516");
        }
    }
}
