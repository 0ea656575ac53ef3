/*
 * Lets a user give a star rating and a text comment for one theme and submits both through the
 * theme API. loadData reads the theme id from the "theme_id" argument and wires the views. The
 * comment menu item validates the text and calls submitComment, which checks login, network and
 * the API client, shows a blocking loading dialog and sends the request. The result callbacks
 * dismiss the dialog and record the outcome in AppSettings. On success they pass a locally built
 * ThemeComment to ThemeCommentFragment.sendUpdate and close; an API-level failure offers a retry
 * dialog that onClick handles.
 */
package com.lansavik.module.themes;

import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RatingBar;

import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.base.log.Logger;
import com.lansavik.baseui.ui.wp8.BaseWpFragment;
import com.lansavik.baseui.view.menu.Menu;
import com.lansavik.baseui.view.menu.MenuInflater;
import com.lansavik.baseui.view.menu.MenuItem;
import com.lansavik.baseui.view.wp8.LoadingDialog;
import com.lansavik.baseui.view.wp8.WpDialogBuilder;
import com.lansavik.common.report.AppSettings;
import com.lansavik.common.report.ErrorMessages;
import com.lansavik.general.base.http.line.HttpResponse;
import com.lansavik.modules.api.ApiService;
import com.lansavik.modules.api.ResponseChecker;
import com.lansavik.modules.theme.model.ThemeComment;
import com.lansavik.modules.usercenter.UserCenter;
import com.lansavik.modules.usercenter.model.UserProfile;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

/**
 * 主题评价
 */
public class CommentThemeFragment extends BaseWpFragment implements DialogInterface.OnClickListener {

    @Inject(value = "api")
    ApiService apiClient;

    @Inject(value = "usercenter")
    private UserCenter userCenter;
    /**
     * Read from the "theme_id" argument in loadData; it is sent with the comment and used as the
     * AppSettings key for the start, success and failure records.
     */
    private long themeId;
    EditText commentInput; //评价内容输入框
    RatingBar ratingBar; //打分
    LoadingDialog submitDialog;
    /**
     * Kept as a field so a retry from the failure dialog resubmits the text validated at menu time
     * instead of reading the input again.
     */
    private String commentText; //评论

    @Override
    protected int getLayoutId() {
        return R.layout.layout_theme_comment;
    }

