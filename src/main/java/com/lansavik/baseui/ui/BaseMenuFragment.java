package com.lansavik.baseui.ui;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.lansavik.baseui.ui.async.http.BaseLineResultFragment;
import com.lansavik.baseui.view.menu.Menu;
import com.lansavik.baseui.view.menu.MenuInflater;
import com.lansavik.baseui.view.menu.MenuItem;
import com.lansavik.general.base.http.line.HttpResponse;

import org.apache.http.Header;

/**
 * A fragment that can add items to the WP menu of its {@link BaseMenuActivity}: after
 * {@link #setMenuEnabled(boolean) setMenuEnabled(true)}, while it is shown (and its pager page is
 * the current one), its {@link #onCreateMenu} items join the bar.
 */
public abstract class BaseMenuFragment extends BaseLineResultFragment {

    private boolean menuEnabled;
    private boolean menuVisible = true;

    /** The host activity, or null when it is none or not a BaseMenuActivity. */
    public BaseMenuActivity getHostActivity() {
        FragmentActivity activity = getActivity();
        return activity instanceof BaseMenuActivity ? (BaseMenuActivity) activity : null;
    }

    public void setMenuEnabled(boolean enabled) {
        menuEnabled = enabled;
        invalidateHostMenu();
    }

    /** Called with a new Menu each time the host builds its menu. */
    public void onCreateMenu(Menu menu, MenuInflater inflater) {
    }

    public boolean onPrepareMenu(Menu menu) {
        return true;
    }

    /** @return true when the item was handled */
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    boolean isMenuShown() {
        return menuEnabled && menuVisible && isAdded() && !isHidden();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        this.menuVisible = menuVisible;
        invalidateHostMenu();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        invalidateHostMenu();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BaseMenuActivity) {
            ((BaseMenuActivity) activity).addMenuFragment(this);
        }
    }

    @Override
    public void onDetach() {
        if (getActivity() instanceof BaseMenuActivity) {
            ((BaseMenuActivity) getActivity()).removeMenuFragment(this);
        }
        super.onDetach();
    }

    private void invalidateHostMenu() {
        if (getActivity() instanceof BaseMenuActivity) {
            ((BaseMenuActivity) getActivity()).invalidateWpMenu();
        }
    }

    @Override
    public void onRequestSuccess(int taskId, int statusCode, Header[] headers, HttpResponse response) {
    }
}
