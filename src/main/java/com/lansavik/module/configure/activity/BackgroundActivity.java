/*
 * Lets the user choose a background style and opens a wallpaper picker. initViews injects the
 * modules, reads the stored mode from configuration key 103 (default 1) and fills a four-item
 * style spinner with values 0 to 3. For modes below 2 it hides the preview area; otherwise it
 * shows the preview and selects spinner item 3 or 2 depending on whether the system wallpaper is
 * live. updateWallpaperPreview runs again in onRestart so the preview reflects a wallpaper set in
 * another activity, and onClick branches on liveWallpaper, which initViews fixes from the stored
 * mode.
 */
package com.lansavik.module.configure.activity;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.baseui.ui.wp8.BaseWpActivity;
import com.lansavik.baseui.view.SpinnerPreference;
import com.lansavik.baseui.view.wp8.WpButton;
import com.lansavik.baseui.view.wp8.WpTextView;
import com.lansavik.module.configure.ConfigIds;
import com.lansavik.module.configure.ConfigLayouts;
import com.lansavik.module.configure.ConfigStrings;
import com.lansavik.modules.config.ConfigManager;
import com.lansavik.modules.event.EventNotifier;
import com.lansavik.modules.statusbar.StatusBarLayoutHelper;
import com.lansavik.modules.wallpaper.WallpaperModule;

public class BackgroundActivity extends BaseWpActivity implements View.OnClickListener {
    @Inject(value = "StatusBar")
    StatusBarLayoutHelper statusBar;
    @Inject(value = "eventNotify")
    EventNotifier        eventNotifier;
    @Inject(value = "configure")
    ConfigManager        configureModule;
    /**
     * Stored mode from key 103; 0 and 1 are shown directly as spinner positions, while 2 or more
     * reveal the preview area.
     */
    int wallpaperMode;
    @Inject(value="wallpaper")
    private WallpaperModule wallpaperModule;
    private SpinnerPreference styleSpinner;
    private WpTextView        tipsText;
    private WpTextView        titleText;
    WpButton          selectButton;
    ViewGroup             paperSetLayout;
    /**
     * True only when the stored mode is exactly 2; assigned in initViews and read by onClick, so a
     * stored 3 leaves it false.
     */
    boolean                    liveWallpaper=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(ConfigStrings.configure_fragment_desktop);
	}
	@Override
	protected void initViews() {
        // Injection must come first because configureModule is read later in this method.
        Injector.inject(this);
        setContentView(ConfigLayouts.layout_background_setting);
        paperSetLayout= (ViewGroup) findView(ConfigIds.paper_set_layout);
        styleSpinner= (SpinnerPreference) findView(ConfigIds.spinner_style);
        styleSpinner.setTitle(getString(ConfigStrings.configure_background));
        tipsText= (WpTextView) findViewById(ConfigIds.text_tips);
        tipsText.setText(getString(ConfigStrings.configure_background_start));
        titleText= (WpTextView) findViewById(ConfigIds.text_title);
        titleText.setText(getString(ConfigStrings.configure_background_tips));
        selectButton= (WpButton) findViewById(ConfigIds.button_select);
        selectButton.setOnClickListener(this);
        wallpaperMode=configureModule.get(this, 103, 1);
        liveWallpaper=(wallpaperMode==2);
        styleSpinner.setItems(new int[]{0,1,2,3}, new String[]{getString(ConfigStrings.colorpicker_color_white), getString(ConfigStrings.colorpicker_color_black),getString(ConfigStrings.launcher_cell_wallpaper),getString(ConfigStrings.configure_background_dynamic_wallpaper)},new SpinnerStyleListener(this));
        // Example: a stored 2 with a live system wallpaper selects item 3, and with a static
        // wallpaper item 2; a stored 0 selects item 0 with the preview hidden.
        if(wallpaperMode>=2)
        {
            paperSetLayout.setVisibility(View.VISIBLE);
            if(updateWallpaperPreview()) {
                selectButton.setText(getString(ConfigStrings.global_to_select, getString(ConfigStrings.configure_background_dynamic_wallpaper)));
                styleSpinner.setShow(3);
            }else
            {
                selectButton.setText(getString(ConfigStrings.global_to_select, getString(ConfigStrings.launcher_cell_wallpaper)));
                styleSpinner.setShow(2);
            }
        }else
        {

            // INVISIBLE rather than GONE keeps the preview's space in the layout.
            paperSetLayout.setVisibility(View.INVISIBLE);
            styleSpinner.setShow(wallpaperMode);
        }

	}
    @Override
    protected void onRestart() {
        super.onRestart();
        updateWallpaperPreview();
    }
    /**
     * Shows the current wallpaper in the preview and returns whether it is a live wallpaper.
     */
    final boolean updateWallpaperPreview()
    {
        ImageView wp=(ImageView) findView(ConfigIds.image_background);
        WallpaperManager wm = WallpaperManager.getInstance(context);
        WallpaperInfo wallpaperInfo = wm.getWallpaperInfo();
        // WallpaperManager reports info only for a live wallpaper, so null means a static image
        // and its drawable is shown instead of a thumbnail.
        boolean isLive = (wallpaperInfo != null);
        if(!isLive) {
            wp.setImageDrawable(wm.getDrawable());
        }else
        {
            wp.setImageDrawable(wallpaperInfo.loadThumbnail(getPackageManager()));
        }
        return isLive;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result=true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first press of Back returns RESULT_OK and finishes, and the key counts
                // as consumed; held-key repeats go to the superclass.
                if (event.getRepeatCount() == 0) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    result = super.onKeyDown(keyCode, event);
                }
                break;

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        if(v==selectButton)
        {
            // The two branches below exclude each other on liveWallpaper; when it is true but the
            // wallpaper module was not injected, the click does nothing. Request code 122 goes to
            // the module's chooser.
            if(liveWallpaper&&wallpaperModule!=null)
            {
                wallpaperModule.openChooser(this,122);
            }
            if(!liveWallpaper) {
                Intent intent = new Intent();
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                // If no activity handles the live wallpaper chooser, the generic set-wallpaper
                // picker is started instead.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
                }
            }
        }
    }
}
