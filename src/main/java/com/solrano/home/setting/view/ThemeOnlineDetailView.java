/*
 * Builds one page of the online theme detail screen: flag 1 gives a ratings-and-comments page, and
 * any other value gives a preview page with stats and two screenshots. Both layouts share a bottom
 * button bar and a strip of extra downloads. The theme detail is fetched into the hosting
 * activity's themeDetail, and theme, bottomBtns, progress and downloadState also live on that
 * activity, so any other page of it sees the same values. After each load, resume or page switch
 * the same steps run: switchTolocal looks for an installed copy, setProgress and the 2-second
 * handler poll track a local download, then createMenuButton rebuilds the buttons and addBottom
 * lays them out. Comments load page by page into a pull-to-refresh list, and a sequence number
 * discards stale replies.
 */
package com.solrano.home.setting.view;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.common.bll.CPage;
import com.app.common.task.BaseTask.TaskListener;
import com.app.common.utils.UMessage;
import com.app.common.utils.ViewHelper;
import com.solrano.home.AnallApp;
import com.solrano.home.AnallLauncher;
import com.solrano.home.NoSearchAct;
import com.solrano.home.R;
import com.solrano.home.bll.BllThemeDetail;
import com.solrano.home.bll.ThemeRlyListBll;
import com.solrano.home.db.DBDownload;
import com.solrano.home.db.ThemeHelper;
import com.solrano.home.db.ThemeHelper.Theme;
import com.solrano.home.db.ThemeHelper.ThemeRecoverListener;
import com.solrano.home.download.DownloadHandler;
import com.solrano.home.download.FileSeed;
import com.solrano.home.setting.ThemeCommentAct;
import com.solrano.home.setting.ThemeDetailAct;
import com.solrano.home.setting.ThemeOnlineDetailAct;
import com.solrano.home.setting.bean.PaperInfo;
import com.solrano.home.setting.bean.ThemeDetail;
import com.solrano.home.setting.bean.ThemeRlyInfo;
import com.solrano.home.task.RequestTask;
import com.solrano.home.task.ThemeDetailTask;
import com.solrano.home.task.ThemeRlyListTask;
import com.solrano.home.util.BitmapCache;
import com.solrano.home.util.CachePathUtil;
import com.solrano.home.util.ImageLoader;
import com.solrano.home.util.ImageLoader.OnLoadingListener;
import com.solrano.home.util.Utils;
import com.solrano.home.view.LoadingText;
import com.solrano.home.view.MyImageView;
import com.solrano.home.view.PopupDialog;
import com.solrano.home.view.PullToRefreshBase;
import com.solrano.home.view.PullToRefreshBase.Mode;
import com.solrano.home.view.PullToRefreshBase.OnRefreshListener2;
import com.solrano.home.view.PullToRefreshListView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

public class ThemeOnlineDetailView implements SettingView {

	/**
	 * 1 selects the comment layout and initComment; any other value selects the preview layout,
	 * and later code checks it again to know which views exist.
	 */
	private int mFlag;
	private ThemeOnlineDetailAct mAct;
	private View mMainView;
	private int mThemeId;
	private TextView mTvShareDate;
	private TextView mTvDowncount;
	private TextView mTvUsecount;
	private TextView mTvScore;
	private TextView mTvDesigner;
	private TextView mTvRlycount;
	private TextView mTvRatings;
	private ImageView mIvStar1;
	private ImageView mIvStar2;
	private ImageView mIvStar3;
	private ImageView mIvStar4;
	private ImageView mIvStar5;

	private PullToRefreshListView mListView;
	private CommentAdapter mAdapter;
	/**
	 * Cursor of the last comment page received; null means the next request fetches the first
	 * page.
	 */
	private CPage mCurPage;
	/** 当前评论加载的序号，用来丢弃已被新加载取代的结果 */
	private int mRlySeq;
	/**
	 * Comment rows across all loaded pages, replaced when the first page arrives and appended to
	 * by later pages.
	 */
	private List<ThemeRlyInfo> mThemeRlyList;
	private ImageView ivLeft;
	private ImageView ivRight;
	private LoadingText mLoadView;
	private LinearLayout llImage;
	private ProgressBar mPercent;
	private LinearLayout mBottom;
	private TextView mTvApk;
	private TextView mTvScreen;
	private TextView mTvPaper;
	private TextView mTvLock;
	private String mThemeName;
	private ThemeHelper mThemeHelper;
	private LinearLayout layoutBottom;
	private Button mBtnMore;
	private LinearLayout download;
	/**
	 * Message code used only by the download progress poll, so removeMessages(mWhat) cancels just
	 * that poll.
	 */
	private final int mWhat = 100;
	/**
	 * Visibility of the extra-downloads strip as last toggled by the more button; addBottom
	 * reapplies it after each rebuild, and it starts hidden.
	 */
	private int mShowDownload;
	/**
	 * Next free slot in stars; createImage advances it and nothing resets it, so the array holds
	 * exactly the five images createStarView makes.
	 */
	private int imgIndex = 0;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Star images of the comment page header, filled by createImage and repainted in
	 * onViewMovingFront.
	 */
	private ImageView[] stars = new MyImageView[5];

	public ThemeOnlineDetailView(ThemeOnlineDetailAct act, int flag, int themeId) {
		mAct = act;
		mFlag = flag;
		mThemeId = themeId;
		mThemeName = "";
		mShowDownload = View.GONE;
		DisplayMetrics display = mAct.getResources().getDisplayMetrics();
		// Width takes the shorter side and height the longer, so image decode bounds are the same
		// in either orientation; a 1920x1080 landscape display gives 1080 and 1920.
		screenWidth = Math.min(display.widthPixels, display.heightPixels);
		screenHeight = Math.max(display.widthPixels, display.heightPixels);
		if (flag == 1) {
			mMainView = LayoutInflater.from(act).inflate(
					R.layout.layout_theme_score, null);
			initComment();
		} else {
			mMainView = LayoutInflater.from(act).inflate(
					R.layout.layout_theme_preview, null);
			initPreview();
		}
		mThemeHelper = new ThemeHelper();
		// Field initializers, including mHandler, have already run at this point, so the load can
		// reach the handler. A themeId of 0 or less skips the detail load and leaves the page on
		// its placeholders.
		if (mThemeId > 0)
			onLoadTask(false);
	}

