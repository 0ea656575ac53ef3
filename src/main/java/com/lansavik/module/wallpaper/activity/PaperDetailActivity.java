/*
 * Shows one wallpaper or lock-screen picture, passed in the intent as a PaperInfo, in a zoomable
 * view, and drives one menu action through querying purchase state, buying, fetching a download
 * URL, downloading and finally applying the saved file. The fields actionState, downloadStatus and
 * purchased are shared by three parts: menu preparation (prepareDownloadItem) sets them from the
 * download task, performAction reads them on a tap, and the HTTP callbacks
 * (onRequestStart/Failure/Success, keyed by request id) move them forward. onPrepareState must run
 * before onCreate, because it creates the image loader and registers the download listener that
 * onDestroy removes.
 */
package com.lansavik.module.wallpaper.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.lansavik.base.log.Logger;
import com.lansavik.baseui.ui.wp8.BaseWpActivity;
import com.lansavik.baseui.view.menu.Menu;
import com.lansavik.baseui.view.menu.MenuInflater;
import com.lansavik.baseui.view.menu.MenuItem;
import com.lansavik.baseui.view.wp8.LoadingDialog;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.baseui.view.wp8.WpDialogBuilder;
import com.lansavik.general.base.http.line.HttpResponse;
import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.wallpaper.R;
import com.lansavik.module.wallpaper.util.WallpaperSetter;
import com.lansavik.modules.api.ApiService;
import com.lansavik.modules.api.ResponseChecker;
import com.lansavik.modules.download.DownloadNavigator;
import com.lansavik.modules.download.helper.DownloadStarter;
import com.lansavik.modules.paper.PaperDirs;
import com.lansavik.modules.paper.model.PaperInfo;
import com.lansavik.modules.theme.model.PayResult;
import com.lansavik.modules.usercenter.UserCenter;
import com.lansavik.modules.usercenter.model.UserProfile;

import java.io.File;

import org.apache.http.Header;

import uk.co.senab.photoview.PhotoViewAttacher;
import z.hol.download.core.DownloadTask;
import z.hol.download.core.DownloadManager;

public class PaperDetailActivity extends BaseWpActivity
{

    /**
     * Stores paperInfo under "extra_paper_info", the key readIntent reads back; the value travels
     * as a Serializable extra.
     */
    public static void start(Context ctx, @NonNull PaperInfo paperInfo) {

        Intent intent = new Intent(ctx, PaperDetailActivity.class);

        intent.putExtra("extra_paper_info", paperInfo);
        ctx.startActivity(intent);
    }

	/**
	 * Values of actionState, which selects what performAction does on a menu tap; ACTION_LOADING
	 * is the starting value and begins the download flow.
	 */
	private static final int ACTION_APPLY = 1;
	private static final int ACTION_LOADING = 4;
	private static final int ACTION_GET_PAGER_URL = 2;
	private static final int ACTION_GET_PURCHASE_STATE = 3;
	private static final int ACTION_BUY_PAPER = 5;

    @Inject("usercenter")
    UserCenter userCenter;

    @Inject("download")
	private DownloadNavigator downloadManager;

    @Inject("api")
    private ApiService apiService;

	DownloadManager paperManager;
    private Picasso imageLoader;
    private DownloadListener downloadListener;

	/**
	 * True while the purchase query sent by loadPaperInfo is outstanding; response 6 clears it.
	 */
	private boolean requestPending = false;

	/**
	 * Task id recorded by prepareDownloadItem for the current paper's download key and name.
	 */
	long downloadId;

    PaperInfo paperInfo;

	/**
	 * Task state from paperManager; the menu treats -1 as no task (pay or free title), 0, 1 and 4
	 * as downloading, 2 as resumable and 3 as finished.
	 */
	private int downloadStatus;
	private boolean purchased;
	private boolean wallpaperDownloaded;
	private int actionState = ACTION_LOADING;
	private LoadingDialog progressDialog;
	private WpDialog loadingDialog;

	/**
	 * When true, onRestart re-runs the purchase query once and then clears the flag.
	 */
	boolean reloadOnRestart = false;
    private int paperType;


    View progressView;
	private ImageView imageView;
	PhotoViewAttacher photoAttacher;

