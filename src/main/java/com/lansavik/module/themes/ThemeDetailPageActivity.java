/*
 * Shows one online theme's detail screen, with summary and rating tabs, and drives its buy,
 * download, apply, delete and favourite actions from the menu. Two codes steer the main button:
 * `downloadState` copies the downloader's task state for this theme's URL and file name, and
 * `actionState` picks what the button does. `updateMenuItem` recomputes both whenever the menu is
 * rebuilt. Server replies come back through `onRequestSuccess` and `onRequestFailure`, keyed by
 * request code. For a paid theme the path is: buy confirmation, payment reply 7,
 * `processDownload`, download-URL reply 8, `onDownloadFinished`, then
 * `DownloadHelper.startDownload`.
 */
package com.lansavik.module.themes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.lansavik.base.log.Logger;
import com.lansavik.baseui.ui.wp8.BaseWpPagerActivity;
import com.lansavik.baseui.view.menu.Menu;
import com.lansavik.baseui.view.menu.MenuInflater;
import com.lansavik.baseui.view.menu.MenuItem;
import com.lansavik.baseui.view.wp8.LoadingDialog;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.baseui.view.wp8.WpDialogBuilder;
import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.general.base.http.line.HttpResponse;
import com.lansavik.module.themes.apply.ThemeApplier;
import com.lansavik.module.themes.task.ThemeTask;
import com.lansavik.module.themes.util.ThemeFileChecker;
import com.lansavik.modules.api.ApiResult;
import com.lansavik.modules.api.ApiService;
import com.lansavik.modules.api.ResponseChecker;
import com.lansavik.modules.config.ConfigManager;
import com.lansavik.modules.download.DownloadNavigator;
import com.lansavik.modules.download.helper.DownloadHelper;
import com.lansavik.modules.event.EventNotifier;
import com.lansavik.modules.eventnotify.event.EventReceiver;
import com.lansavik.modules.theme.model.PayResult;
import com.lansavik.modules.theme.model.ThemeItem;
import com.lansavik.modules.usercenter.UserCenter;
import com.lansavik.modules.usercenter.model.UserProfile;
import com.lansavik.common.report.AppSettings;
import com.lansavik.common.report.ErrorMessages;

import java.io.File;
import java.lang.reflect.Field;

import org.apache.http.Header;

import z.hol.download.core.DownloadListener;
import z.hol.download.core.DownloadTask;
import z.hol.download.core.DownloadManager;
import z.hol.util.TaskUtils;

public class ThemeDetailPageActivity extends BaseWpPagerActivity {

    /**
     * Deserialized from the "detail` extra; later gets its local file path, a price of 0 once the
     * server reports it bought, and the download URL from reply 8.
     */
    ThemeItem theme;

    @Inject(value = "api")
    ApiService apiClient;

    @Inject(value = "download")
    private DownloadNavigator downloadManager;

    @Inject(value = "configure")
    private ConfigManager configManager;

    @Inject(value = "usercenter")
    UserCenter userCenter;

    @Inject(value = "eventNotify")
    private EventNotifier eventNotifier;

    DownloadManager downloader;

    private ThemeTask sharedResource;

    private boolean deletable;

    /**
     * Last task state read from the downloader in `updateMenuItem`. -1 is the no-task case, and it
     * gates the mobile-data warning, the buy step and the URL request.
     */
    private int downloadState = -1;
    /**
     * Set alongside `downloadState` in `updateMenuItem` and exposed through `getCurrentTaskId`.
     */
    long currentTaskId = -1;
    /**
     * Loaded by reply 23 and flipped by replies 21 and 22. It chooses between the add and remove
     * favourite calls and sets the menu title.
     */
    boolean favorite = false;

    /**
     * True while the bought-status check is in flight, so a tap on the main action shows a wait
     * dialog instead of a second buy dialog.
     */
    private boolean buying = false;
    /**
     * `onRestart` reloads the detail once when this is set, then clears it.
     */
    boolean pendingRefresh = false;

    /**
     * Request codes whose results `onActivityResult` handles: a login resumes buying, and an SSO
     * login re-checks the favourite state.
     */
    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_SSO_LOGIN = 2;

