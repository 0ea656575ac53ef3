/*
 * Shows the detail of a theme passed in the arguments under "detail": it requests the detail and a
 * notice, fills the shared layout and reflects any download of the theme. onPrepareState takes the
 * DownloadManager from the injected downloader, onReady adds a listener to it and checks for an
 * existing task, and onDestroy removes that listener. Replies come back through
 * getResultHandler(): event 5 fills the detail and event 13 the notice text. A ViewSwitcher flips
 * between the normal info panel and the download progress panel, and updateProgress writes
 * progress into the latter.
 */
package com.lansavik.module.themes;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lansavik.base.log.Logger;
import com.lansavik.baseui.ui.wp8.BaseWpFragment;
import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.general.base.http.line.HttpResponse;
import com.lansavik.general.util.FileSizeUtils;
import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.themes.adapter.LocalThemeAdapter;
import com.lansavik.modules.api.ApiService;
import com.lansavik.modules.api.ResponseChecker;
import com.lansavik.modules.download.DownloadNavigator;
import com.lansavik.modules.setting.SettingModule;
import com.lansavik.modules.theme.model.ThemeDetail;
import com.lansavik.modules.theme.model.ThemeItem;

import java.util.ArrayList;

import org.apache.http.Header;

import z.hol.download.core.DownloadListener;
import z.hol.download.core.DownloadTask;
import z.hol.download.core.DownloadManager;

/**
 * 主题内容汇总
 */
public class ThemeDetailFragment extends BaseWpFragment {

    private TextView title;
    private TextView author;
    private TextView size;
    private TextView price;
    private TextView comments;
    private TextView notice;
    private RatingBar rating;
    private GridView screenGrid;
    private TextView feedback;
    private TextView description;
    private TextView agreement;

    /**
     * A ViewSwitcher holds two children, normalInfo and downloadInfo, so showNext always toggles
     * between them.
     */
    private ViewSwitcher infoSwitcher;
    private View normalInfo;
    private View downloadInfo;
    private TextView downloadStatus;
    private ProgressBar progressBar;

    @Inject(name = "api")
    private ApiService apiClient;
    @Inject(name = "setting")
    SettingModule settings;
    @Inject(name = "download")
    private DownloadNavigator downloader;

    /**
     * Holds the download manager set in onPrepareState; null if no downloader was injected.
     */
    DownloadManager downloadTask;
    ThemeItem theme;
    ThemeDetail detail;
    /**
     * Built with this fragment; added to the manager in onReady and removed in onDestroy.
     */
    private DownloadListener downloadListener = new DetailDownloadListener(this);

    @Override
    public void initView() {
        // Must run before the first request so apiClient and downloader are set.
        Injector.inject(this);
        title = (TextView) findView(R.id.title);
        author = (TextView) findView(R.id.author);
        size = (TextView) findView(R.id.size);
        comments = (TextView) findView(R.id.comments);
        price = (TextView) findView(R.id.price);
        notice = (TextView) findView(R.id.notice);
        feedback = (TextView) findView(R.id.feedback);
        rating = (RatingBar) findView(R.id.rating);
        description = (TextView) findView(R.id.description);
        agreement = (TextView) findView(R.id.agreement);

        screenGrid = (GridView) findView(R.id.screen);
        infoSwitcher = (ViewSwitcher) findView(R.id.info_switcher);
        downloadStatus = (TextView) findView(R.id.download_status);
        progressBar = (ProgressBar) findView(R.id.progress);
        normalInfo = findView(R.id.normal_info);
        downloadInfo = findView(R.id.download_info);

        feedback.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        feedback.setOnClickListener(new FeedbackClickListener(this));
        // A custom movement method handles taps on links inside the agreement text.
        agreement.setMovementMethod(new LinkMovementHandler(this));
        agreement.setLinkTextColor(CellHelper.getInstance().getAccentColor());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_theme_detail2;
    }

    @Override
    public void onRequestSuccess(int event, int code, Header[] headers, HttpResponse result) {
        switch (event) {
            case 5:
                if (ResponseChecker.isSuccess(result)) {
                    // A successful reply without detail data shows the off-sale toast and leaves
                    // the fields unfilled.
                    ThemeDetail detail = (ThemeDetail) result.getData();
                    if (detail != null) {
                        this.detail = detail;
                        showDetail(this.detail);
                    } else {
                        showToast(R.string.theme_tip_off_sale);
                    }
                }
                break;
            case 13:
                if (ResponseChecker.isSuccess(result)) {
                    String notice = (String)result.getData();
                    // The check tests the notice view, not the returned string; showNotice handles
                    // an empty string by hiding the view.
                    if (this.notice != null) {
                        showNotice(notice);
                    }
                }
                break;
        }
    }

    @Override
    protected void onPrepareState(@Nullable Bundle state) {
        // Without a downloader, downloadTask stays null and onReady skips all download handling.
        if (downloader != null) {
            this.downloadTask = downloader.getDownloadManager();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadTask != null)
            downloadTask.removeListener(downloadListener);
    }

