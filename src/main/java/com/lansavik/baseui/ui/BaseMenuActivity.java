package com.lansavik.baseui.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lansavik.baseui.ui.async.http.BaseLineResultActivity;
import com.lansavik.baseui.view.menu.Menu;
import com.lansavik.baseui.view.menu.MenuBar;
import com.lansavik.baseui.view.menu.MenuInflater;
import com.lansavik.baseui.view.menu.MenuItem;
import com.lansavik.general.base.http.line.HttpResponse;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An activity with the WP menu bar under its content. Like Android's options menu: the bar is
 * built with {@link #onCreateWpMenu} (always on the same Menu, so a subclass inflates only when
 * its items are missing) and the menus of the shown {@link BaseMenuFragment}s that enabled one,
 * then {@link #onPrepareWpMenu}; {@link #invalidateWpMenu()} builds it again. A tapped item goes
 * to {@link #onWpItemSelected}, then to the fragments' onMenuItemSelected until one handles it.
 * The menu key expands and collapses the bar.
 */
public abstract class BaseMenuActivity extends BaseLineResultActivity implements MenuBar.OnItemClickListener {

    private final Handler handler = new Handler();
    private final List<BaseMenuFragment> menuFragments = new ArrayList<BaseMenuFragment>();
    private Map<BaseMenuFragment, Menu> fragmentMenus = new LinkedHashMap<BaseMenuFragment, Menu>();
    private Menu wpMenu;
    private MenuInflater wpMenuInflater;
    private MenuBar menuBar;
    private boolean barVisible = true;
    private boolean menuPending;

    private final Runnable menuBuilder = new Runnable() {
        @Override
        public void run() {
            buildWpMenu();
        }
    };

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        invalidateWpMenu();
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        menuBar = new MenuBar(this, this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(menuBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        super.setContentView(root);
        invalidateWpMenu();
    }

    public boolean onCreateWpMenu(Menu menu, MenuInflater inflater) {
        return true;
    }

    /** @return false to show no menu */
    public boolean onPrepareWpMenu(Menu menu) {
        return true;
    }

    /** @return true when the item was handled */
    public boolean onWpItemSelected(MenuItem item) {
        return false;
    }

    /** Builds the menu again, once, after the current message. */
    public void invalidateWpMenu() {
        if (!menuPending) {
            menuPending = true;
            handler.post(menuBuilder);
        }
    }

    /** Shows or hides the bar; the menu key still expands a hidden one. */
    public void setBarVisible(boolean visible) {
        barVisible = visible;
        invalidateWpMenu();
    }

    void addMenuFragment(BaseMenuFragment fragment) {
        if (!menuFragments.contains(fragment)) {
            menuFragments.add(fragment);
        }
        invalidateWpMenu();
    }

    void removeMenuFragment(BaseMenuFragment fragment) {
        menuFragments.remove(fragment);
        invalidateWpMenu();
    }

    final void buildWpMenu() {
        menuPending = false;
        if (menuBar == null || isFinishing()) {
            return;
        }
        if (wpMenu == null) {
            wpMenu = new Menu();
            wpMenuInflater = new MenuInflater(this);
        }
        boolean show = onCreateWpMenu(wpMenu, wpMenuInflater);
        Map<BaseMenuFragment, Menu> menus = new LinkedHashMap<BaseMenuFragment, Menu>();
        for (BaseMenuFragment fragment : menuFragments) {
            if (fragment.isMenuShown()) {
                Menu menu = new Menu();
                fragment.onCreateMenu(menu, wpMenuInflater);
                menus.put(fragment, menu);
            }
        }
        show = onPrepareWpMenu(wpMenu) && show;
        List<MenuItem> items = new ArrayList<MenuItem>(wpMenu.getItems());
        for (Map.Entry<BaseMenuFragment, Menu> entry : menus.entrySet()) {
            entry.getKey().onPrepareMenu(entry.getValue());
            items.addAll(entry.getValue().getItems());
        }
        fragmentMenus = menus;
        menuBar.bind(show ? items : new ArrayList<MenuItem>(), barVisible);
    }

    @Override
    public void onMenuItemClick(MenuItem item) {
        if (onWpItemSelected(item)) {
            return;
        }
        for (Map.Entry<BaseMenuFragment, Menu> entry : fragmentMenus.entrySet()) {
            if (entry.getValue().getItems().contains(item) && entry.getKey().onMenuItemSelected(item)) {
                return;
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && menuBar != null) {
            menuBar.setExpanded(!menuBar.isExpanded());
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (menuBar != null && menuBar.isExpanded()) {
            menuBar.setExpanded(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(menuBuilder);
        super.onDestroy();
    }

    @Override
    public void onRequestSuccess(int taskId, int statusCode, Header[] headers, HttpResponse response) {
    }
}