    /**
     * 1 applies the local file, 2 opens the download manager, 4 starts the download or buy flow,
     * and 0, 3 and 5 only show a "processing" tip. `loadThemeDetail` sets 0 and `processDownload`
     * sets 3 while requests are pending.
     */
    private int actionState = 4;

    /**
     * Built lazily on first use and reused afterwards, so its message is only set when it is
     * created.
     */
    private LoadingDialog loadingDialog;

    private WpDialog progressDialog;

    /**
     * Does nothing for a null context. The item travels as the "detail" extra, which `onCreate`
     * reads back with `getSerializable`.
     */
    public static void start(Context context, ThemeItem item) {
        if (context != null) {
            Intent intent = new Intent(context, ThemeDetailPageActivity.class);
            intent.putExtra("detail", item);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before any use of `apiClient`, `downloadManager`, `userCenter` and
        // the other injected fields below.
        Injector.inject(this);
        Bundle bundle = getIntent().getExtras();
        // The page cannot work without a theme, so a missing extra or a null value closes it at
        // once.
        if (!bundle.containsKey("detail")) {
            finish();
            return;
        }
        ThemeItem obj = (ThemeItem) bundle.getSerializable("detail");
        if (obj == null) {
            finish();
            return;
        }
        theme = obj;
        // A file already at the helper's path makes the main action "apply" (1) before any server
        // reply arrives.
        String path = DownloadHelper.getThemeFilePath(theme);
        if (new File(path).exists()) {
            actionState = 1;
            theme.setFilePath(path);
        }
        // The listener is registered here and removed in `onDestroy`, so download progress reaches
        // this page only while it exists.
        if (downloadManager != null) {
            downloader = downloadManager.getDownloader();
            downloader.addListener(downloadListener);
        }
        // Both tabs receive the same extras bundle, including the "detail" theme.
        addPage(R.string.global_summary, new ThemeDetailFragment(), bundle);
        addPage(R.string.global_rating, new ThemeCommentFragment(), bundle);
        // Replies arrive through `getResultHandler` in `onRequestSuccess` and `onRequestFailure`.
        loadThemeDetail();
        popNetworkDialogIfNeeded(R.string.global_net_error);
        // Rebuilding the menu runs `updateMenuItem`, which computes `downloadState` and
        // `actionState` from the downloader.
        invalidateWpMenu();
        try {

            // Reads the window flag constant by name through reflection. If the platform has no
            // such field, the exceptions below are ignored and the window keeps its flags.
            Field needsMenuKey = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
            int flagNeedsMenuKey = needsMenuKey.getInt(null);
            getWindow().addFlags(flagNeedsMenuKey);
        } catch (NoSuchFieldException e) {
            // ignore
        } catch (IllegalAccessException e) {
            // ignore
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is cleared after one reload, so each set causes exactly one refresh.
        if (pendingRefresh) {
            loadThemeDetail();
            pendingRefresh = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloader != null) {
            downloader.removeListener(downloadListener);
        }
        // Cancels the background task kept in `sharedResource`.
        TaskUtils.cancel(sharedResource);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed logins change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_LOGIN) {
                // After a successful login a paid theme goes straight back into the buy
                // confirmation.
                if (!theme.isFree()) {
                    buy();
                }
            } else if (requestCode == REQUEST_SSO_LOGIN) {
                // Re-queries the favourite state with the new token; the answer comes back as
                // reply 23.
                UserProfile user = userCenter.getUser(this);
                String ssoLogin = user == null ? null : user.token;
                Logger.get().debug("ssoLogin=" + (ssoLogin != null));
                if (ssoLogin != null) {
                    apiClient.getThemeApi().checkFavorite(userCenter.getUser(this).token, theme.getId(), getResultHandler());
                }
            }
        }
    }