    @Override
    public void onReady(@Nullable Bundle state) {
        // Once detail is loaded, a repeated onReady neither registers the listener again nor
        // reloads.
        if (this.detail == null) {
            if (downloadTask != null)
                downloadTask.addListener(downloadListener);
            Bundle extras = getArguments();
            if (extras != null && extras.containsKey("detail")) {
                ThemeItem themeItem = (ThemeItem) extras.getSerializable("detail");
                if (themeItem == null) {
                    // A present key with a null value closes the activity, like a missing key
                    // below.
                    finishActivity();
                } else {
                    setWpTitle(themeItem.getTitle());
                    theme = themeItem;
                    loadDetail();
                    if (theme != null && downloadTask != null) {
                        // The task id is derived from the theme's download URL and file name; no
                        // task yields null.
                        DownloadTask downloadItem = downloadTask.getTask(downloadTask.getTaskId(theme.getDownloadUrl(), theme.getFileName()));
                        if (downloadItem == null) {
                            // With no task, the switcher is put on normalInfo if the download
                            // panel was showing.
                            showDownloadInfo();
                        } else {
                            // A task in state 3 goes through showDownloaded; every other state
                            // flips to the download panel and shows its progress.
                            if (downloadTask.getTaskState(downloadItem.getId()) == 3) {
                                showDownloaded();
                            } else {
                                showNormalInfo();
                                long downloadLength = downloadItem.getDownloadedSize();
                                long size = downloadItem.getTotalSize();
                                // Argument order matches updateProgress(size, progress): total
                                // first, downloaded second.
                                updateProgress(size, downloadLength);
                            }
                        }
                    }
                }
            } else {
                finishActivity();
            }
        }
    }

    private void loadDetail() {
        if (apiClient != null) {
            // Both requests go out at once; their replies arrive separately as events 5 and 13.
            apiClient.getThemeApi().getDetail(theme.getId(), theme.getType(), getResultHandler());
            apiClient.getThemeApi().getNotice(theme.getId(), theme.getType(), getResultHandler());
        }
    }

    private void showDetail(ThemeDetail detail) {
        if (detail == null) {
            Logger.getInstance().log("detail is null");
            showToast(R.string.theme_load_fail);
        } else {
            title.setText(detail.getTitle());
            showAuthor(detail.getAuthor());
            size.setText(FileSizeUtils.formatSize(detail.getSize(), false, null));
            if (detail.isFree()) {
                price.setText(R.string.global_free);
            } else {
                // The price is joined with the coin string, e.g. price 20 gives "20" followed by
                // that string.
                price.setText(detail.getPrice() + getString(R.string.global_gold_coin));
            }
            description.setText(detail.getDescription());
            // The server rating is copied into the theme item as both rating and score.
            theme.setRating(detail.getRating());
            theme.setScore(detail.getRating());
            rating.setRating(detail.getRating());
            // The rating count fills the placeholder in the theme_rating_count format string.
            comments.setText(getString(R.string.theme_rating_count, detail.getRatingCount()));
            String[] screens = detail.getScreenshots();
            if (screens != null && screens.length > 0) {
                showScreenshots(screens);
            }
        }
    }

    private void showAuthor(String name) {
        author.setText(getString(R.string.theme_design_by, name));
    }

    public void showNotice(CharSequence data) {
        if (TextUtils.isEmpty(data)) {
            notice.setVisibility(View.GONE);
        } else {
            notice.setText(data);
            notice.setVisibility(View.VISIBLE);
        }
    }

    private void showScreenshots(String[] data) {
        if (data != null && data.length > 0) {
            // The array is copied into a list for the adapter, in the same order.
            ArrayList<String > items = new ArrayList<>(data.length);
            for (String link : data) {
                items.add(link);
            }
            LocalThemeAdapter adapter = new LocalThemeAdapter(getActivity(), items);
            screenGrid.setAdapter(adapter);
            // The click listener is attached only when there are screenshots to open.
            screenGrid.setOnItemClickListener(new ScreenshotClickListener(this));
        }
    }

    /**
     * 详情信息跳转到下载信息
     */
    public void showNormalInfo() {
        // Flips only when the normal panel is current, so repeated calls leave downloadInfo
        // showing.
        if (infoSwitcher.getCurrentView() == normalInfo) {
            infoSwitcher.showNext();
        }
    }

    /**
     * 下载信息跳转到详情信息
     */
    public void showDownloadInfo() {
        // Flips only when the download panel is current, so repeated calls leave normalInfo
        // showing.
        if (infoSwitcher.getCurrentView() == downloadInfo) {
            infoSwitcher.showNext();
        }
    }

    public void showDownloaded() {
        // A finished download goes back to the normal info panel, the same as having no task.
        showDownloadInfo();
    }

    public void updateProgress(long size, long progress) {
        // Negative values are clamped, e.g. size -1 with progress 500 becomes size 0, progress 500
        // before the percent and text are computed.
        if (size < 0) size = 0;
        if (progress < 0) progress = 0;
        int percent = DownloadManager.calculatePercent(size, progress);
        progressBar.setProgress(percent);
        // The text reads downloaded size, a slash, then total size, both through the same
        // formatter.
        downloadStatus.setText(FileSizeUtils.formatSize(progress, false, null) + "/" + FileSizeUtils.formatSize(size, false, null));
    }
}