	@Override
	protected void onPrepareState(final Bundle savedInstanceState) {
		super.onPrepareState(savedInstanceState);
		Injector.inject(this);

        downloadListener = new DownloadListener(this);
        imageLoader = Picasso.with(this);

        // If injection left downloadManager null, paperManager stays null and prepareDownloadItem
        // skips all state updates.
        if(null != downloadManager)
        {
            paperManager = downloadManager.getPaperManager();
            paperManager.addListener(downloadListener);
        }
	}

	@Override
	protected boolean readIntent() {
		final Intent intent = getIntent();
		if (null != intent) {
			paperInfo = (PaperInfo) intent.getSerializableExtra("extra_paper_info");
            paperType = paperInfo.getType();
			Logger.getInstance().info("imageUrl = " + paperInfo.getImageUrl());
		}
		return null != paperInfo;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageView = (ImageView) findViewById(R.id.imgv);
        progressView =  findView(R.id.progress_img);
		photoAttacher = new PhotoViewAttacher(imageView);
		// The default drawable shows until Picasso delivers the remote image; ImageLoadCallback is
		// told of the result.
		imageLoader.load(paperInfo.getImageUrl())
                .placeholder(R.drawable.ic_wallpaper_default)
				.into(imageView, new ImageLoadCallback(this));
		
		// Starts the purchase query so the menu title can reflect whether the paper is already
		// owned.
		loadPaperInfo();
	}