    @Override
    public boolean onCreateWpMenu(Menu menu, MenuInflater inflater) {
        // The menu can be rebuilt many times, so it is only inflated when the download item is
        // missing.
        if (menu.findItem(R.id.menu_down) == null) {
            inflater.inflate(R.menu.menu_theme_detail, menu);
        }
        // Updating the download item also refreshes `downloadState`, `actionState` and
        // `deletable`, which `handleMainAction` and `onPrepareWpMenu` rely on.
        updateMenuItem(menu.findItem(R.id.menu_down));
        updateMenuItem(menu.findItem(R.id.menu_add_favourite));
        return super.onCreateWpMenu(menu, inflater);
    }

    @Override
    public boolean onPrepareWpMenu(Menu menu) {
        // `deletable` is only ever set to true here, so once shown the delete item stays visible
        // for the page's life.
        if (deletable) {
            menu.findItem(R.id.menu_delete).setVisible(true);
        }
        return super.onPrepareWpMenu(menu);
    }

    @Override
    public boolean onWpItemSelected(MenuItem item) {
        // Branches that do not return early leave this false and let the base class's answer
        // decide the result.
        boolean result = false;
        int itemId = item.getItemId();
        if (itemId == R.id.menu_down) {
            handleMainAction();
            return true;
        } else if (itemId == R.id.menu_download_manager) {
            if (downloadManager != null) {
                downloadManager.openDownloadManager(this);
            }
            return true;
        } else if (itemId == R.id.menu_add_favourite) {
            // Proceeds only when the network helper returns true; otherwise the item is reported
            // as not handled.
            if (!popNetworkDialogIfNeeded(getString(R.string.global_net_error))) {
                return false;
            }
            if (userCenter != null) {
                UserProfile user = userCenter.getUser(this);
                String ssoLogin = user == null ? null : user.token;
                Logger.get().debug("ssoLogin=" + (ssoLogin != null));
                // A missing or empty token means no signed-in user, so a login prompt is shown
                // instead of a favourite call.
                if (ssoLogin == null || ssoLogin.length() == 0) {
                    new WpDialogBuilder(this).setTitle(R.string.global_dialog_title).setCancelable(false).setMessage(R.string.theme_tip_login_for_favorite).setPositiveButton(
                            R.string.usercenter_login_title, new FavoriteLoginClickListener(this)).setNegativeButton(
                            R.string.global_next, new FavoriteLaterClickListener(this)).show();
                } else {
                    // The current `favorite` flag picks the call: remove (reply 22) when set, add
                    // (reply 21) when not.
                    if (favorite) {
                        if (apiClient != null) {
                            apiClient.getThemeApi().removeFavorite(ssoLogin, theme.getId(), getResultHandler());
                        }
                    } else {
                        if (apiClient != null) {
                            apiClient.getThemeApi().addFavorite(ssoLogin, theme.getId(), getResultHandler());
                        }
                    }
                }
            }
        } else if (itemId == R.id.menu_comment) {
            if (!popNetworkDialogIfNeeded(getString(R.string.global_net_error))) {
                return true;
            }
            // The click is tracked before the eligibility check, so refused attempts are counted
            // too.
            AppSettings.getInstance().trackComment(String.valueOf(theme.getId()));
            // Rating opens only when `canRate` sees a finished task or a valid downloaded file.
            // The result comes back under request code 170.
            if (canRate()) {
                Bundle bundle = new Bundle();
                bundle.putLong("theme_id", theme.getId());
                startActivityForResult(CommonPagerActivity.createIntent(this, new PageInfo(getString(
                        R.string.theme_rating), CommentThemeFragment.class.getName(), bundle)), 170);
            } else {
                new WpDialogBuilder(this).setTitle(R.string.global_dialog_title).setCancelable(false).setMessage(
                        R.string.theme_tip_rating).setNegativeButton(R.string.global_get_it, null).show();
            }
        } else if (itemId == R.id.menu_delete) {
            new WpDialogBuilder(this)
                    .setTitle(R.string.global_dialog_title).setCancelable(false).setMessage(
                            R.string.theme_delete_message).setNegativeButton(R.string.global_cancel, null).setPositiveButton(
                                    R.string.global_ok, new DeleteThemeClickListener(this)).show();
        } else if (item.getItemId() == R.id.menu_setting) {
            configManager.openSettings((Context) activity, 0);
        }
        // ORs in the base class's result for every branch that reaches here.
        result |= super.onWpItemSelected(item);
        return result;
    }