	/**
	 * Download poll: it is created without a Looper argument, so it runs on the thread that
	 * constructs this view. Each message reads the local download's state and size, updates the
	 * bar, and posts itself again 2 seconds later until the state is 8 or 32.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == mWhat) {
				int state;
				String url = mAct.themeDetail.downurl;
				state = DownloadHandler.getInstance(mAct).getFileState(url);
				// When the state is 32, the error is shown and no message is re-posted, so polling
				// ends.
				{
					mAct.progress = 0;
					// Progress is a percentage clamped to 0..99, so the bar never shows full while
					// the download is still tracked; 512 of 1024 bytes gives 50, and 1024 of 1024
					// gives 99.
					FileSeed fileSeed = DBDownload.getInstance().getFileInfo(
							url);
					if (fileSeed.getFileSize() > 0) {
						mAct.progress = (int) ((fileSeed.getLoadedSize() * 100) / fileSeed
								.getFileSize());
						mAct.progress = (mAct.progress > 99) ? 99
								: mAct.progress;
						mAct.progress = (mAct.progress < 0) ? 0
								: mAct.progress;
					}
					mPercent.setProgress(mAct.progress);
					// State 8 is handled as finished: polling stops, the bar hides, and the theme
					// is looked up again as an installed one.
					if (state == 8) {
						mHandler.removeMessages(mWhat);
						mAct.showProgress = View.GONE;
						mPercent.setVisibility(mAct.showProgress);
						UMessage.show(mAct,
								fileSeed.getTitle()
										+ " "
										+ mAct.getString(R.string.download_finish_msg));
						boolean needAddMenu = ThemeOnlineDetailView.this
								.switchTolocal(mAct.themeDetail);
						// the other page may have switched to local first: each page still rebuilds its own buttons
						if (needAddMenu || !isOnline()) {
							createMenuButton();
							addBottom();
						}
					} else {
						if (state != 8) {
							// State 32 clears the downloading flag so createMenuButton shows the
							// download label instead of stop.
							if (state == 32) {
								mAct.isDownloading = false;
								mAct.showProgress = View.GONE;
								mPercent.setVisibility(mAct.showProgress);
							}
							// The buttons are rebuilt only when the state differs from the one
							// createMenuButton last recorded, or on an error. This keeps the
							// stop/download label in step without rebuilding every 2 seconds.
							if (mAct.downloadState != state || state == 32) {
								createMenuButton();
								addBottom();
							}
							if (state == 32) {
								UMessage.show(
										mAct,
										fileSeed.getTitle()
												+ " "
												+ mAct.getString(R.string.download_error_msg));
							} else {
								// Any other state keeps the poll alive; no removeMessages is
								// needed here because the message being handled has already been
								// taken off the queue.
								mHandler.sendEmptyMessageDelayed(mWhat, 2000);
							}
						}
					}
				}
			}
		}
	};

	@Override
	public View getView() {
		return mMainView;
	}

	@Override
	public LinearLayout[] getBottomBtns() {
		// No buttons are returned here; this view puts its own into mAct.bottomBtns instead.
		return null;
	}

	@Override
	public boolean onBack() {
		return false;
	}

	/**
	 * Runs when this page becomes the visible one. The comment page loads its first page if
	 * nothing is shown yet or the last load left no cursor, then repaints the ratings count and
	 * header stars from the shared detail. Every page then refreshes progress, install state and
	 * buttons, since another page may have changed them.
	 */
	@Override
	public void onViewMovingFront() {
		if (mFlag == 1) {
			if (isContentEmpty() || mCurPage == null)
				onLoadTaskRly(true);

			if (mAct.themeDetail != null) {
				if (mTvRatings != null)
					mTvRatings.setText(String.format(
							mAct.getString(R.string.ratings),
							mAct.themeDetail.rlyCount));
				// A star of 0 or less leaves the header stars as they were, initially three filled
				// and two empty; otherwise all five are reset to empty and the first star of them
				// filled, so 4 gives four filled and one empty.
				if (mAct.themeDetail.star > 0) {
					for (int i = 0; i < 5; i++) {
						stars[i].setImageBitmap(BitmapCache.getBitmapResource(
								mAct, "ThemeOnlineDetailAct",
								R.drawable.h_star_02, 16, 16, 0));
					}
					for (int j = 0; j < mAct.themeDetail.star; j++) {
						stars[j].setImageBitmap(BitmapCache.getBitmapResource(
								mAct, "ThemeOnlineDetailAct",
								R.drawable.h_star_01, 16, 16, 0));
					}
				}
			}
		}
		setProgress();
		switchTolocal(mAct.themeDetail);
		createMenuButton();
		addBottom();
	}

	@Override
	public void onResume() {
		// mAdapter is only created once a comment page has loaded, so this reload runs only on the
		// comment page after data was shown.
		if (mAdapter != null) {
			onLoadTaskRly(true); // 重新加载数据
			mAdapter.notifyDataSetChanged();
		}
		// isDownloading is cleared so the stop label comes only from the download state that
		// createMenuButton reads.
		mAct.isDownloading = false;
		setProgress();
		switchTolocal(mAct.themeDetail);
		createMenuButton();
		addBottom();
	}