    // 123 is the keyguard (lock screen) paper type
    final boolean isKeyguardType() {
        return null != paperInfo && paperInfo.getType() == 123;
    }

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.layout_paper_detail);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Unregisters the listener added in onPrepareState so the shared paper manager stops
        // calling into this finished activity.
        if (null != paperManager) {
            paperManager.removeListener(downloadListener);
        }
    }

	@Override
	protected void onRestart() {
		super.onRestart();
		if (reloadOnRestart) {
			loadPaperInfo();
			reloadOnRestart = false;
		}
	}

	@Override
	public boolean onCreateWpMenu(final Menu menu, final MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.menu_paper_detail, menu);
		return super.onCreateWpMenu(menu, menuInflater);
	}

	@Override
	public boolean onPrepareWpMenu(final Menu menu) {
		// Recomputes download state each time the menu is prepared, so the title and actionState
		// follow the task's current state.
		final MenuItem item = menu.findItem(R.id.menu_download_paper);
		prepareDownloadItem(item);
		// Delete is enabled only when the paper is known to be fully downloaded.
		if (downloadStatus == 3) {
			menu.findItem(R.id.menu_delete).setEnabled(true);
		}
		return super.onPrepareWpMenu(menu);
	}

	@Override
	public boolean onWpItemSelected(final MenuItem item) {
		final int itemId = item.getItemId();
		if (itemId == R.id.menu_cancel) {
			finish();
		} else if (itemId == R.id.menu_download_paper) {
			performAction();
		} else if (itemId == R.id.menu_delete) {
			// Deletion happens only after the user confirms in DeleteConfirmListener; cancel does
			// nothing.
			new WpDialogBuilder(this).setTitle(R.string.global_dialog_title).setCancelable(false)
					.setMessage(R.string.wallpaper_delete_message)
					.setNegativeButton(R.string.global_cancel, null)
					.setPositiveButton(R.string.global_ok, new DeleteConfirmListener(this))
					.show();
		}
		return super.onWpItemSelected(item);
	}

	/**
	 * Dispatches the single download/apply menu item on actionState; ACTION_BUY_PAPER,
	 * ACTION_GET_PURCHASE_STATE and the value 0 set by loadPaperInfo all do nothing, so taps are
	 * ignored while a request is pending.
	 */
	private void performAction() {
		switch (actionState) {
		case ACTION_BUY_PAPER:
			break;
		// The local file exists, so the tap applies it as wallpaper.
		case ACTION_APPLY:
			cancelLineRequest();
			break;
		// Set while a download runs; the tap opens the matching download list, 122 for wallpapers
		// and 123 for lock screens.
		case ACTION_GET_PAGER_URL:
            if(null != downloadManager) {

                if(paperType == 122) {

                    downloadManager.showWallpaperDownloads(this);
                } else if(paperType == 123) {

                    downloadManager.showKeyguardDownloads(this);
                } else {

                    tip("Unknown Type");
                }
            }

			break;
		case ACTION_GET_PURCHASE_STATE:
			break;
		case ACTION_LOADING:
			// Proceeds only when the network check passes and the SD card has room for the paper's
			// size divided by 1024, e.g. 2097152 becomes 2048.
			if (popNetworkDialogIfNeeded(getString(R.string.global_net_error))
					&& checkSdCardCapacity(paperInfo.getSize() / 1024L)) {
				final ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				// Type 0 is ConnectivityManager.TYPE_MOBILE; the cost warning is shown only for a
				// paper with no download task yet.
				final boolean isWap = 0 == cm.getActiveNetworkInfo().getType();
				if (isWap && downloadStatus == -1) {
					new WpDialogBuilder(this)
							.setTitle(R.string.global_dialog_title)
							.setCancelable(false)
							.setMessage(R.string.global_mobile_warning)
							.setPositiveButton(R.string.global_continue,
									new MobileWarningListener(this))
							.setNegativeButton(R.string.global_cancel, null).show();
				} else{
					startDownload();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Free or already-bought papers go straight to the status-based action; otherwise the user
	 * must be logged in and then either sees buying progress or is asked to confirm the purchase.
	 */
	final void startDownload() {
        Logger.getLogger().flush();
        if (paperInfo.isFree() || purchased) {
            Logger.getLogger().flush();
			handleDownloadStatus();
		} else if (ensureLoggedIn()) {
			// requestDownload sets ACTION_BUY_PAPER when the buy request is sent, so a repeat tap
			// only reshows the progress dialog.
			if (actionState == ACTION_BUY_PAPER) {
                showProgressDialog(getString(R.string.wallpaper_buying));
			} else{
                confirmPurchase();
            }
		}
	}

	/**
	 * With no task it fetches the download URL; while downloading it opens the list; when paused
	 * it resumes; when finished it applies the file.
	 */
	private void handleDownloadStatus() {
		switch (downloadStatus) {
		case -1:
			requestPurchase();
			break;
		case 0:
		case 1:
		case 4:
			if (null != downloadManager) {
				downloadManager.showWallpaperDownloads(this);
			}
			break;

		case 2:
            // Resumes with the paperInfo already held, without fetching a new URL.
            DownloadStarter.start(paperInfo, paperManager);
			break;
		case 3:
			cancelLineRequest();
            break;
		default:
			break;
		}
	}

	/**
	 * Logged in means a profile with status 1 and a non-null token; otherwise a dialog offers
	 * login or skipping, and false is returned.
	 */
	private boolean ensureLoggedIn() {
        UserProfile profile = null;
        if(null != userCenter) {

            profile = userCenter.getUserProfile(this);
        }

		final boolean isLoggedIn = null != profile && profile.status == 1 && profile.token != null;
		if (!isLoggedIn) {
			final WpDialogBuilder builder = new WpDialogBuilder(this);
			builder.setTitle(R.string.global_dialog_title);
			builder.setCancelable(false);
			builder.setMessage(R.string.global_tip_login_for_shopping);
			builder.setPositiveButton(R.string.usercenter_login_title, new LoginDialogListener(this));
			builder.setNegativeButton(R.string.global_next,
					new LoginCancelListener(this));
			builder.create().show();
		}
		return isLoggedIn;
	}

	/**
	 * Re-checks login itself, so it does nothing if the profile is missing or lacks a token; the
	 * confirm button continues in BuyConfirmListener.
	 */
	private void confirmPurchase() {

        if(null != userCenter) {

            UserProfile profile = userCenter.getUserProfile(this);
            if(null != profile && profile.status == 1 && profile.token != null) {

                assert null != userCenter;

                int currentCoins = userCenter.getUserProfile(this).coins;
                String message = getString(R.string.wallpaper_order, paperInfo.getName(),
                        paperInfo.getPrice());

                new WpDialogBuilder(this).setTitle(R.string.global_confirm_buy).setMessage(message)
                        .setCancelable(false)
                        .setNegativeButton(R.string.global_cancel, null)
                        .setPositiveButton(R.string.global_ok, new BuyConfirmListener(this)).show();
            }
        }

	}

	/**
	 * Applies the paper from its local path with WallpaperSetter using paperType, or shows a tip
	 * if the file is gone.
	 */
	public void cancelLineRequest() {

        final String wallpaperPath = getLocalPath();
        final File file = new File(wallpaperPath);
        if (file.exists()) {
            // apply wallpaper from local file.
            WallpaperSetter setter = new WallpaperSetter(activity, paperType);
            setter.apply(wallpaperPath);
        } else {
            tip(R.string.wallpaper_file_not_exist);
        }
    }

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful result for request code 1, a paid paper goes back to purchase
		// confirmation.
		if (resultCode == RESULT_OK && requestCode == 1) {
			if (!paperInfo.isFree()) {
				confirmPurchase();
			}
		}
	}

	/**
	 * An existing local file takes priority and switches the item to Apply; otherwise the task
	 * state chooses the title and actionState.
	 */
	public void prepareDownloadItem(final MenuItem item) {
        if(null != item) {

            if (null != paperManager) {
                final String path = getLocalPath();

                File localFile = new File(path);
                if (localFile.exists()) {
                    wallpaperDownloaded = true;
                    downloadStatus = 3;
                    actionState = ACTION_APPLY;
                    item.setTitle(getString(R.string.wallpaper_menu_apply));
                } else {
                    actionState = ACTION_LOADING;
                    // Download tasks are looked up by the paper's download key plus its name.
                    long id = paperManager.getTaskId(paperInfo.getDownloadKey(),
                            paperInfo.getName());
                    int status = paperManager.getTaskState(id);
                    downloadId = id;
                    downloadStatus = status;
                    String title;
                    switch (status) {
                        case -1:
                            if (!paperInfo.isFree()) {
                                title = getString(
                                        R.string.wallpaper_pay_coins,
                                        paperInfo.getPrice());
                            } else {
                                title = getString(R.string.download_action_download_free);
                            }

                            break;
                        case 0:
                        case 1:
                        case 4:
                            title = getString(R.string.download_action_downloading);
                            actionState = ACTION_GET_PAGER_URL;
                            break;
                        case 2:
                            title = getString(R.string.download_action_continue);
                            break;
                        // Finished, but the file is missing, so the task is restarted and the item
                        // offers a fresh download.
                        case 3:
                            File localFile2 = new File(getLocalPath());
                            if (localFile2.exists()) {
                                wallpaperDownloaded = true;
                                actionState = ACTION_APPLY;
                                title = getString(R.string.wallpaper_menu_apply);
                            } else
                            {
                                paperManager.restartTask(id);
                                title = getString(R.string.download_action_download);
                            }
                            break;
                        default:
                            title = getString(R.string.download_action_download);
                            break;
                    }
                    item.setTitle(title);
                }
            }
        }
	}

	/**
	 * Prefers the save path of the existing task; with no task it builds the directory plus name,
	 * e.g. a keyguard paper "a.jpg" gives SECONDARY_DIR/a.jpg.
	 */
	final String getLocalPath() {

        long id = paperManager.getTaskId(paperInfo.getDownloadKey(), paperInfo.getName());
        DownloadTask info = paperManager.getTask(id);

        if(null == info) {

            return isKeyguardType() ?
                    PaperDirs.SECONDARY_DIR + File.separator + paperInfo.getName() :
                    PaperDirs.PRIMARY_DIR + File.separator + paperInfo.getName();
        }
        return info.getSavePath();
	}

	/**
	 * Creates the dialog once and reuses it; show is skipped if it is already visible.
	 */
	public void showLoading() {

		if (null == loadingDialog) {
			WpDialogBuilder dialogBuilder = new WpDialogBuilder(this);

			dialogBuilder.setCancelable(false);
			dialogBuilder.setTitle(R.string.global_dialog_title);
			dialogBuilder.setMessage(getString(R.string.theme_prepare_downloading));
			loadingDialog = dialogBuilder.create();
		}

		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void hideLoading() {
		if (null != loadingDialog && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Asks the keyguard or wallpaper API for the download URL, with the token or null; the reply
	 * arrives in onRequestSuccess as id 36 or 40.
	 */
	private void requestPurchase() {
        if(null != apiService && null != apiService.getWallpaperApi() && null != userCenter) {

            UserProfile profile = userCenter.getUserProfile(this);
            String token = null != profile ? profile.token : null;
            if(isKeyguardType()) {

                apiService.getKeyguardApi().requestDownloadUrl(token, paperInfo.getId(), getResultHandler());
            } else {

                apiService.getWallpaperApi().requestDownloadUrl(token, paperInfo.getId(), getResultHandler());
            }

            // Taps do nothing until that reply or a failure resets actionState.
            actionState = ACTION_GET_PURCHASE_STATE;
        }
	}

	/**
	 * Queries purchase state only with a non-empty token; actionState 0 matches no case, so menu
	 * taps wait for response 6.
	 */
	private void loadPaperInfo() {
        if(null != apiService && null != userCenter) {

            UserProfile profile = userCenter.getUserProfile(this);
            String token = null != profile ? profile.token : null;
            if(null != token && token.length() > 0) {

                apiService.getPurchaseApi().queryPurchased(token, paperInfo.getId(), "picture", getResultHandler());
                requestPending = true;
                actionState = 0;
            } else {

                requestPending = false;
            }
        }
    }

    /**
     * Sends the buy request as "lockscreen" or "picture"; with no token nothing is sent and
     * actionState is unchanged.
     */
    final void requestDownload() {

        if(null != apiService && null != userCenter) {

            Logger.getLogger().flush();
            UserProfile profile = userCenter.getUserProfile(this);
            String token = null != profile ? profile.token : null;

            if(null != token) {

                actionState = ACTION_BUY_PAPER;
                if(isKeyguardType()) {

                    apiService.getPurchaseApi().buy(token, paperInfo.getId(), "lockscreen", getResultHandler());
                } else {

                    apiService.getPurchaseApi().buy(token, paperInfo.getId(), "picture", getResultHandler());
                }
            }
        }
    }

	/**
	 * The message is set only when the dialog is first built, so later calls reshow the first
	 * message.
	 */
	private void showProgressDialog(final String message) {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this).setMessage(message);
		}
		progressDialog.show();
	}

	@Override
	public void onRequestStart(final int id) {
		// Both download-URL requests show the preparing-download dialog until their reply.
		switch (id) {
		case 40:
			showLoading();
			break;
		case 36:
			showLoading();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestFailure(final int id, final int statusCode,
			final Header[] headers, final HttpResponse response,
			final Throwable error) {
		switch (id) {
		case 6:
			// A failed purchase query restores the download action so the menu works again.
			actionState = ACTION_LOADING;
			break;
		case 40:
			hideLoading();
			break;
		case 36:
			hideLoading();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestSuccess(int id, int statusCode, Header[] headers,
			HttpResponse response) {
		switch (id) {
		// Purchase query reply: the Boolean data becomes purchased, and the menu is rebuilt so its
		// title shows the new state.
		case 6:
			actionState = ACTION_LOADING;
			requestPending = false;

            if(null != progressDialog) {

                progressDialog.dismiss();
            }

			if (ResponseChecker.isSuccess(response)) {
				purchased = (Boolean) response.getData();
				invalidateWpMenu();
			}
			break;
		// Buy reply: status 1 or code 103 counts as bought and goes on to fetch the URL; otherwise
		// code 100 changes the title to not enough coins, and the dialog shows name, price and
		// balance.
		case 7:
			if (ResponseChecker.isSuccess(response)) {

				final PayResult state = (PayResult) response.getData();
				if (null != state && (state.getStatus() == 1 || state.getCode() == 103)) {
					tip(R.string.global_buy_success_start_download);
					purchased = true;
					requestPurchase();
				} else {
					actionState = ACTION_LOADING;
					String title = getString(R.string.global_buy_failure);
					if (null != state && state.getCode() == 100) {
						title = getString(R.string.global_coins_not_enough);
					}
					final String message = getString(R.string.wallpaper_order_full,
							paperInfo.getName(), paperInfo.getPrice(),
							state.getBalance());

					new WpDialogBuilder(this)
							.setTitle(title)
							.setCancelable(false)
							.setMessage(message)
							.setPositiveButton(R.string.global_get_coins, new GetCoinsListener(this))
							.setNegativeButton(R.string.global_next,
									new BuyCancelListener(this)).show();
				}

			}
			break;
		// URL reply: the data string becomes the download URL and the save path is derived from
		// the type before the download starts; any other reply shows the off-sale tip.
		case 36:
		case 40:
			hideLoading();
			actionState = ACTION_LOADING;
			if (null != paperInfo && ResponseChecker.isSuccess(response)
					&& 0 != response.getStatusCode()) {
				paperInfo.setDownloadUrl(response.getData().toString());

                if(isKeyguardType()) {
					paperInfo.setSavePath(PaperDirs.SECONDARY_DIR + File.separator + paperInfo.getName());
                } else {
                    paperInfo.setSavePath(PaperDirs.PRIMARY_DIR + File.separator + paperInfo.getName());
                }

                DownloadStarter.start(paperInfo, paperManager);
			} else {
                tip(R.string.wallpaper_tip_off_sale);
            }
			break;
		default:
			break;
		}
		super.onRequestSuccess(id, statusCode, headers, response);
	}

}
