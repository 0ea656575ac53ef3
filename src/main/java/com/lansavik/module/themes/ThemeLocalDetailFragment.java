/*
 * Shows a theme file stored on the device, given by the "localThemePath" argument, and lets the
 * user apply, share or delete it from a menu. loadData binds the views and hides price, rating,
 * comments, notice, description and feedback. onReady then fills title, designer, size and the
 * screenshot grid from the path and the file alone. The Theme object is parsed lazily by
 * loadThemeIfNeeded, only when apply or share is chosen. Delete shows a confirmation dialog whose
 * positive button calls back into onClick.
 */
package com.lansavik.module.themes;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lansavik.base.log.Logger;
import com.lansavik.baseui.ui.wp8.BaseWpFragment;
import com.lansavik.baseui.view.menu.Menu;
import com.lansavik.baseui.view.menu.MenuInflater;
import com.lansavik.baseui.view.menu.MenuItem;
import com.lansavik.baseui.view.wp8.WpDialogBuilder;
import com.lansavik.common.report.AppSettings;
import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.themes.adapter.LocalThemeAdapter;
import com.lansavik.module.themes.apply.ThemeApplier;
import com.lansavik.modules.launcher.model.Theme;
import com.lansavik.modules.parser.ThemeParseException;
import com.lansavik.modules.parser.ThemeParser;
import com.lansavik.modules.setting.SettingModule;

import java.io.File;
import java.util.ArrayList;

public class ThemeLocalDetailFragment extends BaseWpFragment implements DialogInterface.OnClickListener,AdapterView.OnItemClickListener {

    private TextView titleView;
    private TextView authorView;
    private TextView sizeView;
    private TextView noticeView;
    private TextView descriptionView;
    private View agreementView;
    private GridView screenGrid;
    private ViewSwitcher infoSwitcher;
    private View downloadInfoView;

    /**
     * Set once in onReady; apply, share, delete and every preview URI read it, so it must be
     * non-null before any menu action runs.
     */
    private String themePath;

    /**
     * Stays null until apply or share calls loadThemeIfNeeded, and stays null if parsing fails or
     * no parser was injected.
     */
    private Theme theme;

    @Inject(name = "themeParsers")
    private ThemeParser themeParser;

    @Inject(name = "setting")
    SettingModule settings;

    @Override
    protected int getLayoutId() {
        return Layouts.layout_theme_detail2;
    }

    @Override
    public void loadData() {

        // Fills the @Inject fields, so it must run before loadThemeIfNeeded reads themeParser.
        Injector.inject(this);

        titleView = (TextView) findViewTyped(Ids.title);
        authorView = (TextView) findViewTyped(Ids.author);
        sizeView = (TextView) findViewTyped(Ids.size);
        noticeView = (TextView) findViewTyped(Ids.notice);
        descriptionView = (TextView) findViewTyped(Ids.description);
        agreementView = findViewTyped(Ids.agreement);
        screenGrid = (GridView) findViewTyped(Ids.screen);
        infoSwitcher = (ViewSwitcher) findViewTyped(Ids.info_switcher);
        downloadInfoView = findViewTyped(Ids.download_info);
        View temp = findViewTyped(Ids.price);
        temp.setVisibility(View.GONE);

        temp = findViewTyped(Ids.rating);
        temp.setVisibility(View.GONE);

        temp = findViewTyped(Ids.comments);
        temp.setVisibility(View.GONE);

        TextView feedbackView = (TextView) findViewTyped(Ids.feedback);

        descriptionView.setVisibility(View.GONE);
        noticeView.setVisibility(View.GONE);
        feedbackView.setVisibility(View.GONE);

        feedbackView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        screenGrid.setOnItemClickListener(this);

        // Turns the fragment menu on, so onCreateMenu inflates the apply, share and delete items
        // and onMenuItemSelected receives them.
        setMenuEnabled(true);

        agreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onReady(@Nullable Bundle state) {
        Bundle args = getArguments();
        // A missing key and a null value both close the page, since nothing below can work without
        // a path.
        if (args != null && args.containsKey("localThemePath")) {
            themePath = args.getString("localThemePath");
            if(themePath == null){
                Logger.ui().warn("theme is null");
                finishActivity();
            }else{
                loadTheme(themePath);
            }

        } else {
            Logger.ui().warn("theme empty");
            finishActivity();
        }

    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater inflater) {
        super.onCreateMenu(menu, inflater);
        inflater.inflate(Menus.menu_theme_local_detail, menu);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == Ids.menu_apply) {
            loadThemeIfNeeded();
            // If parsing fails, uuid stays empty and no applied theme is recorded, but the theme
            // is still applied from its file path.
            String uuid = "";
            if (theme != null) {
                uuid = theme.getUuid();
                AppSettings.getInstance().setAppliedTheme(uuid);
            }
            new ThemeApplier().apply(getActivity(), this.themePath, uuid);

        } else if (id == Ids.menu_share) {
            // When the network check returns false, the share is abandoned and the item is
            // reported as handled without reaching super.
            if (!popWpNetworkDialogIfNeeded(getString(Strings.global_net_error))) {
                return true;
            }
            loadThemeIfNeeded();
            if (theme != null) {
                AppSettings.getInstance().setSharedTheme(theme.getUuid());
            }
            Bundle bundle = new Bundle();
            bundle.putString("localThemePath", themePath);
            if (theme != null) {
                bundle.putString("themeUUID", theme.getUuid());
            }
            // The share page always gets the path; the uuid is added only when parsing succeeded.
            CommonPagerActivity.start(getActivity(), new PageInfo[] {
                    new PageInfo(getString(Strings.theme_share), ShareThemeFragment.class.getName(), bundle)
            });

        } else if (id == Ids.menu_delete) {
            // The positive button is routed to this fragment's onClick; the negative button has no
            // listener and only closes the dialog.
            new WpDialogBuilder(getActivity())
                    .setCancelable(false)
                    .setTitle(Strings.global_dialog_title)
                    .setMessage(Strings.theme_delete_message)
                    .setNegativeButton(Strings.global_cancel, null)
                    .setPositiveButton(Strings.global_ok, this).show();
        }

        return super.onMenuItemSelected(item);
    }

