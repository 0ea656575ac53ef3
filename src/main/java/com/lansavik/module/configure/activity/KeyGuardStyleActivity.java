package com.lansavik.module.configure.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lansavik.base.log.Logger;
import com.lansavik.baseui.ui.wp8.BaseWpActivity;
import com.lansavik.module.configure.R;
import com.lansavik.module.configure.adapter.StyleAdapter;
import com.lansavik.module.configure.model.StyleInfo;
import com.lansavik.modules.lockscreen.LockscreenConfig;
import com.lansavik.modules.lockscreen.LockscreenPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

/**
 * Lists the bundled lock screen styles and the ones found in the style
 * directory.
 */
public class KeyGuardStyleActivity extends BaseWpActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener,
		PullToRefreshBase.OnRefreshListener<GridView> {

	/**
	 * Stays null until the first showStyles call, which creates it. Later calls replace or append
	 * its data instead of creating a new adapter.
	 */
	StyleAdapter adapter;
	private PullToRefreshGridView gridView;
	/**
	 * Rebuilt from scratch by every loadStyles call. The same list instance is passed to the
	 * adapter.
	 */
	private ArrayList<StyleInfo> styles = new ArrayList<StyleInfo>();
	/**
	 * Wraps the pull-to-refresh grid and switches to its empty view through checkEmpty.
	 */
	private SimpleViewWithLoadingState loadingView;
	private LockscreenPresenter presenter;

	/**
	 * 入口界面
	 */
	@Override
	protected void initLayout() {
		setContentView(R.layout.layout_keyguard_style);

		setTitle(R.string.configure_keyguard_style);
		// The grid is reached through the loading-state wrapper's data view, so the listeners
		// below attach to the inner PullToRefreshGridView.
		loadingView = (SimpleViewWithLoadingState) findView(R.id.list);
		gridView = (PullToRefreshGridView) loadingView.getDataView();
		gridView.setOnItemClickListener(this);
		gridView.setOnRefreshListener(this);
		gridView.setOnLastItemVisibleListener(this);

		// Runs after the listeners are set, so the grid is fully wired before the adapter is
		// attached.
		loadStyles();
	}

	private void loadStyles() {

		// Clearing first keeps a repeated load from duplicating the three asset entries and the
		// directory entries.
		styles.clear();
		styles.add(this.createAssetStyle(
				getString(R.string.configure_keyguard_wp8), "lock_wp8.zip"));
		styles.add(this.createAssetStyle(
				getString(R.string.configure_keyguard_iphone), "lock_iphone7.zip"));
		styles.add(this.createAssetStyle(
				getString(R.string.configure_keyguard_android), "lock_android5.zip"));

		if (LockscreenConfig.isStyleDirAvailable()) {
			// Every entry of the directory is listed without filtering by type or extension, and
			// each entry's file name becomes its title.
			File[] files = new File(LockscreenConfig.STYLE_DIR).listFiles();
			// File.listFiles returns null when the path is not a readable directory. In that case
			// only the three asset styles are shown.
			if (files != null) {
				for (File f : files) {
					StyleInfo style = createSdCardStyle(f.getName(),
							f.getAbsolutePath());
					styles.add(style);
				}
			}
		}

		// exclude is false, so an existing adapter gets its data replaced rather than appended.
		showStyles(styles, false);
	}

	/**
	 * @param title
	 *            display name of the style
	 * @param assetName
	 *            like : lock_wp8.zip
	 */
	StyleInfo createAssetStyle(String title, String assetName) {
		StyleInfo si = new StyleInfo();
		si.setTitle(title);
		si.setFilePath(assetFilePath(assetName));
		si.setThumbUrl(assetThumbUrl(assetName));
		Logger.getDefault().log(si.getThumbUrl());
		return si;
	}

	/**
	 * @param title
	 *            display name of the style
	 * @param filePath
	 *            absolute path of the style zip
	 */
	StyleInfo createSdCardStyle(String title, String filePath) {
		StyleInfo si = new StyleInfo();
		si.setTitle(title);
		si.setFilePath(filePath);
		si.setThumbUrl(sdcardThumbUrl(filePath));
		Logger.getDefault().log(si.getThumbUrl());
		return si;
	}

	/**
	 * 
	 * @param assetFilename
	 *            like : test.zip
	 */
	private String assetFilePath(String assetFilename) {
		// For "lock_wp8.zip" this yields "/android_asset/lock/lock_wp8.zip".
		StringBuilder sb = new StringBuilder();
		sb.append("/");
		sb.append("android_asset").append("/").append("lock").append("/")
				.append(assetFilename);
		return sb.toString();
	}

	/**
	 * @param fileTempPath
	 *            absolute path of the style zip
	 */
	private String sdcardThumbUrl(String fileTempPath) {
		StringBuilder sb = new StringBuilder();
		sb.append("zip://").append(fileTempPath).append("?q=")
				.append("picture").append("/").append("screen_thumb.jpg");
		return sb.toString();
	}

	/**
	 * @param assetFilename
	 *            like : test.zip
	 */
	private String assetThumbUrl(String assetFilename) {
		StringBuilder sb = new StringBuilder();
		sb.append("zip://")
				.append("/")
				.append("android_asset")
				.append("/")
				.append("lock")
				.append("/")
				.append(assetFilename)
				.append("?q=")
				.append("picture")
				.append("/")
				.append("screen_thumb.jpg");
		return sb.toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = new LockscreenPresenterImpl(this, this);
		presenter.attach();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (presenter != null) {
			presenter.detach();
		}
	}

	/**
	 * When exclude is true an existing adapter appends apps; when it is false the adapter's data
	 * is replaced. The very first call ignores exclude and builds the adapter from apps.
	 */
	private void showStyles(List<StyleInfo> apps, boolean exclude) {
		if (adapter == null) {
			adapter = new StyleAdapter(this, apps);
			gridView.setAdapter(adapter);
		} else if (!exclude) {
			adapter.setData(apps);
		} else {
			adapter.appendData(apps);
		}
		checkEmpty();
	}

	public void checkEmpty() {
		// The empty view is only ever shown here, never hidden, so the screen depends on the
		// loading view's own state for the non-empty case.
		if (adapter == null || adapter.isEmpty()) {
			loadingView.showEmpty();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A null item is skipped, so a tap that maps to no StyleInfo opens nothing.
		StyleInfo style = adapter.getItem(position);
		if (style != null) {
			KeyguardStyleDetailActivity.start(this, style);
		}
	}

	@Override
	public void onLastItemVisible() {

	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		// A pull only redraws the current adapter data; it does not reload the style directory. It
		// then ends the refresh animation.
		this.adapter.notifyDataSetChanged();
		gridView.onRefreshComplete();
	}
}
