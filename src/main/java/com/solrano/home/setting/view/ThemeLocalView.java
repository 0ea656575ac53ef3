/*
 * Builds the local-theme settings page: a three-column grid of saved themes, an empty-state panel,
 * and a bottom row with a save button and a share button. Themes come from ThemeHelper into the
 * adapter, and the reload runs through mHandler whenever the page resumes or moves to the front.
 * Saving takes a screenshot bitmap from the application, writes the theme on a background thread,
 * then posts back to dismiss the progress dialog and reload. The share button detours through
 * login when no user id is present, and isToMyShare lets onResume continue to the share screen
 * once login succeeds.
 */
package com.solrano.home.setting.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.common.utils.ViewHelper;
import com.solrano.home.AnallApp;
import com.solrano.home.R;
import com.solrano.home.db.ThemeHelper;
import com.solrano.home.setting.MyShareAct;
import com.solrano.home.setting.ThemeDetailAct;
import com.solrano.home.setting.ThemeMainAct;
import com.solrano.home.util.BitmapCache;
import com.solrano.home.util.Utils;
import com.solrano.home.view.PopupDialog;
import com.solrano.login.LoginAct;
import com.solrano.login.utils.LoginHelper;

import java.io.File;
import java.util.ArrayList;

public class ThemeLocalView implements SettingView {

	private View mMainView;

	private ThemeAdapater mAdapater;

	private ThemeMainAct mAct;

	private ThemeHelper mThemeHelper;

	/**
	 * Pixel gap between grid cells, set in createGrid and reused by emptyView for padding, so
	 * createGrid must run before emptyView.
	 */
	private int gapL;

	/**
	 * Cell size in pixels, computed once in createGrid and applied to every inflated row in the
	 * adapter.
	 */
	private int itemWidth;

	private int itemHeight;

	private int mScreenWidth;
	private int mScreenHeight;
	
	/**
	 * Progress dialog shown by saveTheme and dismissed by the runnable it later posts to mHandler.
	 */
	ProgressDialog dialog=null;
	/**
	 * 点击“我的共享”时如果当前未登录，则在登录后直接进入。
	 * 
	 * @see ThemeLocalView#onResume()
	 */
	private boolean isToMyShare;

	/**
	 * Screen size must be read before createView, because createGrid derives the cell size from
	 * it.
	 */
	public ThemeLocalView(ThemeMainAct themeMainAct) {
		this.mAct = themeMainAct;
		DisplayMetrics metric = themeMainAct.getResources().getDisplayMetrics();
		mScreenWidth = metric.widthPixels;
		mScreenHeight = metric.heightPixels;
		createView();
	}