    /**
     * The title is the file name between the last separator and the last dot, so
     * "/sdcard/themes/blue.zip" shows "blue". The path needs a dot after its last separator for
     * the substring bounds to hold.
     */
    private void loadTheme(String theme) {
        int nameStart = theme.lastIndexOf(File.separator);
        int nameEnd = theme.lastIndexOf(".");
        titleView.setText(theme.substring(nameStart + 1, nameEnd));
        // Local themes always show the same fixed designer label, not one read from the file.
        showDesigner("我");
        File themFile = new File(theme);
        // File.length() returns 0 for a missing file, so the size then reads as zero rather than
        // failing.
        String size = Formatter.formatFileSize(getActivity(), themFile.length());
        sizeView.setText(size);
        // The grid is built from the fixed thumbNames list, not from the entries the file actually
        // contains.
        showScreens(thumbNames);
    }

    private void showDesigner(String designer) {
        authorView.setText(getString(Strings.theme_design_by, designer));
    }

    private void showScreens(String[] screens) {
        // A null or empty array leaves the grid without an adapter.
        if (screens != null && screens.length > 0) {
            ArrayList<String> screenUris = buildScreenUris(screens);
            LocalThemeAdapter adapter = new LocalThemeAdapter(getActivity(), screenUris);
            screenGrid.setAdapter(adapter);
        }
    }

    private ArrayList<String> buildScreenUris(String[] screens) {
        ArrayList<String> screenUris = new ArrayList<String>(screens.length);
        for (String screenName : screens) {
            screenUris.add(buildThemeUri(themePath, screenName));
        }
        return screenUris;
    }

    public static String buildThemeUri(String themePath, String screenName) {
        return "theme://" + themePath + "#" + screenName;
    }

    /**
     * Each name follows the '#' in a preview URI. Their order fixes the grid positions, and
     * onItemClick passes that position to the pager as its start index.
     */
    static final String[] thumbNames = new String[]{
            "screen_thumb",
            "screen_thumb_pro",
            "wallpaper"
    };

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The toast, the update broadcast and closing the page happen only if the delete
            // succeeds; a failed delete leaves the page open with no message.
            if (new File(themePath).delete()) {
                showToast(Strings.wallpaper_delete_success);
                LocalThemeFragment.sendUpdateBroadcast(getActivity());
                finishActivity();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Rebuilds the same URI list the grid was given, so the tapped position opens the same
        // image in the pager.
        ThemePreviewPagerActivity.start(getActivity(), position, buildScreenUris(thumbNames).toArray(new String[]{}));
    }

    /**
     * Parses at most once, because a non-null theme is reused. A ThemeParseException is only
     * printed, and callers carry on with theme still null.
     */
    private void loadThemeIfNeeded() {
        if (theme == null && themeParser != null) {
            try {
                theme = this.themeParser.parse(themePath);
            } catch (ThemeParseException e) {
                e.printStackTrace();
            }
        }
    }
}
