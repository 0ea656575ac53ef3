/*
 * Builds the apps page as a ListView, made in code, over a shared list of AppInfo sorted by label
 * without regard to case. bindApps and removeApps change that list and then notify the adapter.
 * The adapter exists only after attach, so changes made before attach are kept and shown once the
 * page is attached. A tap launches the app's main activity in a new task. A long press builds a
 * 2x2 app cell, adds it to the launcher model and scrolls the workspace to screen 0.
 */
package com.lansavik.module.launcher;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lansavik.base.log.Logger;
import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.modules.launcher.model.AppInfo;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.launcher.model.CellTypes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The second screen: the installed apps by label. A tap starts the app, a long press pins it to
 * the desktop as a 2x2 tile.
 */
public class AppsScreen implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private final WpLauncher launcher;
    /**
     * This list backs the adapter directly, so every change to it must be followed by
     * notifyChanged.
     */
    private final ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
    /**
     * Null until attach runs, and notifyChanged skips it until then.
     */
    private ArrayAdapter<AppInfo> adapter;

    public AppsScreen(WpLauncher launcher) {
        this.launcher = launcher;
    }

    public void attach(ViewGroup root) {
        // The icon size is 48dp, converted to pixels once and shared by every row.
        final int iconSize = dp(48);
        // Resource id 0 is passed because getView builds each row in code and never inflates one.
        adapter = new ArrayAdapter<AppInfo>(launcher, 0, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is the LinearLayout built below, with the icon as child 0 and the
                // label as child 1; the code further down relies on that order.
                LinearLayout row = (LinearLayout) convertView;
                if (row == null) {
                    row = new LinearLayout(launcher);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    row.setPadding(dp(12), dp(6), dp(12), dp(6));
                    ImageView icon = new ImageView(launcher);
                    icon.setPadding(dp(4), dp(4), dp(4), dp(4));
                    row.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
                    TextView label = new TextView(launcher);
                    label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    label.setPadding(dp(12), 0, 0, 0);
                    row.addView(label);
                }
                AppInfo app = getItem(position);
                ImageView icon = (ImageView) row.getChildAt(0);
                icon.setImageDrawable(app.icon);
                // Colours are applied again on every bind, so a recycled row picks up the current
                // accent and text colours.
                icon.setBackgroundColor(CellHelper.getInstance().getAccentColor());
                TextView label = (TextView) row.getChildAt(1);
                label.setText(app.label);
                label.setTextColor(CellHelper.getInstance().getTextColor());
                return row;
            }
        };
        ListView list = new ListView(launcher);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);
        root.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private int dp(int value) {
        // Multiplies by the density and rounds, so 48dp at density 2.0 gives 96 px and 12dp at
        // density 1.5 gives 18.
        return Math.round(value * launcher.getResources().getDisplayMetrics().density);
    }

    /** with replace the list becomes these apps, else they are added to it */
    public void bindApps(ArrayList<AppInfo> newApps, boolean replace) {
        if (replace) {
            apps.clear();
        }
        // Added apps are not checked against the ones already listed, so binding a present app
        // without replace lists it twice.
        apps.addAll(newApps);
        // The whole list is sorted again after each bind. String.valueOf turns a null label into
        // "null", so the comparison never meets a null.
        Collections.sort(apps, new java.util.Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                return String.valueOf(a.label).compareToIgnoreCase(String.valueOf(b.label));
            }
        });
        notifyChanged();
    }

    /** drops every entry of the packages of these apps */
    public void removeApps(List<AppInfo> removed) {
        // Matching is by package, so every entry of a removed package goes, not only the given
        // entries.
        ArrayList<String> packages = new ArrayList<String>();
        for (AppInfo app : removed) {
            packages.add(app.packageName);
        }
        // Walks backwards so that removing an entry does not shift the indexes still to be
        // checked.
        for (int i = apps.size() - 1; i >= 0; i--) {
            if (packages.contains(apps.get(i).packageName)) {
                apps.remove(i);
            }
        }
        notifyChanged();
    }

    private void notifyChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** the list has no overlay of its own over it */
    public boolean isOverlayShown() {
        return false;
    }

    /** empties the list; the launcher's loader binds the apps again */
    public void reload() {
        apps.clear();
        notifyChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the apps list directly, since the adapter shows this list in the
        // same order.
        AppInfo app = apps.get(position);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(app.getComponentName());
        // NEW_TASK starts the app in its own task, and RESET_TASK_IF_NEEDED returns an existing
        // task to its launch state.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            launcher.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.getDefault().warn("cannot start " + app.packageName + ": " + e);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        AppInfo app = apps.get(position);
        // The new cell copies the app's package, class and icon, and uses the label as both the
        // title and the app name.
        CellItem item = new CellItem();
        item.setType(CellTypes.APP);
        item.setTitle(app.label);
        item.setPackageName(app.packageName);
        item.setClassName(app.name);
        item.setAppName(app.label);
        item.setIconPath(app.getIconUri());
        item.setSpanX(2);
        item.setSpanY(2);
        ArrayList<CellItem> items = new ArrayList<CellItem>();
        items.add(item);
        // The model takes a list, so the single cell is wrapped in one.
        launcher.getLauncherModel().addItems(items);
        // Screen 0 is the desktop, so the view moves to where the tile was added.
        launcher.getWorkspace().snapToScreen(0, true);
        // Returning true consumes the long press so that no click follows it.
        return true;
    }
}