	private void createView() {
		mThemeHelper = new ThemeHelper();

		GridView gridView = createGrid(3);
		mAdapater = new ThemeAdapater(mAct);
		gridView.setAdapter(mAdapater);

		Button btnSave = new Button(mAct);
		btnSave.setText(mAct.getString(R.string.theme_save));
		btnSave.setTextSize(18);
		btnSave.setTextColor(mAct.getSelectorTextColor());
		btnSave.setBackgroundResource(mAct.getSelectorButton());
		btnSave.setSingleLine();
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final PopupDialog d = new PopupDialog(mAct);
				d.setMsg(mAct.getString(R.string.theme_name))
						.setEditTextVisible(true)
						.setOkButton(mAct.getString(R.string.save),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										String name = d.getEditText();
										// An empty name saves nothing.
										if (TextUtils.isEmpty(name)) {
											return;
										}
										// If a theme folder with this name already exists, the
										// current time from Utils.getTime is appended to the name,
										// so an existing theme is not overwritten.
										String path = ThemeHelper.getAbsThemePath(name);
										File f = new File(path);
										if (f.exists()) {
											path = ThemeHelper.getAbsThemePath(name+ Utils.getTime());
										}
										saveTheme(path);
									}
								})
						.setCancelButton(mAct.getString(R.string.cancel),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								});
				d.show();
			}
		});
		
		Button btnShare = new Button(mAct);
		btnShare.setText(mAct.getString(R.string.my_share));
		btnShare.setTextSize(18);
		btnShare.setTextColor(mAct.getSelectorTextColor());
		btnShare.setBackgroundResource(mAct.getSelectorButton());
		btnShare.setSingleLine();
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mAct, MyShareAct.class);
				// 如果当前未登录，则弹出登录界面，登录后进入“我的共享”。
				if (new LoginHelper(mAct).getUserid() < 1) {
					isToMyShare =true;
					intent = new Intent(mAct, LoginAct.class);
				}
				mAct.startActivity(intent);
			}
		});

		LinearLayout llLayout = new LinearLayout(mAct);
		llLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout llBottom = new LinearLayout(mAct);
		llBottom.setOrientation(LinearLayout.HORIZONTAL);
		// Zero width with weight 1 on both buttons splits the row equally between them.
		LinearLayout.LayoutParams layoutParams0 = ViewHelper.getLLParam(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1F);
		layoutParams0.setMargins(15, 0, 20, 20);
		llBottom.addView(btnSave, layoutParams0);
		LinearLayout.LayoutParams layoutParams1 = ViewHelper.getLLParam(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1F);
		layoutParams1.setMargins(0, 0, 20, 20);
		llBottom.addView(btnShare, layoutParams1);
		
		LinearLayout emptyAdvLayout = emptyView();
		// The grid hides itself and shows this panel while the adapter count is zero, so the two
		// views with equal weight are never visible together.
		gridView.setEmptyView(emptyAdvLayout);
		
		llLayout.addView(gridView, ViewHelper.getLLParam(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		llLayout.addView(emptyAdvLayout, ViewHelper.getLLParam(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		llLayout.addView(llBottom, ViewHelper.getLLParam(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		mMainView = llLayout;
	}

	private GridView createGrid(int columnNum) {
		gapL = (int) ViewHelper.getDimension(mAct, 10);
		int width = mScreenWidth;
		int height = mScreenHeight;
		// The width reserves columnNum + 2 gaps and splits the rest, using integer division; e.g.
		// 1080 px wide, gapL 30, three columns gives (1080 - 150) / 3 = 310. The height keeps the
		// screen aspect ratio: 310 * 1920 / 1080 = 551.
		itemWidth = (width - gapL * (columnNum + 2)) / columnNum;
		itemHeight = itemWidth * height / width;

		GridView gridView = new GridView(mAct);
		gridView.setNumColumns(columnNum);
		gridView.setHorizontalSpacing(gapL);
		gridView.setVerticalSpacing(gapL);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setFadingEdgeLength(0);
		gridView.setPadding((int) (gapL * 0.75), gapL, (int) (gapL * 0.75), gapL);
		gridView.setScrollBarStyle(GridView.SCROLLBARS_OUTSIDE_OVERLAY);
		return gridView;
	}

	@Override
	public void onResume() {
		// The share screen opens only when the flag was set and the user is now logged in. If
		// login was abandoned, the flag stays set and the list simply reloads.
		if (isToMyShare&& new LoginHelper(mAct).getUserid()>0) {
			isToMyShare = false;
			Intent intent = new Intent(mAct, MyShareAct.class);
			mAct.startActivity(intent);
		} else {
			reloadThemes();
		}
	}

	/**
	 * Posts the reload to mHandler, so loading and refresh run on the handler's thread after the
	 * current callback returns.
	 */
	protected void reloadThemes() {
		mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mAdapater != null) {
							mAdapater.loadTheme();
							mAdapater.notifyDataSetChanged();
						}
					}
				});
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public boolean onBack() {
		return false;
	}

	@Override
	public View getView() {
		return mMainView;
	}

	@Override
	public LinearLayout[] getBottomBtns() {
		return null;
	}

	@Override
	public void onViewMovingFront() {
		reloadThemes();
	}

	/**
	 * Builds the "no themes" panel. It starts GONE and is shown by the grid only when the adapter
	 * is empty.
	 */
	private LinearLayout emptyView() {
		LinearLayout.LayoutParams txtLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		txtLayoutParams.setMargins(0, 15, 0, 0);
		TextView txtTitle = new TextView(mAct);
		txtTitle.setText(R.string.no_theme);
		txtTitle.setTextSize(18);
		txtTitle.setTextColor(mAct.mTitleColorValue);
		txtTitle.setLayoutParams(txtLayoutParams);
		
		TextView txtDesc1 = new TextView(mAct);
		txtDesc1.setText(R.string.no_theme_tips_1);
		txtDesc1.setTextSize(16);
		txtDesc1.setTextColor(mAct.mTitleColorValue);
		txtDesc1.setLayoutParams(txtLayoutParams);
		
		TextView txtDesc2 = new TextView(mAct);
		txtDesc2.setText(R.string.no_theme_tips_2);
		txtDesc2.setTextSize(16);
		txtDesc2.setTextColor(mAct.mTitleColorValue);
		txtDesc2.setLayoutParams(txtLayoutParams);
		
		
		LinearLayout emptyLayout = new LinearLayout(mAct);
		emptyLayout.setOrientation(LinearLayout.VERTICAL);
		emptyLayout.setPadding(gapL, gapL, gapL, gapL);
		emptyLayout.setVisibility(View.GONE);
		emptyLayout.addView(txtTitle);
		emptyLayout.addView(txtDesc1);
		emptyLayout.addView(txtDesc2);
		return emptyLayout;
	}

	/**
	 * The screenshot is taken on the calling thread before the worker starts. Only the theme write
	 * and the result message run in the background.
	 */
	private void saveTheme(final String dir) {
		dialog = ProgressDialog.show(mAct, mAct.getString(R.string.theme_save), mAct.getString(R.string.please_wait));
		final Bitmap bt = ((AnallApp) mAct.getApplication()).compoundCellScreenshot();
		new Thread(){
			@Override
			public void run() {
				ThemeHelper helper = new ThemeHelper();
				int ret = helper.saveTheme(mAct, dir , bt);
				ThemeHelper.showResultInfo(mAct, ret);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The dialog is dismissed only while the activity is alive, but the list
						// reloads in either case.
						if(mAct!=null && !mAct.isFinishing()){
							dialog.dismiss();
						}
						mAdapater.loadTheme();
					}
				});
			}
		}.start();
	}

	/**
	 * Adapter over the theme list. mData stays null until the first loadTheme, and getCount
	 * reports 0 until then, so the empty panel shows.
	 */
	class ThemeAdapater extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<ThemeHelper.Theme> mData;

		public ThemeAdapater(Activity act) {
			mInflater = act.getLayoutInflater();
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		/**
		 * Replaces the whole list with a fresh read from ThemeHelper and notifies the grid.
		 */
		private void loadTheme() {
			mData = mThemeHelper.getThemes(mAct);
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Uses the view-holder pattern. Sizes and text colour are set only when a row is
			// inflated, and recycled rows reuse the holder stored in the tag.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_list_theme, null);
				holder = new ViewHolder();

				holder.loading = (LinearLayout) convertView.findViewById(R.id.item_loading);

				holder.fl = (FrameLayout) convertView.findViewById(R.id.item_fl);
				holder.fl.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, itemHeight);
				holder.screenShotIv = (ImageView) convertView.findViewById(R.id.item_screen_shot);
				holder.screenShotIv.setLayoutParams(params);

				holder.textTv = (TextView) convertView.findViewById(R.id.item_text);
				holder.textTv.setTextColor(mAct.mTitleColorValue);

				holder.ivLoading = (ImageView) convertView.findViewById(R.id.iv_loading);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Clears the previous image first, so a recycled row never shows another theme's
			// screenshot while the bitmap for this theme is missing.
			holder.screenShotIv.setImageBitmap(null);

			final ThemeHelper.Theme theme = mData.get(position);
			holder.theme = theme;
			holder.textTv.setText(theme.mName);
			// The cache key is the theme's cache name plus "_s". If BitmapCache returns null, the
			// image stays empty.
			String key = holder.theme.getCacheName() + "_s";
			Bitmap theBitmap = BitmapCache.getThemeBitmap(mAct, "ThemeMainAct", holder.theme, key, 0, mScreenWidth, mScreenHeight, 2);
			if (theBitmap != null) {
				holder.screenShotIv.setImageBitmap(theBitmap);
			}
			// Both the screenshot and the whole row open the detail screen. The theme reaches it
			// through AnallApp.setParam, not through intent extras.
			holder.screenShotIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mAct, ThemeDetailAct.class);
					AnallApp.getInstance().setParam(theme);
					mAct.startActivity(intent);
				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mAct, ThemeDetailAct.class);
					AnallApp.getInstance().setParam(theme);
					mAct.startActivity(intent);
				}
			});

			return convertView;
		}
	}

	/**
	 * Holds a row's child views plus the theme currently bound to it, which lets the handler
	 * reload that row's bitmap later.
	 */
	static class ViewHolder {
		LinearLayout loading;

		// for loading
		ImageView ivLoading;

		ScrollView sv;
		FrameLayout fl;
		ImageView screenShotIv;
		TextView textTv;
		ThemeHelper.Theme theme;
	}

	/**
	 * Runs the posted reload and save-completion runnables. A message with what 0 and a ViewHolder
	 * as obj fetches that holder's bitmap again and sets it when found.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int msgIndex = msg.what;
			if (msgIndex == 0) {
				ViewHolder ht = (ViewHolder) msg.obj;
				String key = ht.theme.getCacheName() + "_s";
				Bitmap theBitmap = BitmapCache.getThemeBitmap(mAct, "ThemeMainAct", ht.theme, key, 0, mScreenWidth, mScreenHeight, 2);
				if (theBitmap != null) {
					ht.screenShotIv.setImageBitmap(theBitmap);
				}
			}
		}
	};
}
