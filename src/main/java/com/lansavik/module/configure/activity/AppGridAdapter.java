/*
 * Binds each AppInfo of HideAppActivity's grid to a cell: icon, label, and a summary that reads
 * the activity's selectedApps on every bind. The check mark therefore follows whatever
 * AppItemClickListener last chose once notifyDataSetChanged redraws the grid.
 */
package com.lansavik.module.configure.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.baseui.adapter.ShareItemAdapter;
import com.lansavik.modules.launcher.model.AppInfo;

import java.util.List;

/** Shows an app of HideAppActivity: icon, name, and a mark when it is chosen. */
class AppGridAdapter extends ShareItemAdapter<AppInfo> {

    private final HideAppActivity activity;

    AppGridAdapter(HideAppActivity activity, Context context, List<AppInfo> data, int layoutId) {
        super(context, data, layoutId);
        this.activity = activity;
    }

    /**
     * The summary is a check mark when selectedApps contains the item and empty otherwise;
     * contains compares with AppInfo's equals.
     */
    @Override
    protected void bindView(View view, AppInfo item, int position) {
        ((ImageView) view.findViewById(android.R.id.icon)).setImageDrawable(item.icon);
        ((TextView) view.findViewById(android.R.id.title)).setText(item.label);
        ((TextView) view.findViewById(android.R.id.summary)).setText(activity.selectedApps.contains(item) ? "✓" : "");
    }
}