    /**
     * Dispatches on `actionState`, which `updateMenuItem` and the request callbacks keep up to
     * date.
     */
    private void handleMainAction() {
        switch (actionState) {
            case 0:
            case 3:
            case 5:
                tip(R.string.global_tip_processing);
                break;
            case 1:
                applyTheme(DownloadHelper.getThemeFilePath(theme));
                break;
            case 2:
                if (downloadManager != null) {
                    downloadManager.openDownloadManager(this);
                }
                break;
            case 4:
                if (theme == null) {
                    break;
                }

                if (!popNetworkDialogIfNeeded(getString(R.string.global_net_error))) {
                    break;
                }

                // The click is tracked before the storage check, and a failed check is then
                // tracked as "unmount".
                AppSettings.getInstance().trackDownloadClick(ThemeItem.getStatKey(theme));
                if (!checkSdCardCapacity(50 * 1024)) {
                    AppSettings.getInstance().trackDownloadFailure(
                            ThemeItem.getStatKey(theme),
                            "unmount");
                    break;
                }
                // On mobile data with no existing task, the user must confirm first.
                // `MobileDownloadClickListener` receives whether the theme is free, so it can
                // continue the right way.
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo =
                        connectivityManager.getActiveNetworkInfo();
                boolean mobileData = activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
                boolean free = theme.isFree();
                if (mobileData && downloadState == -1) {
                    new WpDialogBuilder(this).setTitle(R.string.global_dialog_title).setCancelable(false).setMessage(
                            R.string.global_mobile_warning).setPositiveButton(
                            R.string.download_action_continue, new MobileDownloadClickListener(this, free)).setNegativeButton(
                            R.string.global_cancel, null).show();
                    break;
                }

                // A paid theme with no task needs a signed-in user, then either the wait dialog
                // (if the bought check is still running) or the buy confirmation.
                if (!free && downloadState == -1) {
                    if (checkLogin()) {
                        if (buying) {
                            showWaitDialog(getString(R.string.wallpaper_buying));
                        } else {
                            buy();
                        }
                    }
                    break;
                }

                // Reached for free themes, or whenever a task already exists, so `processDownload`
                // handles every `downloadState`.
                processDownload();
                break;
        }
    }

    private void applyTheme(String file) {
        // The same stat key is used for tracking and passed to the applier.
        String localTask = ThemeItem.getStatKey(theme);
        AppSettings.getInstance().trackApply(localTask);
        new ThemeApplier().apply(this, file, localTask);
    }

    @Override
    public void onRequestStart(int reqCode) {
        // Code 8 is the download-URL request. Its dialog stays up until `onDownloadFinished` or
        // the failure path hides it.
        if ((reqCode == 8)) {
            showProgress();
        }
    }

