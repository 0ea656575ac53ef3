/*
 * Lets the user choose installed apps to hide or, when launched with type 1, to bind to a cell.
 * initViews reads the TYPE extra, starts AppLoadTask to load the apps, and sets up an adapter over
 * allApps along with the grid's click handler. The OK menu item goes to saveHiddenApps, and so
 * does Back for type 0. saveHiddenApps warns when nothing is selected and otherwise starts
 * SaveHiddenAppsTask.
 */
package com.lansavik.module.configure.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.baseui.adapter.ShareItemAdapter;
import com.lansavik.baseui.ui.wp8.BaseWpActivity;
import com.lansavik.baseui.view.menu.Menu;
import com.lansavik.baseui.view.menu.MenuInflater;
import com.lansavik.baseui.view.menu.MenuItem;
import com.lansavik.module.configure.ConfigIds;
import com.lansavik.module.configure.ConfigLayouts;
import com.lansavik.module.configure.ConfigMenus;
import com.lansavik.module.configure.ConfigStrings;
import com.lansavik.module.configure.view.WpGridView;
import com.lansavik.modules.event.EventNotifier;
import com.lansavik.modules.launcher.LauncherHost;
import com.lansavik.modules.launcher.model.AppDataModel;
import com.lansavik.modules.launcher.model.AppInfo;

import java.util.ArrayList;

public class HideAppActivity extends BaseWpActivity {

    ArrayList<AppInfo> allApps = new ArrayList<AppInfo>();
    /**
     * saveHiddenApps reads this list, which must hold at least one app before anything is saved.
     */
    ArrayList<AppInfo> selectedApps = new ArrayList<AppInfo>();
    SparseIntArray sparseFlags;
    AppDataModel appDataModel;
    @Inject(value = "launcher")
    LauncherHost                    launcherModule;
    @Inject(value = "eventNotify")
    EventNotifier                   eventNotifier;
    ShareItemAdapter appAdapter;
    WpGridView appGrid;
    boolean pendingChanges = false;
    /**
     * Comes from the TYPE extra and defaults to 0; 0 is the hide flow and 1 the cell-binding flow.
     */
    int launchType = 0;
    TextView hideTip;

    @Override
    protected void initViews() {
        setContentView(ConfigLayouts.layout_hide_app);
        Injector.inject(this, HideAppActivity.class);
        setTitle(ConfigStrings.configure_app_setting);
        Intent intent = getIntent();
        if (null != intent) {
            launchType = intent.getIntExtra("TYPE", 0);
        }
        appDataModel = new AppDataModel(HideAppActivity.this);
        // App loading goes to AppLoadTask before the grid and adapter below exist.
        cancelLineRequest();
        appGrid = (WpGridView) findViewById(ConfigIds.grid_app_list);
        appAdapter = new AppGridAdapter(this, this, allApps, ConfigLayouts.item_hide_app);
        appGrid.setOnItemClickListener(new AppItemClickListener(this));
        hideTip = (TextView) findView(ConfigIds.hide_tip);
        // Type 1 replaces the hint text, and other types keep the layout's text.
        if (launchType == 1) {
            hideTip.setText(ConfigStrings.configure_app_cell_bind);
        }
    }


    @Override
    public boolean onCreateWpMenu(Menu menu, MenuInflater inflater) {
        if (menu.findItem(ConfigIds.menu_ok) == null) {
            inflater.inflate(ConfigMenus.menu_hide_app, menu);
        }
        return super.onCreateWpMenu(menu, inflater);
    }

    @Override
    public boolean onWpItemSelected(MenuItem item) {
        boolean result = true;
        int itemId = item.getItemId();
        if (itemId == ConfigIds.menu_ok) {
            saveHiddenApps();
        } else if (itemId == ConfigIds.menu_cancel) {
            finish();
        } else {
            result = super.onWpItemSelected(item);
        }
        return result;
    }

    private void cancelLineRequest() {

        new AppLoadTask(this).load();
    }


    public boolean isSystemApp(ResolveInfo resolveInfo)
    {
        // Either flag bit alone makes the app count as a system app. The ResolveInfo must carry
        // activityInfo and its applicationInfo.
        return ((resolveInfo.activityInfo.applicationInfo.flags & 0x80) != 0) ||
                ((resolveInfo.activityInfo.applicationInfo.flags & 0x1) != 0);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is always consumed here and never reaches the superclass. For type 0 it runs
                // the same save as OK; type 1 (cell binding) finishes.
                if (launchType == 0) {
                    saveHiddenApps();
                } else {
                    finish();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void saveHiddenApps() {
        // With nothing selected, a warning tip is shown, nothing is saved and the activity stays
        // open.
        if (selectedApps.size() < 1) {
            tip(ConfigStrings.configure_app_hide_warning);
            return;
        }
        // Type 1 with a selection does nothing here, and without an injected launcher module the
        // save is skipped without notice.
        if (null != launcherModule && launchType == 0) {// hide
            new SaveHiddenAppsTask(this).execute();
        }
    }
}