	/**
	 * Cancels the pending poll; setProgress or downLocalTheme post it again when a download still
	 * needs tracking.
	 */
	public void onStop() {
		mHandler.removeMessages(mWhat);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * Builds the header star row with three filled and two empty images, each recorded into stars
	 * by createImage.
	 */
	private LinearLayout createStarView() {
		LinearLayout ll = new LinearLayout(mAct);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.addView(createImage(1));
		ll.addView(createImage(1));
		ll.addView(createImage(1));
		ll.addView(createImage(0));
		ll.addView(createImage(0));
		return ll;
	}

	private ImageView createImage(int flag) {
		ImageView iv = new MyImageView(mAct);
		// The 30 by 30 size is in pixels, as LayoutParams takes raw values.
		iv.setLayoutParams(new LinearLayout.LayoutParams(30, 30));
		if (flag == 1) {
			iv.setImageBitmap(BitmapCache.getBitmapResource(mAct,
					"ThemeOnlineDetailAct", R.drawable.h_star_01, 16, 16, 0));
		} else {
			iv.setImageBitmap(BitmapCache.getBitmapResource(mAct,
					"ThemeOnlineDetailAct", R.drawable.h_star_02, 16, 16, 0));
		}

		stars[imgIndex++] = iv;

		return iv;
	}

	private boolean isContentEmpty() {
		// True before the first comment page arrives as well as when the list holds no rows.
		return mAdapter == null || mAdapter.isEmpty();
	}

	/**
	 * Binds the preview layout's stats, stars and screenshot views, fills the labels with empty
	 * values until the detail arrives, and wires the screenshot and comment-count clicks.
	 */
	private void initPreview() {
		mTvShareDate = (TextView) mMainView.findViewById(R.id.tv_share_date);
		mTvDowncount = (TextView) mMainView.findViewById(R.id.tv_downcount);
		mTvUsecount = (TextView) mMainView.findViewById(R.id.tv_usecount);
		mTvScore = (TextView) mMainView.findViewById(R.id.tv_score);
		mTvDesigner = (TextView) mMainView.findViewById(R.id.tv_designer);
		mTvRlycount = (TextView) mMainView.findViewById(R.id.tv_rlycount);
		mIvStar1 = (ImageView) mMainView.findViewById(R.id.iv_star1);
		mIvStar2 = (ImageView) mMainView.findViewById(R.id.iv_star2);
		mIvStar3 = (ImageView) mMainView.findViewById(R.id.iv_star3);
		mIvStar4 = (ImageView) mMainView.findViewById(R.id.iv_star4);
		mIvStar5 = (ImageView) mMainView.findViewById(R.id.iv_star5);
		ivLeft = (ImageView) mMainView.findViewById(R.id.item_image);
		ivRight = (ImageView) mMainView.findViewById(R.id.item_image1);
		llImage = (LinearLayout) mMainView.findViewById(R.id.ll_image);
		((ImageView) mMainView.findViewById(R.id.iv_default_1))
				.setImageBitmap(BitmapCache.getBitmapResource(mAct, "",
						R.drawable.bg_theme_defalt, 42, 42, 0));
		((ImageView) mMainView.findViewById(R.id.iv_default_2))
				.setImageBitmap(BitmapCache.getBitmapResource(mAct, "",
						R.drawable.bg_theme_defalt, 42, 42, 0));
		mTvShareDate.setTextColor(mAct.mTitleColorValue);
		mTvDowncount.setTextColor(mAct.mTitleColorValue);
		mTvUsecount.setTextColor(mAct.mTitleColorValue);
		mTvScore.setTextColor(mAct.mTitleColorValue);
		mTvDesigner.setTextColor(mAct.mTitleColorValue);
		// Each label formats its resource string with an empty value, and the comment count with
		// 0, so the page shows its captions before the detail load fills them in.
		mTvShareDate.setText(String
				.format(mAct.getString(R.string.share_date), ""));
		mTvDowncount.setText(String.format(
				mAct.getString(R.string.theme_dt_downtime), ""));
		mTvUsecount.setText(String.format(mAct.getString(R.string.use_count),
				""));
		mTvScore.setText(String.format(mAct.getString(R.string.theme_score), ""));
		mTvDesigner.setText(String.format(
				mAct.getString(R.string.theme_designer), ""));
		mTvRlycount.setText(String.format(
				mAct.getString(R.string.view_comment), 0));
		llImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mAct, ThemeDetailAct.class);
				intent.putExtra("extral_id", mThemeId);
				mAct.startActivity(intent);
			}
		});
		mTvRlycount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mAct.mViewPager.setCurrentItem(1);
			}
		});
		// Starts all five preview stars empty; setStar fills them after the detail arrives.
		initStar();
		initMenu();
	}

	/**
	 * Builds the comment page inside its container from top to bottom: star row, ratings text,
	 * comment list and a loading indicator, then binds the shared bottom menu.
	 */
	private void initComment() {
		LinearLayout container = (LinearLayout) mMainView
				.findViewById(R.id.container);
		container.addView(createStarView(),
				ViewHelper.getLLParam(-1, -2));

		mTvRatings = new TextView(mAct);
		mTvRatings.setTextSize(16f);
		mTvRatings.setTextColor(mAct.mTitleColorValue);
		mTvRatings.setText(String.format(mAct.getString(R.string.ratings), 0));
		container.addView(mTvRatings,
				ViewHelper.getLLParam(-1, -2));

		mListView = createListView();
		mListView.setDividerHeight(0);
		// Pulling stays disabled until the first comment page arrives; onLoadOver then switches it
		// to both directions.
		mListView.setMode(Mode.DISABLED);
		ListView lv = mListView.getRefreshableView();
		lv.setSelector(new ColorDrawable(mAct.getSecondBgColor()));
		lv.setCacheColorHint(Color.TRANSPARENT);
		// Width -1 and height 0 with weight 1 make the list fill whatever height the star row,
		// ratings text and loader leave.
		LinearLayout.LayoutParams lp = ViewHelper.getLLParam(-1,
				0, 1f);
		container.addView(mListView, lp);

		mLoadView = new LoadingText(mAct);
		mLoadView.setGravity(Gravity.CENTER);
		mLoadView.setText(mAct.getString(R.string.loading_text),
				mAct.mTitleColorValue);
		mLoadView.setVisibility(View.GONE);
		container.addView(mLoadView, ViewHelper.getLLParam(-1,
				-2));

		container.setPadding(15, 0, 0, 0);
		initMenu();
	}

	/**
	 * Binds the bottom bar, progress bar and extra-downloads strip that both layouts include, and
	 * wires the more toggle and the four extra download actions.
	 */
	private void initMenu() {
		mPercent = (ProgressBar) mMainView.findViewById(R.id.pb_percent);
		mBottom = (LinearLayout) mMainView.findViewById(R.id.bottom_linear);
		layoutBottom = (LinearLayout) mMainView
				.findViewById(R.id.layout_bottom);
		mBtnMore = (Button) mMainView.findViewById(R.id.btn_more);
		mTvApk = (TextView) mMainView.findViewById(R.id.tv_apk);
		mTvScreen = (TextView) mMainView.findViewById(R.id.tv_screen);
		mTvPaper = (TextView) mMainView.findViewById(R.id.tv_paper);
		mTvLock = (TextView) mMainView.findViewById(R.id.tv_lock);
		download = (LinearLayout) mMainView.findViewById(R.id.layout_download);

		mBottom.setBackgroundColor(mAct.getSecondBgColor());
		// The more button background follows themeWallPaper; an OutOfMemoryError while loading it
		// is swallowed and the default background stays.
		try {
			if (mAct.themeWallPaper != 0)
				mBtnMore.setBackgroundResource(R.drawable.more_btn_w);
			else
				mBtnMore.setBackgroundResource(R.drawable.more_btn_b);
		} catch (OutOfMemoryError e) {
		}

		mTvApk.setTextColor(mAct.mTitleColorValue);
		mTvScreen.setTextColor(mAct.mTitleColorValue);
		mTvPaper.setTextColor(mAct.mTitleColorValue);
		mTvLock.setTextColor(mAct.mTitleColorValue);
		mPercent.setProgressDrawable(mAct.getResources().getDrawable(
				R.drawable.progress_style_orange));
		mBtnMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle does nothing until createMenuButton has found at least one extra URL
				// and set isShowMore; the new state is kept in mShowDownload so addBottom can
				// restore it.
				if (mAct.isShowMore) {
					if (download.getVisibility() == View.GONE) {
						mShowDownload = View.VISIBLE;
						download.setVisibility(View.VISIBLE);
					} else {
						mShowDownload = View.GONE;
						download.setVisibility(View.GONE);
					}
				}
			}
		});

		mTvApk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Downloads the theme APK under the theme name plus .apk.
				Utils.downloadFile(mAct, mAct.themeDetail.apkUrl,
						mAct.themeDetail.name + ".apk");
			}
		});

		mTvScreen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The numbers passed to downloadPaper pick the file: 0 the action screenshot, 2
				// the wallpaper, 3 the lock screen.
				downloadPaper(0);
			}
		});

		mTvPaper.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadPaper(2);
			}
		});

		mTvLock.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadPaper(3);
			}
		});
	}

	/**
	 * Rebuilds mAct.bottomBtns from the shared detail and install state, then shows the extra
	 * downloads that have URLs. Button ids drive the shared click listener: 0 apply, 2 delete, 3
	 * local download or stop, 5 Google Play, 6 comment. With no detail the array is cleared, which
	 * makes addBottom hide the bar.
	 */
	protected void createMenuButton() {
		OnClickListener click;
		if (mAct.themeDetail != null) {
			int idx = 0;
			if (isOnline()) { // / 在线主题按钮
				// Online layout: downType 3 gives three slots (local download, Google Play,
				// comment); any other value gives two, with local download only for 1 and Google
				// Play only for 2.
				int len = 3;
				boolean localDown = true;
				boolean googleDown = true;
				// downType: 1 local download only, 2 Google Play only, 3 both
				if (mAct.themeDetail != null
						&& mAct.themeDetail.downType != 3) {
					len = 2;
					localDown = mAct.themeDetail.downType == 1;
					googleDown = mAct.themeDetail.downType == 2;
				}
				mAct.bottomBtns = new LinearLayout[len];
				if (localDown) {
					String url = "";
					url = mAct.themeDetail.downurl;
					int state = DownloadHandler.getInstance(mAct)
							.getFileState(url);
					// State 2, or a download just started by downLocalTheme, shows the stop label;
					// otherwise the download label is shown.
					if (state == 2
							|| mAct.isDownloading) {
						mAct.bottomBtns[idx] = mAct.createBottomBtn(
								mAct.getString(R.string.stop), new int[] {
										R.drawable.an_stop_b,
										R.drawable.an_stop_w });
					} else {
						mAct.bottomBtns[idx] = mAct.createBottomBtn(
								mAct.getString(R.string.theme_menu_down),
								new int[] { R.drawable.an_download_b,
										R.drawable.an_download_w });
					}
					// The state recorded here is what the poll compares against before deciding to
					// rebuild.
					mAct.downloadState = state;
					mAct.bottomBtns[idx++].setId(3);
				}
				if (googleDown) {
					mAct.bottomBtns[idx] = mAct.createBottomBtn(mAct
							.getString(R.string.google), new int[] {
							R.drawable.an_market_b, R.drawable.an_market_w });
					mAct.bottomBtns[idx++].setId(5);
				}
			} else { // / installed theme buttons
				// Installed layout: apply and delete, with the comment button added below.
				mAct.bottomBtns = new LinearLayout[3];
				mAct.bottomBtns[idx] = mAct.createBottomBtn(mAct
						.getString(R.string.theme_menu_apply), new int[] {
						R.drawable.an_play_b, R.drawable.an_play_w });
				mAct.bottomBtns[idx++].setId(0);
				mAct.bottomBtns[idx] = mAct.createBottomBtn(mAct
						.getString(R.string.theme_menu_del), new int[] {
						R.drawable.an_del_b, R.drawable.an_del_w });
				mAct.bottomBtns[idx++].setId(2);
			}
			// The comment button always takes the slot after the others.
			mAct.bottomBtns[idx] = mAct.createBottomBtn(mAct
					.getString(R.string.comment), new int[] {
					R.drawable.mb_b_pencil, R.drawable.mb_w_pencil });
			mAct.bottomBtns[idx++].setId(6);
			click = new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case 0:
						// Apply asks for confirmation first; the checkbox decides whether the
						// current home screen is saved as a theme before switching.
						final PopupDialog pd = new PopupDialog(mAct)
								.setCheckBox(
										false,
										mAct.getString(R.string.theme_save_current));
						pd.setTitle(mAct.getString(R.string.warning))
								.setMsg(
										mAct.getString(R.string.whether_to_select_theme))
								.setOkButton(mAct.getString(R.string.ok),
										new OnClickListener() {
											@Override
											public void onClick(View v) {
												try {
													// An OutOfMemoryError raised by saveAndRestore is
													// swallowed so the click does not take down the
													// page.
													saveAndRestore(pd.isChecked());
												} catch (OutOfMemoryError e) {
												}
											}
										})
								.setCancelButton(mAct.getString(R.string.cancel),
										new OnClickListener() {
											@Override
											public void onClick(View v) {
											}
										}).show();
						break;
					case 2:
						delTheme();
						break;
					case 3:
						downLocalTheme();
						break;
					case 5:
						downTheme();
						break;
					case 6:
						Intent intent = new Intent(mAct, ThemeCommentAct.class);
						intent.putExtra("theme_id", mThemeId);
						intent.putExtra("theme_title", mThemeName);
						mAct.startActivity(intent);
						break;
					}
				}
			};
			// Slots that no branch filled are skipped.
			for (View v : mAct.bottomBtns) {
				if (v != null)
					v.setOnClickListener(click);
			}

			if (mAct.themeDetail != null) {
				// Each non-empty extra URL reveals its entry and sets isShowMore; nothing in this
				// method clears the flag.
				if (!TextUtils.isEmpty(mAct.themeDetail.apkUrl)) {
					mAct.isShowMore = true;
					mTvApk.setVisibility(View.VISIBLE);
				}
				if (!TextUtils.isEmpty(mAct.themeDetail.actScreenurl)) {
					mAct.isShowMore = true;
					mTvScreen.setVisibility(View.VISIBLE);
				}
				if (!TextUtils.isEmpty(mAct.themeDetail.actpaperurl)) {
					mAct.isShowMore = true;
					mTvPaper.setVisibility(View.VISIBLE);
				}
				if (!TextUtils.isEmpty(mAct.themeDetail.actlockurl)) {
					mAct.isShowMore = true;
					mTvLock.setVisibility(View.VISIBLE);
				}

				if (mAct.isShowMore) {
					mBtnMore.setVisibility(View.VISIBLE);
				}
			}
		} else {
			mAct.bottomBtns = null;
		}
	}

	/**
	 * Lays mAct.bottomBtns into the bar, first removing the previous set so rebuilt buttons never
	 * pile up, and reapplies the strip visibility; with no buttons the whole bar hides.
	 */
	private void addBottom() {
		layoutBottom.removeAllViews();
		download.setVisibility(mShowDownload);
		if (mAct.bottomBtns == null || mAct.bottomBtns.length == 0) {
			mBottom.setVisibility(View.GONE);
		} else {
			for (int i = 0; i < mAct.bottomBtns.length; i++) {
				layoutBottom.addView(mAct.bottomBtns[i]);
			}
			mBottom.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Toggles the local download: it starts, saving into the history theme path, when the state is
	 * anything but 2, and stops when the state is 2. Afterwards it rebuilds the buttons and starts
	 * the poll unless the file already reads as finished.
	 */
	private void downLocalTheme() {
		if (mAct.themeDetail != null
				&& mAct.themeDetail.downType != 2) {
			String url = "";
			if (mAct.themeDetail != null) {
				url = mAct.themeDetail.downurl;
			}

			int state = DownloadHandler.getInstance(mAct).getFileState(url);
			if (state != 2) {
				// isDownloading is set before the rebuild so the button shows stop even if the
				// download handler has not reported state 2 yet.
				mAct.isDownloading = true;
				DownloadHandler.getInstance(mAct).downloadTheme(url,
						mAct.themeDetail.name, ThemeHelper.getHisThemePath());
			} else {
				mAct.isDownloading = false;
				FileSeed seed = DBDownload.getInstance().getFileInfo(url);
				DownloadHandler.getInstance(mAct).stopDownload(seed);
			}
			switchTolocal(mAct.themeDetail);
			createMenuButton();
			addBottom();
			if (DownloadHandler.getInstance(mAct).getFileState(url) != 8) {
				// Removing first keeps a single poll message pending however often the button is
				// pressed.
				mHandler.removeMessages(mWhat);
				mHandler.sendEmptyMessageDelayed(mWhat, 2000);
				mAct.showProgress = View.VISIBLE;
			} else {
				mAct.showProgress = View.GONE;
			}
			mPercent.setVisibility(mAct.showProgress);
		}
	}

	/**
	 * Google Play path, skipped for local-only themes. If an activity of the theme package already
	 * answers the theme action it only reports that; otherwise it pings downurl with only=1 and
	 * opens the Play listing for the package, showing a message when no Play app can handle it.
	 */
	private void downTheme() {
		if (mAct.themeDetail != null
				&& mAct.themeDetail.downType != 1) {
			ResolveInfo ri = getIntallAPK(mAct.themeDetail);
			if (ri != null)
				UMessage.show(mAct, R.string.theme_installed);
			else {
				new RequestTask(mAct).setUrl(mAct.themeDetail.downurl)
						.setParams("only=1").exec();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setPackage("com.android.vending");
				intent.setData(Uri.parse("market://details?id="
						+ mAct.themeDetail.pkg));
				try {
					mAct.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					UMessage.show(mAct, R.string.theme_install_play);
				}
			}
		}
	}

	/**
	 * After confirmation, a local theme file is deleted together with its download record under
	 * the name plus .anall, while an APK theme opens the system uninstall screen for its package.
	 * The activity finishes in both cases.
	 */
	void delTheme() {
		new PopupDialog(mAct)
				.setTitle(mAct.getString(R.string.warning))
				.setMsg(mAct.getString(R.string.whether_to_del_theme))
				.setOkButton(mAct.getString(R.string.ok), new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mAct.theme.isLocal()) {
							File f = new File(ThemeHelper.getAbsThemePath(mAct.theme.mLocalPath));
							// The success message appears only when the file was actually removed;
							// the download record is cleared either way.
							if (f.delete()) {
								UMessage.show(v.getContext(),
										R.string.delete_succeed);
							}
							DownloadHandler.getInstance(mAct).deleteDownload(
									ThemeHelper.getHisThemePath(),
									mAct.theme.mLocalPath + ".anall");
						} else {
							Uri uri = Uri.parse("package:"
									+ mAct.theme.mResoveInfo.activityInfo.packageName);
							Intent intent = new Intent(Intent.ACTION_DELETE,
									uri);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mAct.startActivityForResult(intent, 1); // 卸载在线主题
						}
						mAct.finish();
					}
				})
				.setCancelButton(mAct.getString(R.string.cancel),
						new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).show();
	}

	/**
	 * Returns the first activity of the theme's package that answers the custom theme action, or
	 * null for a missing detail, an empty package, no match or any exception from the query.
	 */
	private ResolveInfo getIntallAPK(ThemeDetail themeDetail) {
		ResolveInfo info = null;
		if (themeDetail == null)
			return info;
		String pkg = themeDetail.pkg;
		if (TextUtils.isEmpty(pkg))
			return info;

		Intent intent = new Intent("com.talnotor.wp8.theme.VIEW");
		intent.setPackage(pkg);
		List<ResolveInfo> list = null;
		try {
			list = mAct.getPackageManager().queryIntentActivities(intent, 0);
		} catch (Exception e) {
		}

		if (list != null && !list.isEmpty())
			info = list.get(0);
		return info;
	}

	private void onLoadTask(boolean fresh) { // 加载主题信息
		// The detail lives on the activity, so a page created after another one already loaded it
		// skips the request unless fresh is set.
		if (mAct.themeDetail == null || fresh) {
			new ThemeDetailTask(mAct, mThemeId).setReload(fresh)
					.setTaskListener(new TaskListener() {
						@Override
						public void onTaskStart(int type, boolean fresh) {

						}

						@Override
						public void onTaskEnd(int type, boolean fresh, Message msg) {
							onLoadOver((BllThemeDetail) msg.obj, fresh);
						}
					}).exec();
		}
	}

	/**
	 * Stores the fetched detail on the activity, sets the title, and on the preview page fills
	 * stats, stars, designer and both screenshots. An empty result returns early and leaves the
	 * buttons untouched; otherwise the usual install, progress and button refresh follows.
	 */
	private void onLoadOver(BllThemeDetail bll, boolean fresh) {
		if (bll == null || bll.isEmpty()) {
			return;
		}

		mAct.themeDetail = bll.mTd;
		if (mAct.themeDetail != null) {
			mThemeName = mAct.themeDetail.name;
			mAct.mTitleBar.setText(mThemeName);
			if (mFlag != 1) {
				mTvShareDate.setText(String.format(
						mAct.getString(R.string.share_date),
						mAct.themeDetail.time));
				mTvDowncount.setText(String.format(
						mAct.getString(R.string.theme_dt_downtime),
						mAct.themeDetail.downCount));
				mTvUsecount.setText(String.format(
						mAct.getString(R.string.use_count),
						mAct.themeDetail.useCount));
				mTvScore.setText(String.format(
						mAct.getString(R.string.theme_score),
						mAct.themeDetail.star));
				mTvRlycount.setText(String.format(
						mAct.getString(R.string.view_comment),
						mAct.themeDetail.rlyCount));
				setStar(mAct.themeDetail.star);
				String author = String.format(
						mAct.getString(R.string.theme_designer),
						mAct.themeDetail.author);
				SpannableString ss = new SpannableString(author);

				// The span assumes the author name ends the formatted string: if the format gives
				// Designer: abc, 13 minus 3 puts the span from 10 to 13, over abc.
				if (!TextUtils.isEmpty(mAct.themeDetail.author)) {
					int len = author.length() - mAct.themeDetail.author.length();
					ss.setSpan(new ForegroundColorSpan(0xFF00CCFF), len,
							len + mAct.themeDetail.author.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				mTvDesigner.setText(ss);
				mTvDesigner.setMovementMethod(LinkMovementMethod.getInstance());

				String url = mAct.themeDetail.screenUrl;
				Bitmap bit;
				// Whatever loadImage returns is shown at once, and onLoaded replaces it when the
				// load finishes; a null URL leaves the default image.
				if (url != null) {
					bit = ImageLoader.getInstance().loadImage(
							"ThemeOnlineDetailAct",
							url,
							ImageLoader.convertURLToCache(url),
							new OnLoadingListener() {
								@Override
								public void onLoading(int loadSize) {
								}

								@Override
								public void onLoaded(Bitmap bitmap) {
									setBitmap(ivLeft, bitmap);
								}
							}, screenWidth, screenHeight, -1);
					setBitmap(ivLeft, bit);
				}

				// Reuses url and bit for the lock screen image shown on the right.
				url = mAct.themeDetail.lockUrl;
				if (url != null) {
					bit = ImageLoader.getInstance().loadImage(
							"ThemeOnlineDetailAct",
							url,
							ImageLoader.convertURLToCache(url),
							new OnLoadingListener() {
								@Override
								public void onLoading(int loadSize) {
								}

								@Override
								public void onLoaded(Bitmap bitmap) {
									setBitmap(ivRight, bitmap);
								}
							}, screenWidth, screenHeight, -1);
					setBitmap(ivRight, bit);
				}
			}
		}
		switchTolocal(mAct.themeDetail);
		setProgress();
		createMenuButton();
		addBottom();
	}

	private void setBitmap(ImageView iv, Bitmap bt) {
		iv.setImageBitmap(bt);
	}

	/**
	 * Resets all five preview stars to empty, then fills the first star of them; 3 fills stars one
	 * to three, 0 or less fills none, and values above 5 fill all five.
	 */
	private void setStar(int star) {
		BitmapDrawable drawable = BitmapCache.getDrawable(mAct, "ThemeOnlineDetailAct",
				R.drawable.h_star_01, 16, 16, 0);
		initStar();
		for (int i = 1; i <= star; i++) {
			switch (i) {
			case 1:
				mIvStar1.setImageDrawable(drawable);
				break;
			case 2:
				mIvStar2.setImageDrawable(drawable);
				break;
			case 3:
				mIvStar3.setImageDrawable(drawable);
				break;
			case 4:
				mIvStar4.setImageDrawable(drawable);
				break;
			case 5:
				mIvStar5.setImageDrawable(drawable);
				break;
			}
		}
	}

	/**
	 * The mIvStar fields are bound only by initPreview, so this runs only from the preview page.
	 */
	private void initStar() {
		BitmapDrawable drawable = BitmapCache.getDrawable(mAct, "ThemeOnlineDetailAct",
				R.drawable.h_star_02, 16, 16, 0);
		mIvStar1.setImageDrawable(drawable);
		mIvStar2.setImageDrawable(drawable);
		mIvStar3.setImageDrawable(drawable);
		mIvStar4.setImageDrawable(drawable);
		mIvStar5.setImageDrawable(drawable);
	}

	/**
	 * Builds the comment list with 12 passed through ViewHelper.getDimension as padding, and uses
	 * the same value as the gap between rows through an empty ColorDrawable divider.
	 */
	private PullToRefreshListView createListView() {
		int margin = (int) ViewHelper.getDimension(mAct, 12);
		PullToRefreshListView view = new PullToRefreshListView(mAct);
		view.setPadding(margin, margin, margin, margin);
		ListView lv = view.getRefreshableView();
		lv.setFadingEdgeLength(0);
		lv.setDividerHeight(margin);
		lv.setDivider(new ColorDrawable());
		view.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		return view;
	}

	private void onLoadTaskRly(boolean fresh) { // 加载主题评论
		// Every request takes a new number; a reply whose number is no longer current is dropped,
		// so a slow older page cannot overwrite a fresh reload.
		final int seq = ++mRlySeq;
		// A fresh load drops the page cursor so the task starts from the first page, and shows the
		// loader.
		if (fresh) {
			mCurPage = null;
			mLoadView.setVisibility(View.VISIBLE);
			mLoadView.startAnimation();
		}
		String url = "http://client.themes.example/wp8/ThemeRlyList.aspx?themeid="
				+ mThemeId;
		new ThemeRlyListTask(mAct, url, mCurPage).setReload(fresh)
				.setTaskListener(new TaskListener() {
					@Override
					public void onTaskStart(int type, boolean fresh) {
					}

					@Override
					public void onTaskEnd(int type, boolean fresh, Message msg) {
						if (seq != mRlySeq) {
							return;
						}
						onLoadOver((ThemeRlyListBll) msg.obj, fresh);
					}
				}).exec();
	}

	/**
	 * Ends the loader and pull animation whatever the result. The first page replaces the list and
	 * enables pulling both ways with a footer; later pages append. The adapter is created on the
	 * first data, and the page cursor is kept for the next pull up. An empty result leaves
	 * mCurPage as it was, so after a fresh reset onViewMovingFront tries again.
	 */
	protected void onLoadOver(ThemeRlyListBll bll, boolean fresh) {
		if (mLoadView.getVisibility() == View.VISIBLE) {
			mLoadView.setVisibility(View.GONE);
			mLoadView.stopAnimation();
		}
		mListView.onRefreshComplete();
		if (bll == null || bll.isEmpty()) {
			return;
		}

		if (mCurPage == null) {
			mThemeRlyList = bll.mThemeRly;
			mListView.setMode(Mode.BOTH);
			mListView.setFooterVisible(true);
			mListView.setOnRefreshListener(mOnRefreshListener);
		} else {
			mThemeRlyList.addAll(bll.mThemeRly);
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter = new CommentAdapter();
			mListView.setAdapter(mAdapter);
		}
		mCurPage = bll.mPage;
	}

	private class CommentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Zero until the first page arrives, since the list is null before that.
			return mThemeRlyList == null ? 0 : mThemeRlyList.size();
		}

		@Override
		public Object getItem(int position) {
			return mThemeRlyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycles rows through a ViewHolder kept in the tag. All five stars are reset before
			// filling, because a recycled row may still show the previous comment's rating; a
			// rating of 2 ends with two filled and three empty.
			ViewHolder vh = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mAct).inflate(
						R.layout.item_theme_comment, null);
				vh = new ViewHolder();
				vh.tvNick = (TextView) convertView.findViewById(R.id.tv_nick);
				vh.tvContent = (TextView) convertView
						.findViewById(R.id.tv_content);
				vh.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
				vh.ivStar1 = (ImageView) convertView
						.findViewById(R.id.iv_star1);
				vh.ivStar2 = (ImageView) convertView
						.findViewById(R.id.iv_star2);
				vh.ivStar3 = (ImageView) convertView
						.findViewById(R.id.iv_star3);
				vh.ivStar4 = (ImageView) convertView
						.findViewById(R.id.iv_star4);
				vh.ivStar5 = (ImageView) convertView
						.findViewById(R.id.iv_star5);
				vh.tvNick.setTextColor(mAct.mTitleColorValue);
				vh.tvContent.setTextColor(mAct.mTitleColorValue);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			ThemeRlyInfo info = mThemeRlyList.get(position);
			vh.tvNick.setText(info.nick);
			vh.tvContent.setText(info.content);
			vh.tvDate.setText(String.format(
					mAct.getString(R.string.comment_date), info.date));
			BitmapDrawable drawable = BitmapCache.getDrawable(mAct,
					"ThemeOnlineDetailAct", R.drawable.h_star_02, 16, 16, 0);
			vh.ivStar1.setImageDrawable(drawable);
			vh.ivStar2.setImageDrawable(drawable);
			vh.ivStar3.setImageDrawable(drawable);
			vh.ivStar4.setImageDrawable(drawable);
			vh.ivStar5.setImageDrawable(drawable);
			drawable = BitmapCache.getDrawable(mAct,
					"ThemeOnlineDetailAct", R.drawable.h_star_01, 16, 16, 0);
			for (int i = 1; i <= info.star; i++) {
				if (i == 1) {
					vh.ivStar1.setImageDrawable(drawable);
				} else if (i == 2) {
					vh.ivStar2.setImageDrawable(drawable);
				} else if (i == 3) {
					vh.ivStar3.setImageDrawable(drawable);
				} else if (i == 4) {
					vh.ivStar4.setImageDrawable(drawable);
				} else if (i == 5) {
					vh.ivStar5.setImageDrawable(drawable);
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView tvNick;
			TextView tvContent;
			TextView tvDate;
			ImageView ivStar1;
			ImageView ivStar2;
			ImageView ivStar3;
			ImageView ivStar4;
			ImageView ivStar5;
		}
	}

	/**
	 * Looks for an installed copy only while the activity has no theme yet, and returns true just
	 * when this call found one, meaning the buttons need the installed layout. A null detail or an
	 * already set theme returns false.
	 */
	private boolean switchTolocal(ThemeDetail detail) {
		if (detail == null) {
			return false;
		}
		if (mAct.theme == null) {
			return isInstallTheme(detail);
		} else {
			return false;
		}
	}

	/**
	 * An installed APK that answers the theme action wins over a downloaded file; whichever is
	 * found is stored as mAct.theme, which turns isOnline false for every page of the activity.
	 * Nothing is cleared when neither is found.
	 */
	boolean isInstallTheme(ThemeDetail themeDetail) {
		Theme theme = null;
		ResolveInfo ri;
		ri = getIntallAPK(themeDetail);
		if (ri != null) {
			theme = new Theme(ri, 0, themeDetail.name);
		}
		if (theme == null) {
			String fileName = getInstallFile(themeDetail);
			if (!TextUtils.isEmpty(fileName)) {
				theme = new Theme(fileName, fileName);
			}
		}
		if (theme != null) {
			mAct.theme = theme;
		}
		return theme != null ? true : false;
	}

	/**
	 * Derives the local file name from downurl and the theme name with .anall removed, and returns
	 * it only when that file exists in the theme folder and looks complete; otherwise it returns
	 * null.
	 */
	protected String getInstallFile(ThemeDetail themeDetail) {
		String fileName = null;
		if (themeDetail != null) {
			final String url = themeDetail.downurl;
			fileName = Utils.getFileName(url, themeDetail.name);
			fileName = fileName.replace(".anall", "");

			File file = new File(ThemeHelper.getAbsThemePath(fileName));
			if (file.exists()) {
				boolean fileValid = true;
				RandomAccessFile raf = null;
				try {
					raf = new RandomAccessFile(file, "r");
					// a complete file stores its own length in the first 8 bytes
					long hasReadLen = raf.readLong();
					// readLong reads 8 bytes big-endian; a 2048-byte file whose first long is 2048
					// passes, while a file shorter than 8 bytes throws EOFException and counts as
					// invalid.
					if (hasReadLen != file.length()) {
						fileValid = false;
					}
				} catch (IOException e) {
					e.printStackTrace();
					fileValid = false;
				} finally {
					try {
						if (raf != null) {
							raf.close();
						}
					} catch (IOException e) {
					}
				}
				if (!fileValid) {
					fileName = null;
				}
			} else {
				fileName = null;
			}
		}
		return fileName;
	}

	/**
	 * A theme found by isInstallTheme makes the page offline, switching createMenuButton to apply
	 * and delete.
	 */
	public boolean isOnline() {
		return mAct.theme == null;
	}

	/**
	 * Shows a progress dialog, then restores mAct.theme. When save is set, the home screen
	 * screenshot is taken on the calling thread, the current theme is saved under a time-based
	 * path on a worker thread, and the restore is posted back through the root view so it runs on
	 * that view's thread.
	 */
	void saveAndRestore(boolean save) {
		final ProgressDialog dialog = ProgressDialog.show(mAct,
				mAct.getString(R.string.theme_load),
				mAct.getString(R.string.please_wait));
		if (save) {
			dialog.setTitle(mAct.getString(R.string.theme_save_current));
			final Bitmap bit = AnallApp.getInstance()
					.compoundCellScreenshot();
			new Thread() {
				@Override
				public void run() {
					final String savePath = ThemeHelper
							.getAbsThemePath(Utils.getTime());
					mThemeHelper.saveTheme(mAct, savePath, bit);
					mAct.mRootView.post(new Runnable() {
						@Override
						public void run() {
							restoreTheme(dialog);
						}
					});
				}
			}.start();
		} else {
			restoreTheme(dialog);
		}
	}

	/**
	 * Sets the launcher's restore flag, then recovers mAct.theme; the result is posted to the root
	 * view, which dismisses the dialog and, for a result above 0, sets NoSearchAct.mStop and
	 * closes the activity.
	 */
	void restoreTheme(final ProgressDialog dialog) {
		AnallLauncher.isRestore = true;
		dialog.setTitle(mAct.getString(R.string.theme_load));
		mThemeHelper.recoveryTheme(mAct, mAct.theme,
				new ThemeRecoverListener() {
					@Override
					public void onRecoveryFinish(final int result) {
						mAct.mRootView.post(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								if (result > 0) {
									NoSearchAct.mStop = true;
									mAct.finish();
								}
							}
						});
					}
				});
	}

	/**
	 * Pull down reloads from the first page and pull up fetches the next; the footer text reads no
	 * more content once the cursor reports no next page, and is null otherwise.
	 */
	OnRefreshListener2<ListView> mOnRefreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			onLoadTaskRly(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			onLoadTaskRly(false);
		}

		@Override
		public String getRefreshText() {
			if (mCurPage != null && !mCurPage.hasNextPage()) {
				return mAct.getString(R.string.no_more_content);
			} else {
				return null;
			}
		}
	};

	/**
	 * Type 0 hands the action screenshot URL straight to Utils.downloadFile. Types 2 and 3 map to
	 * wallpaper type 1 and lock screen type 2, build a PaperInfo with the preview and full URLs,
	 * and ask the manager for its file seed.
	 */
	private void downloadPaper(int type) {
		boolean isSuccess = true;
		if (type == 0) {
			Utils.downloadFile(mAct, mAct.themeDetail.actScreenurl, "");
		} else if (type == 2 || type == 3) {
			int paperType = 1;
			PaperInfo info = new PaperInfo();
			info.setRid(1);
			if (type == 3) {
				paperType = 2;
				info.setPreUrl(mAct.themeDetail.lockUrl);
				info.setActUrl(mAct.themeDetail.actlockurl);
			} else {
				info.setPreUrl(mAct.themeDetail.paperurl);
				info.setActUrl(mAct.themeDetail.actpaperurl);
			}
			FileSeed fileSeed = mAct.manager.getFileSeed(info, paperType);
			if (fileSeed != null) {
				isSuccess = true;
				// A finished seed (state 8) whose image is already in the image cache is copied
				// into place; if the copy fails, the download below runs again. State 2 only
				// reports that it is downloading, and any other state starts the download.
				if (fileSeed.getState() == 8) {
					String cachePath = ImageLoader.convertURLToCache(info
							.getActUrl());
					File file = new File(cachePath);
					if (file.exists()) {
						isSuccess = Utils.copyFile(cachePath,
								fileSeed.getAbsolutePath());
						if (isSuccess) {
							fileSeed.setState(8);
							UMessage.show(mAct,
									mAct.getString(R.string.download_finish_msg));
						}
					}
				} else if (fileSeed.getState() == 2) {
					fileSeed.setState(2);
					UMessage.show(mAct,
							mAct.getString(R.string.downloading_msg));
				} else {
					isSuccess = false;
				}
				if (!isSuccess) {
					// The manager download and copyPaper both run; copyPaper copies from the image
					// cache once the image loader has the image.
					mAct.manager.download(mAct, fileSeed, true);
					copyPaper(info, paperType);
				}
				// The paper is recorded whenever a seed exists, whichever branch ran.
				CachePathUtil.addDownloadPaperInfo(info, paperType);
			}
		}
	}

	/**
	 * Loads the full image through ImageLoader so it lands in the cache, then copies the cached
	 * file to the seed's path and marks the seed as state 8 when the copy works. A null bitmap or
	 * missing seed leaves the seed unchanged.
	 */
	private void copyPaper(final PaperInfo info, final int paperType) {
		ImageLoader.getInstance().loadImage("ThemeOnlineDetailAct",
				info.getActUrl(), ImageLoader.convertURLToCache(info.getActUrl()),
				new OnLoadingListener() {
					@Override
					public void onLoading(int loadSize) {
					}

					@Override
					public void onLoaded(Bitmap bitmap) {
						if (bitmap != null) {
							FileSeed fileSeed = mAct.manager.getFileSeed(info,
									paperType);
							if (fileSeed != null) {
								boolean isSuccess = Utils
										.copyFile(
												ImageLoader.convertURLToCache(info
														.getActUrl()), fileSeed
														.getAbsolutePath());
								if (isSuccess) {
									fileSeed.setState(8);
								}
							}
						}
					}
				}, screenWidth, screenHeight, 5);
	}

	/**
	 * Restores the progress bar for the local download from the stored record; Google-only themes
	 * and themes without a detail are skipped. An unfinished record restarts the 2-second poll and
	 * shows the bar, and a record still below 1 percent that is not in state 2 hides it again; 300
	 * of 1000 bytes shows 30.
	 */
	private void setProgress() {
		if (mAct.themeDetail == null
				|| mAct.themeDetail.downType == 2)
			return;
		// Progress resets to 0 first, so a record with no file size leaves the bar at 0.
		mAct.progress = 0;
		String url = mAct.themeDetail.downurl;
		FileSeed fileSeed = DBDownload.getInstance().getFileInfo(url);
		if (fileSeed != null) {
			if (fileSeed.getState() != 8) {
				mHandler.removeMessages(mWhat);
				mHandler.sendEmptyMessageDelayed(mWhat, 2000);
				mAct.showProgress = View.VISIBLE;
			} else {
				mAct.showProgress = View.GONE;
			}
			if (fileSeed.getFileSize() > 0) {
				mAct.progress = (int) ((fileSeed.getLoadedSize() * 100) / fileSeed
						.getFileSize());
				mAct.progress = (mAct.progress > 99) ? 99 : mAct.progress;
				mAct.progress = (mAct.progress < 0) ? 0 : mAct.progress;
			}
			if (mAct.progress < 1 && fileSeed.getState() != 2)
				mAct.showProgress = View.GONE;
			mPercent.setProgress(mAct.progress);
			mPercent.setVisibility(mAct.showProgress);
		}
	}
}
