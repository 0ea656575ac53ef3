/*
 * Hosts an Android app widget inside an icon cell. initViews adds a FrameLayout container after
 * the parent's views. bindWidget then creates the widget's view from the AppWidgetHost for the
 * item's widget id and puts it in that container, or shows an error text when the id is not
 * positive.
 */
package com.lansavik.module.launcher.view.cell;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lansavik.modules.launcher.model.CellItem;

/**
 * 特殊格子: Widget
 */

public class WidgetCellView extends IconCellView {

    private FrameLayout container;

    public WidgetCellView(Context context, CellItem item) {
        super(context, item);
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        // The container takes the default layout params and is added last, so it sits above the
        // views added by the parent.
        container = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = generateDefaultLayoutParams();
        container.setLayoutParams(layoutParams);
        addView(container);
    }

    private void setWidgetView(View view) {
        if (container != null) {
            // The container holds one child at a time: each call replaces the previous widget or
            // placeholder with the new view, centered.
            container.removeAllViews();
            FrameLayout.LayoutParams layoutParams = generateDefaultLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            view.setLayoutParams(layoutParams);
            container.addView(view);
        }
    }

    public boolean bindWidget(AppWidgetManager awm, AppWidgetHost awHost) {
        int appWidgetId = cellItem.getAppWidgetId();
        // Ids of 0 or below skip the widget lookup. A white 14sp error label with the item title
        // is shown, and the method still returns true.
        if (appWidgetId > 0) {
            AppWidgetProviderInfo widgetInfo = awm.getAppWidgetInfo(appWidgetId);
            // If the provider info is missing, or createView throws, the container keeps its
            // previous content. The result is then false.
            if (widgetInfo != null) {
                // Attempt to inflate the hosted app widget
                try {
                    setWidgetView(awHost.createView(getContext(), appWidgetId, widgetInfo));
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                return false;
            }
        } else {
            // 挂载失败
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(0xffffffff);
            tv.setTextSize(14);
            tv.setText("无法添加Widget: " + cellItem.getTitle());
            setWidgetView(tv);
        }
        return true;
    }
}
