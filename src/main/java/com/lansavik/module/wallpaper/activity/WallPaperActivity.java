/*
 * Hosts a five-page pager of wallpaper or lock-screen lists, chosen by the "type" extra, and a
 * menu to pick a local image or open the download list. For the lock-screen type (123),
 * LocalPaperHelper picks an image; the result returns through onActivityResult, reaches
 * onImageSelected and is applied with WallpaperSetter. For the wallpaper type, the system
 * set-wallpaper chooser is used instead. onCreate injects fields and creates the helper before any
 * menu action can use them.
 */
package com.lansavik.module.wallpaper.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.image.picker.callback.PickedImage;
import com.image.picker.callback.OnImagePickListener;
import com.lansavik.base.log.Logger;
import com.lansavik.baseui.ui.wp8.BaseWpPagerActivity;
import com.lansavik.baseui.view.menu.Menu;
import com.lansavik.baseui.view.menu.MenuInflater;
import com.lansavik.baseui.view.menu.MenuItem;
import com.lansavik.chooser.core.LocalPaperHelper;
import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.wallpaper.R;
import com.lansavik.module.wallpaper.fragment.HotChargedPaperFragment;
import com.lansavik.module.wallpaper.fragment.HotFreePaperFragment;
import com.lansavik.module.wallpaper.fragment.LocalPaperFragment;
import com.lansavik.module.wallpaper.fragment.NewPaperFragment;
import com.lansavik.module.wallpaper.fragment.PaperCategoryListFragment;
import com.lansavik.module.wallpaper.util.WallpaperSetter;
import com.lansavik.modules.download.DownloadNavigator;

import java.io.File;

public class WallPaperActivity extends BaseWpPagerActivity implements OnImagePickListener
{

	@Inject(value = "download")
    private DownloadNavigator downloadManager;
	private LocalPaperHelper localPaperHelper;

	/**
	 * The intent's extras, passed unchanged to every page fragment.
	 */
	private Bundle arguments;

	// 122 is the wallpaper type, 123 the keyguard (lock screen) type
	private int paperType = 122;

    @Override
    protected boolean readIntent()
    {
        if(null != getIntent()) {

            arguments = getIntent().getExtras();
        }

        return null != arguments;
    }

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        Injector.inject(this);
        popNetworkDialogIfNeeded(getString(R.string.global_net_error));
        localPaperHelper = new LocalPaperHelper(activity);
		localPaperHelper.setListener(this);
	}

	@Override
	protected void setContentLayout()
	{
		super.setContentLayout();
		
		// finish() does not return, so the pages are still added using the default type 122.
		if(!arguments.containsKey("type"))
		{
			finish();
		}

		paperType = arguments.getInt("type", 122);
		if (paperType == 123)
		{
			setTitle(R.string.wallpaper_module_keyguard);
		} else
		{
			setTitle(R.string.wallpaper_module_name);
		}
		setWpLayoutEnabled(false);
		// Page order here sets tab order: local, hot free, hot paid, newest, categories.
		addPage(R.string.global_category_local, new LocalPaperFragment(), arguments);
		addPage(R.string.global_category_hot_free, new HotFreePaperFragment(), arguments);
		addPage(R.string.global_category_hot_pay, new HotChargedPaperFragment(), arguments);
		addPage(R.string.global_category_newest, new NewPaperFragment(), arguments);
		addPage(R.string.global_category, new PaperCategoryListFragment(), arguments);
	}
	
	@Override
	public boolean onCreateWpMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.menu_paper_list, menu);
		return super.onCreateWpMenu(menu, inflater);
	}
	
	@Override
	public boolean onWpItemSelected(MenuItem item)
	{
		int itemId = item.getItemId();

		if(itemId == R.id.menu_local_phone)
		{
			// Lock screens use the helper's image picker; wallpapers go to the system
			// set-wallpaper activity.
			if (paperType == 123)
			{
				localPaperHelper.choose();
			} else
			{
				startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
			}
		}
		else if(itemId == R.id.menu_download_manager && null != downloadManager)
		{

			if (paperType == 123)
			{
				downloadManager.showKeyguardDownloads(activity);
			} else
			{
				downloadManager.showWallpaperDownloads(activity);
			}
			
		}
		
		return super.onWpItemSelected(item);
	}

	@Override
	public void onImageSelected(PickedImage info)
	{
		if (null != info)
		{

            String path = info.getPath();
            Uri data;
            // URI strings are parsed as they are; plain paths are wrapped as file URIs before
            // WallpaperSetter applies them.
            if (path.startsWith("file://") || path.startsWith("content://")) {
                data = Uri.parse(path);
            } else {
                data = Uri.fromFile(new File(path));
            }

            WallpaperSetter setter = new WallpaperSetter(this, paperType);
            setter.applyUri(data.toString());
		}
	}

	@Override
	public void onImageError(String text)
	{
		Logger.getLogger().error(text);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only results the helper handles are consumed; any other result is dropped.
		if ((localPaperHelper != null) && localPaperHelper.handleResult(requestCode, resultCode, data))
		{
			return;
		}
	}
}