    private void showWaitDialog(String message) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this).setMessage(message);
        }
        loadingDialog.show();
    }

    /**
     * Without an API client or a signed-in user nothing is queried, so the bought and favourite
     * states keep their defaults.
     */
    private void loadThemeDetail() {
        if (apiClient == null) {
            return;
        }
        if (userCenter == null || userCenter.getUser(this) == null) {
            return;
        }
        // For a paid theme, `buying` is raised and the main action is held in busy state 0 until
        // reply 6 arrives.
        if (!theme.isFree()) {
            buying = true;
            actionState = 0;
            apiClient.getThemeApi().checkBought(userCenter.getUser(this).token, theme.getId(), null, getResultHandler());
        }
        apiClient.getThemeApi().checkFavorite(userCenter.getUser(this).token, theme.getId(), getResultHandler());
    }

    @Override
    public void onRequestFailure(int reqCode, int statusCode, Header[] headers, HttpResponse response, Throwable throwable) {
        switch (reqCode) {
            case 6: // retrieve bought status
                // A failed bought check returns the button to state 4, so the user can retry the
                // buy flow.
                actionState = 4;
                buying = false;
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                break;
            case 7:
                String path = ThemeItem.getStatKey(theme);
                // Pay failures are tracked with a message derived from the HTTP status code.
                AppSettings.getInstance().trackPayFailure(path, ErrorMessages.fromCode(statusCode));
               break;
            case 8: // download
                hideProgress();
                break;
        }
    }

    @Override
    public void onRequestSuccess(int reqCode, int statusCode, Header[] headers, HttpResponse response) {
        switch (reqCode) {
            case 6: // retrieve bought status
                // actionState returns to 4 and buying and the wait dialog are cleared on any
                // reply.
                actionState = 4;
                if (ResponseChecker.isSuccess(response)) {
                    Boolean bought = (Boolean) response.getData();
                    // Only an explicit true clears the price. A null or false reply leaves the
                    // theme paid.
                    if (bought != null && bought) {
                        theme.setPrice(0);
                    }
                }
                buying = false;
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                break;
            case 23:// retrieve favorite status
                if (ResponseChecker.isSuccess(response)) {
                    favorite = (Boolean) response.getData();
                    invalidateWpMenu();
                }
                break;
            case 21: // add favorite
                if (ResponseChecker.isSuccess(response)) {
                    ApiResult result = (ApiResult) response.getData();
                    // An `ApiResult` status of 1 counts as added; any other status shows the
                    // failure tip and leaves `favorite` unchanged.
                    if (result.getStatus() == 1) {
                        tip(R.string.theme_add_favorite_success);
                        favorite = true;
                        if (eventNotifier != null) {
                            // Any successful add or remove sends event 5 to the "settings"
                            // receiver when one is registered.
                            EventReceiver setting = (EventReceiver) eventNotifier.get("settings");
                            if (setting != null) {
                                setting.onEvent(5, 0, null);
                            }
                        }
                        invalidateWpMenu();
                    } else {
                        tip(R.string.theme_add_favorite_fail);
                    }
                }
                break;
            case 22: // remove favorite
                if (ResponseChecker.isSuccess(response)) {
                    Integer status = (Integer) response.getData();
                    // For removal the reply data is a plain Integer, and 1 means removed.
                    if (status == 1) {
                        tip(R.string.theme_remove_favorite_success);
                        favorite = false;
                        if (eventNotifier != null) {
                            EventReceiver setting = (EventReceiver) eventNotifier.get("settings");
                            if (setting != null) {
                                setting.onEvent(5, 0, null);
                            }
                        }
                        invalidateWpMenu();
                    } else {
                        tip(R.string.theme_remove_favorite_fail);
                    }
                }
                break;
            case 7: // payment
                actionState = 4;
                if (ResponseChecker.isSuccess(response)) {
                    PayResult body = (PayResult) response.getData();
                    String k = ThemeItem.getStatKey(theme);
                    // A status of 1 or a code of 103 both count as paid, and the download starts
                    // at once through `processDownload`.
                    if (body != null && (body.getStatus() == 1 || body.getCode() == 103)) {
                        AppSettings.getInstance().trackPaySuccess(k);
                        tip(R.string.global_buy_success_start_download);
                        processDownload(); // start download immediately
                    } else {
                        // The tracked reason combines the body's status and code; without a body
                        // it is just "api".
                        String reason = body != null ? ErrorMessages.fromCode("api", String.valueOf(body.getStatus()), String.valueOf(body.getCode())) : "api";
                        AppSettings.getInstance().trackPayFailure(k, reason);
                        AppSettings.getInstance().trackPayFinished(k);
                        String failure = getString(R.string.global_buy_failure);
                        // Code 100 swaps the generic failure title for the "not enough coins" one.
                        // The message shows a balance of 0 when no body came back.
                        if (body != null && body.getCode() == 100) {
                            failure = getString(R.string.global_coins_not_enough);
                        }
                        String message = getString(R.string.theme_order_full, theme.getName(), theme.getPrice(), body != null ? body.getBalance() : 0);
                        WpDialogBuilder dialog = new WpDialogBuilder(this);
                        dialog.setTitle(failure);
                        dialog.setMessage(message);
                        dialog.setPositiveButton(R.string.global_get_coins, new GetCoinsClickListener(this));
                        dialog.setNegativeButton(R.string.global_next, new BuyFailureNextClickListener(this));
                        dialog.create().show();
                    }
                }
                break;
            case 8: // download url received
                // Any reply releases busy state 3. A non-success reply is routed to
                // `onRequestFailure` so the progress dialog is hidden.
                actionState = 4;
                if (ResponseChecker.isSuccess(response)) {
                    onDownloadFinished((String) response.getData());
                } else {
                    onRequestFailure(reqCode, 0, null, response, null);
                }
                break;
        }
    }

    /**
     * Starts from whether the task is finished (state 3). When storage is ready, the file's
     * existence is ORed in and its validity ANDed in. For example, state 3 with an invalid file
     * gives false, while state -1 with a valid file gives true.
     */
    private boolean canRate() {
        boolean result = false;
        if (downloadState == 3) {
            result = true;
        }
        if (theme != null && isSDCardReady(0) != 0) {
            String path = DownloadHelper.getThemeFilePath(theme);
            result |= new File(path).exists();
            result &= ThemeFileChecker.getInstance().isValid(path);
        }
        return result;
    }

    public void showProgress() {
        if (progressDialog == null) {
            WpDialogBuilder builder = new WpDialogBuilder(this);
            builder.setCancelable(false);
            builder.setTitle(R.string.global_dialog_title);
            builder.setMessage(getString(R.string.theme_prepare_downloading));
            progressDialog = builder.create();
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Prefers the save path recorded on the downloader's task, falling back to the helper's path
     * when no task exists for this URL and file name.
     */
    final String getLocalPath() {
        long taskId = downloader.getTaskId(theme.getDownloadUrl(), theme.getFileName());
        DownloadTask task = downloader.getTask(taskId);
        return task != null ? task.getSavePath() : DownloadHelper.getThemeFilePath(theme);
    }

    public void updateMenuItem(MenuItem item) {
        if (item == null) {
            return;
        }
        if (item.getItemId() == R.id.menu_add_favourite) {
            String add = getString(R.string.theme_add_favorite);
            item.setTitle(favorite ? getString(R.string.theme_remove_favorite) : add);
        } else if (item.getItemId() == R.id.menu_down) {
            if (downloader == null || theme == null) {
                return;
            }
            // The task is looked up by download URL and file name, so a theme whose URL changes
            // maps to a different task id.
            long taskId = downloader.getTaskId(theme.getDownloadUrl(), theme.getFileName());
            downloadState = downloader.getTaskState(taskId);
            String title;
            currentTaskId = taskId;
            switch (downloadState) {
                // No task: the title shows the price for paid themes, but an existing local file
                // turns the action into "apply" and allows deletion.
                case -1:
                    if (!theme.isFree()) {
                        title = getString(R.string.theme_price, theme.getPrice());
                    } else {
                        title = getString(R.string.download_action_download);
                    }
                    String localPath = DownloadHelper.getThemeFilePath(theme);
                    if (TextUtils.isEmpty(localPath)
                            || !(new File(localPath).exists())) {
                        actionState = 4;
                    } else {
                        deletable = true;
                        actionState = 1;
                        title = getString(R.string.global_apply);
                    }
                    break;
                case 0:
                case 1:
                case 4:
                    // States 0, 1 and 4 are treated as in progress, so the button opens the
                    // download manager.
                    actionState = 2;
                    title = getString(R.string.download_action_downloading);
                    break;
                case 3:
                    // A finished task whose file is gone is removed and treated as never
                    // downloaded. For example, state 3 with a missing file becomes `downloadState`
                    // -1, `actionState` 4 and the title "download".
                    if (!new File(getLocalPath()).exists()) {
                        actionState = 4;
                        downloader.removeTask(taskId);
                        downloadState = -1;
                        title = getString(R.string.download_action_download);
                    } else {
                        deletable = true;
                        actionState = 1;
                        title = getString(R.string.global_apply);
                    }
                    break;
                // State 2 leaves `actionState` as it was and titles the button "continue". For
                // state 2, `processDownload` restarts through `DownloadHelper.startDownload`.
                case 2:
                    title = getString(R.string.download_action_continue);
                    break;
                // Any unlisted state is handled like an in-progress one and opens the download
                // manager.
                default:
                    title = getString(R.string.download_action_download);
                    actionState = 2;
                    break;
            }
            item.setTitle(title);
        }
    }

    public long getCurrentTaskId() {
        return currentTaskId;
    }

    /**
     * Needs both a theme and a downloader. The actual payment starts from
     * `ConfirmBuyClickListener`, while the pay start is tracked as soon as the dialog is shown.
     */
    public void buy() {
        if (theme == null || downloader == null) {
            return;
        }
        assert userCenter != null;

        String message = getString(R.string.theme_order, theme.getName(), Integer.toString(theme.getPrice()));
        new WpDialogBuilder(this).setTitle(R.string.theme_confirm_buy).setMessage(
                message).setCancelable(false).setNegativeButton(R.string.global_cancel,
                        null).setPositiveButton(R.string.global_ok, new ConfirmBuyClickListener(this)).show();
        AppSettings.getInstance().trackPayStart(ThemeItem.getStatKey(theme));
    }

    /**
     * Returns true when there is no user center or the profile has a non-empty token. Otherwise it
     * shows a login dialog and returns false.
     */
    private boolean checkLogin() {
        if (userCenter != null) {
            UserProfile profile = userCenter.getUser(ThemeDetailPageActivity.this);
            boolean signedIn = profile == null
                    || TextUtils.isEmpty(profile.token) ? false : true;
            if (!signedIn) {
                final WpDialogBuilder builder = new WpDialogBuilder(this);
                builder.setTitle(R.string.global_dialog_title);
                builder.setCancelable(false);
                builder.setMessage(R.string.global_tip_login_for_shopping);
                builder.setPositiveButton(R.string.usercenter_login_title, new ShoppingLoginClickListener(this));
                builder.setNegativeButton(R.string.global_next, new ShoppingLaterClickListener(this));
                builder.create().show();
                return false;
            }
        }
        return true;
    }

    /**
     * Acts on the `downloadState` last computed by `updateMenuItem`.
     */
    public void processDownload() {
        switch (downloadState) {
            case -1: // start download require payment
                if (apiClient != null) {
                    // With no task yet, a download URL is requested and the button stays busy (3)
                    // until reply 8.
                    actionState = 3;
                    apiClient.getThemeApi().requestDownloadUrl(theme.getId(), getResultHandler());
                }
                break;
            case 0:
            case 1:
            case 4:
                if (downloadManager != null) {
                    downloadManager.openDownloadManager(this);
                }
                break;
            case 3:
                String path = theme.getFilePath();
                // A finished task applies the existing file; if the theme's stored path is empty
                // or missing, the task is restarted instead.
                if (!TextUtils.isEmpty(path) && (new File(path).exists())) {
                    applyTheme(DownloadHelper.getThemeFilePath(theme));
                } else {
                    long taskId = downloader.getTaskId(theme.getDownloadUrl(), theme.getFileName());
                    downloader.restartTask(taskId);
                }
                break;
            case 2:
                DownloadHelper.startDownload(theme, downloader);
                break;
            default:
                break;
        }
    }

    /**
     * Holds this activity; it is registered in `onCreate` and unregistered in `onDestroy`.
     */
    private DownloadListener downloadListener = new ThemeDownloadListener(this);

    /**
     * `response` is the download URL from reply 8. An empty URL only hides the progress dialog;
     * otherwise the theme gets its path and URL, and the download starts if the storage check
     * passes.
     */
    private void onDownloadFinished(String response) {
        hideProgress();
        if (!TextUtils.isEmpty(response)) {
            String path = DownloadHelper.getThemeFilePath(theme);
            theme.setFilePath(path);
            theme.setDownloadUrl(response);
            if (checkSdCardCapacity(1024 * 50)) {
                DownloadHelper.startDownload(theme, downloader);
            }
        }
    }
}