    @Override
    protected void loadData() {
        // Injection runs first so apiClient and userCenter are filled before any menu action can
        // reach submitComment.
        Injector.inject(this);
        setWpTitle("打分并评价");
        ratingBar = (RatingBar) findViewTyped(R.id.rating);
        commentInput = (EditText) findViewTyped(R.id.edit_theme_comment);
        commentInput.addTextChangedListener(new CommentTextWatcher(this));
        setMenuEnabled(true);
        // Without a "theme_id" argument the screen logs a warning and closes, since the request
        // needs the id.
        if (getArguments() != null && getArguments().containsKey("theme_id")) {
            themeId = getArguments().getLong("theme_id");
        } else {
            Logger.getInstance().warn("参数错误");
            finishActivity();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Receives the buttons of the failure dialog built in onRequestSuccess: negative closes
        // the screen, positive resubmits with the stored commentText and the bar's current rating.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                finishActivity();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                submitComment();
                break;
        }
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_theme_comment, menu);
        super.onCreateMenu(menu, inflater);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_cancel) {
            finishActivity();
        } else if (itemId == R.id.menu_comment) {
            // Trimming makes whitespace-only input count as empty, e.g. "   " becomes "" and shows
            // the field error; returning true there consumes the click without reaching super or
            // submitting.
            commentText = commentInput.getText().toString().trim();
            if (TextUtils.isEmpty(commentText)) {
                commentInput.setError("请输入评论内容");
                return true;
            }
            submitComment();
        }
        return super.onMenuItemSelected(item);
    }

    /**
     * Returns the signed-in profile's token, or null. When the token is missing it opens the user
     * center so the user can log in, and the caller then stops, so the user has to submit again
     * afterwards. A null userCenter yields null without any prompt.
     */
    private String getUserToken() {
        String userToken = null;
        if (userCenter != null) {
            UserProfile userProfile = userCenter.getUserProfile(getActivity());
            if (userProfile != null) {
                userToken = userProfile.token;
            }
            if (TextUtils.isEmpty(userToken)) {
                // 登录
                userCenter.startUserCenter(getActivity(), 0, 0);
            }
        }
        return userToken;
    }

    private void submitComment() {
        String userToken = getUserToken();
        if (TextUtils.isEmpty(userToken)) {
            return;
        }
        // Guards run in the order token, network, API client; any failure returns early, so the
        // start record and the loading dialog only happen for a request that is actually sent.
        if (!popWpNetworkDialogIfNeeded("网络连接遇到问题,请先检查网络设置")) {
            return;
        }
        if (apiClient == null) {
            return;
        }
        AppSettings.getInstance().recordCommentStart(String.valueOf(themeId));
        // The dialog is created once and reused across retries.
        if (submitDialog == null) {
            submitDialog = new LoadingDialog(getActivity());
        }
        // Not cancelable, so the user cannot leave while the request is pending; onRequestFinish
        // dismisses it.
        submitDialog.setTitle("提交评价").build().setCancelable(false).show();
        if (apiClient != null) {
            // The rating is truncated to an int, e.g. 3.5 stars is sent as 3, and Build.BRAND is
            // sent as the device.
            apiClient.getThemeApi().submitComment(userToken, themeId, commentText, (int) ratingBar.getRating(),
                    Build.BRAND, getResultHandler());
            //评论信息
            pendingComment = new ThemeComment();
            pendingComment.setUser("我");
            pendingComment.setContent(commentText);
            pendingComment.setDevice(Build.BRAND);
            pendingComment.setRating((int)ratingBar.getRating());
            // The local copy mirrors what was sent, with the user shown as "我" and a timestamp in
            // the device's default time zone formatted as yyyy-MM-dd'T'HH:mm:ss with no zone
            // offset.
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            pendingComment.setDate(f.format(new Date()));
        }
    }

    private ThemeComment pendingComment;

    @Override
    public void onRequestFinish(int requestCode) {
        super.onRequestFinish(requestCode);
        // Runs after both success and failure and closes the loading dialog shown by
        // submitComment.
        submitDialog.dismiss();
    }

    @Override
    public void onRequestFailure(int requestCode, int statusCode, Header[] headers,
                                 HttpResponse response, Throwable e) {
        super.onRequestFailure(requestCode, statusCode, headers, response, e);
        // Transport-level failures are recorded with the HTTP status mapped through ErrorMessages;
        // no retry dialog is offered here.
        AppSettings.getInstance().recordCommentFailure(String.valueOf(themeId),
                ErrorMessages.fromCode(statusCode));
    }

    @Override
    public void onRequestSuccess(int requestCode, int statusCode, Header[] headers,
                                 HttpResponse response) {
        super.onRequestSuccess(requestCode, statusCode, headers, response);
        // A transport success still needs ResponseChecker to accept the body. Only then is the
        // local comment sent to the comment list and the screen closed; otherwise the failure is
        // recorded as "api" and a retry dialog is offered.
        if (ResponseChecker.check(response)) {
            showToast("评价主题成功");
            ThemeCommentFragment.sendUpdate(getActivity(), pendingComment);
            AppSettings.getInstance().recordCommentSuccess(String.valueOf(themeId));
            finishActivity();
        } else {
            AppSettings.getInstance().recordCommentFailure(String.valueOf(themeId),
                    "api");
            new WpDialogBuilder(getActivity()).setTitle(R.string.global_dialog_title)
                    .setCancelable(false).setMessage("评价主题失败，请重试！")
                    .setNegativeButton("取消", this)
                    .setPositiveButton("确定", this).show();
        }
    }
}
