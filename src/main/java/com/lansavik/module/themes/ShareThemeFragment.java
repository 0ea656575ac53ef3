/*
 * Shares a local theme file. loadData requires the "localThemePath" argument, also reads
 * "themeUUID", and prefills the name field from the file name. The share menu item checks that the
 * name is not blank and starts one ShareTask at a time. The request callbacks toast the outcome
 * and report it to AppSettings under themeUuid; a successful HTTP response closes the screen,
 * while a failed one leaves it open.
 */
package com.lansavik.module.themes;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.lansavik.base.log.Logger;
import com.lansavik.baseui.ui.wp8.BaseWpFragment;
import com.lansavik.baseui.view.menu.Menu;
import com.lansavik.baseui.view.menu.MenuInflater;
import com.lansavik.baseui.view.menu.MenuItem;
import com.lansavik.common.report.AppSettings;
import com.lansavik.common.report.ErrorMessages;
import com.lansavik.general.base.http.line.HttpResponse;
import com.lansavik.modules.api.ResponseChecker;
import com.lansavik.modules.api.ApiResult;

import java.io.File;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

import z.hol.util.TaskRunner;

public class ShareThemeFragment extends BaseWpFragment implements DialogInterface.OnClickListener {

    private ShareTask shareTask;
    String localThemePath;
    private String themeUuid;
    EditText nameInput;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_theme_share;
    }

    @Override
    protected void loadData() {
        setMenuEnabled(true);
        nameInput = (EditText) findViewTyped(R.id.edit_theme_name);

        Bundle bundle = getArguments();
        // Without "localThemePath" the screen closes, and the return skips the name prefill, which
        // needs the path.
        if (bundle != null && bundle.containsKey("localThemePath")) {

            localThemePath = bundle.getString("localThemePath");
            themeUuid = bundle.getString("themeUUID");

        }
        else {
            Logger.getInstance().warn("参数错误");
            finishActivity();
            return;
        }

        // E.g. "/x/themes/ocean.anall" gives start just after the last separator and end at the
        // last dot, so the name is "ocean". The path must have a dot after its last separator for
        // substring to succeed.
        int start = localThemePath.lastIndexOf(File.separator) + 1;
        int end = localThemePath.lastIndexOf(".");
        String suggestName = localThemePath.substring(start, end);
        nameInput.setText(suggestName);
        // Places the cursor after the prefilled name.
        nameInput.setSelection(nameInput.getText().length());
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_theme_share, menu);
        super.onCreateMenu(menu, inflater);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            String text = nameInput.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                showToast(R.string.theme_name_message);
                return true;
            }
            startShare();
        } else if (item.getItemId() == R.id.menu_cancel) {
            finishActivity();
        }
        return super.onMenuItemSelected(item);
    }

    private void startShare() {
        // The running check keeps a second tap from starting another upload. The start is recorded
        // only when a task starts and themeUuid is known.
        if (!TaskRunner.isRunning(shareTask)) {
            shareTask = new ShareTask(this);
            TaskRunner.execute(shareTask);
            if(themeUuid != null){
                AppSettings.getInstance().recordShareStart(themeUuid);
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    /**
     * Records the result under themeUuid, which is null when the "themeUUID" argument was absent.
     */
    private void reportShareResult(String result) {
        AppSettings.getInstance().recordShareResult(themeUuid, result);
    }

    @Override
    public void onRequestFailure(int requestCode, int statusCode, Header[] headers,
            HttpResponse response, Throwable e) {
        super.onRequestFailure(requestCode, statusCode, headers, response, e);
        reportShareResult(ErrorMessages.fromCode(statusCode));
        // HTTP 401 asks the user to log in again, and every other failure shows the generic share
        // error; the screen stays open.
        if(statusCode == HttpStatus.SC_UNAUTHORIZED){
            showToast("用户验证失败，请重新登录");
        } else {
            showToast(R.string.theme_share_error_message);
        }
    }

    @Override
    public void onRequestSuccess(int requestCode, int statusCode, Header[] headers,
            HttpResponse response) {
        super.onRequestSuccess(requestCode, statusCode, headers, response);
        if (ResponseChecker.check(response)) {
            ApiResult result = (ApiResult) response.getData();
            if(result != null){
                // Status 1 means shared. Among other statuses only code 50, meaning already
                // shared, gets a toast and a report; any other code passes silently before the
                // screen closes.
                if(result.getStatus() == 1){
                    showToast(R.string.theme_share_message);
                    AppSettings.getInstance().recordShareSuccess(themeUuid);
                }else {
                    if(result.getCode() == 50){
                        showToast("每个主题只能分享一次，您已分享过该主题");
                        reportShareResult(ErrorMessages.fromCode("api", String.valueOf(result.getCode())));
                    }
                }
            }

        } else {
            showToast(R.string.theme_share_error_message);
            reportShareResult("api");
        }
        finishActivity();
    }
}
