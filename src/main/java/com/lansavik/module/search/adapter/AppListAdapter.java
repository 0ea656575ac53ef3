/*
 * Backs one grid page of matching apps: each row shows the app's label and the icon the package
 * manager has for its package. Rows are reused through convertView. The item list is public and
 * stored as given, so a caller that changes it must call notifyDataSetChanged itself.
 */
package com.lansavik.module.search.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.module.search.SearchLayouts;
import com.lansavik.module.search.SearchViewIds;
import com.lansavik.module.search.bean.LocalAppInfo;

import java.util.List;

/** One page of matching apps: icon and label. */
public class AppListAdapter extends BaseAdapter {

    private final Context context;
    public final List<LocalAppInfo> items;

    public AppListAdapter(Context context, List<LocalAppInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public LocalAppInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the grid offers one; only a fresh row is inflated from
        // item_app.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(SearchLayouts.item_app, parent, false);
        LocalAppInfo app = items.get(position);
        ((TextView) convertView.findViewById(SearchViewIds.app_label)).setText(app.item.label);
        ImageView icon = (ImageView) convertView.findViewById(SearchViewIds.app_icon);
        try {
            icon.setImageDrawable(context.getPackageManager().getApplicationIcon(app.item.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            // A package with no installed app has no icon; clearing the image stops a recycled row
            // from showing the previous app's icon.
            icon.setImageDrawable(null);
        }
        return convertView;
    }
}
