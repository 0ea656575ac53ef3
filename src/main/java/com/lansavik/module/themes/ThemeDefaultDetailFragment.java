/*
 * Shows the built-in default theme on the shared detail layout with fixed values instead of server
 * data. show() opens it as the only page of CommonPagerActivity, titled with the summary string.
 * initView fills title, author, size and rating with constants, hides fields with no value for
 * this theme, and lists two bundled asset images as screenshots. The menu can apply the default
 * theme through the injected theme provider; share is hidden and delete disabled. Tapping a
 * screenshot opens the preview pager at that image.
 */
package com.lansavik.module.themes;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lansavik.baseui.ui.wp8.BaseWpFragment;
import com.lansavik.baseui.view.menu.Menu;
import com.lansavik.baseui.view.menu.MenuInflater;
import com.lansavik.baseui.view.menu.MenuItem;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.themes.adapter.LocalThemeAdapter;
import com.lansavik.modules.theme.ThemeProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示默认主题详情
 */
public class ThemeDefaultDetailFragment extends BaseWpFragment implements AdapterView.OnItemClickListener {

    private GridView screenGrid;
    List<String> screenshots;

    public static void show(Context context) {
        // The null third argument gives the page no arguments, since the fragment needs none.
        PageInfo pageInfo = new PageInfo(context.getString(R.string.global_summary),
                ThemeDefaultDetailFragment.class.getName(), null);
        CommonPagerActivity.start(context, new PageInfo[]{pageInfo});
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_theme_detail2;
    }

    @Override
    protected void initView() {
        setMenuEnabled(true);
        Injector.inject(this);
        TextView title = (TextView) findView(R.id.title);
        TextView author = (TextView) findView(R.id.author);
        TextView size = (TextView) findView(R.id.size);
        title.setText(R.string.theme_default);
        author.setText(R.string.app_name);
        // The size is a fixed string, not measured from the bundled files.
        size.setText("0.8MB");
        // These views come from the shared detail layout and carry nothing for the built-in theme,
        // so they are hidden.
        findView(R.id.price).setVisibility(View.GONE);
        findView(R.id.notice).setVisibility(View.GONE);
        findView(R.id.description).setVisibility(View.GONE);
        findView(R.id.feedback).setVisibility(View.GONE);
        findView(R.id.comments).setVisibility(View.GONE);

        screenGrid = (GridView) findView(R.id.screen);
        // Kept as a field because onItemClick passes the same list to the preview pager.
        screenshots = new ArrayList<>(2);
        screenshots.add("file:///android_asset/pic/pic_default.jpg");
        screenshots.add("file:///android_asset/pic/pic_default_wallpaper.jpg");
        screenGrid.setOnItemClickListener(this);
        // The grid shows the asset URLs in list order, so a grid position indexes the same image
        // in screenshots.
        screenGrid.setAdapter(new LocalThemeAdapter(getActivity(), screenshots));

        RatingBar rating = (RatingBar) findView(R.id.rating);
        rating.setRating(5f);

        // Only the agreement view gets a click handler; the listener holds this fragment.
        findView(R.id.agreement).setOnClickListener(new AgreementClickListener(this));
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater inflater) {
        super.onCreateMenu(menu, inflater);
        inflater.inflate(R.menu.menu_theme_local_detail, menu);
    }

    @Override
    public boolean onPrepareMenu(Menu menu) {
        // The menu comes from the local-theme resource, so items that fit only downloaded themes
        // are hidden or disabled here.
        menu.findItem(R.id.menu_share).setVisible(false);
        menu.findItem(R.id.menu_delete).setEnabled(false);
        return super.onPrepareMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_apply) {
            // The provider is looked up by module name; if none is found, choosing apply does
            // nothing.
            ThemeProvider provider = (ThemeProvider) Injector.getModule("themes", ThemeProvider.class);
            if (provider != null) {
                provider.applyDefaultTheme(getActivity());
            }
        }
        // The base class still sees every item, including apply.
        return super.onMenuItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position from the grid selects the starting image in the array built from
        // screenshots.
        ThemePreviewPagerActivity.start(getActivity(), position, screenshots.toArray(new String[0]));
    }
}
