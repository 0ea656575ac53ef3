/*
 * Asks for a name and saves the current theme under ThemeStorage.THEME_DIR, optionally sharing it
 * afterwards. Each menu click first validates the name, rejecting an empty one or one whose .anall
 * file already exists. It then runs a SaveTask with share set to false or true; save-and-share
 * needs a user token and otherwise shows a login dialog. pendingAction decides what the positive
 * button in onClick does and is reset to 0 when the screen loads and after each request. A
 * successful upload records the save, closes the screen and shows the share message.
 */
package com.lansavik.module.themes;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.baseui.ui.wp8.BaseWpFragment;
import com.lansavik.baseui.view.menu.Menu;
import com.lansavik.baseui.view.menu.MenuInflater;
import com.lansavik.baseui.view.menu.MenuItem;
import com.lansavik.baseui.view.wp8.WpDialogBuilder;
import com.lansavik.common.report.AppSettings;
import com.lansavik.modules.api.ApiService;
import com.lansavik.modules.api.ResponseChecker;
import com.lansavik.modules.parser.ThemeParser;
import com.lansavik.modules.theme.ThemeStorage;
import com.lansavik.modules.usercenter.UserCenter;
import com.lansavik.modules.usercenter.model.UserProfile;
import com.lansavik.general.base.http.line.HttpResponse;

import java.io.File;

import org.apache.http.Header;

import z.hol.util.TaskRunner;

public class SaveThemeFragment extends BaseWpFragment implements DialogInterface.OnClickListener {

    /**
     * 0 means no pending step. onClick treats 2 as uploading the saved file and 1 as retrying
     * save-and-share, and ignores other values.
     */
    int pendingAction;

    String themeFilePath;
    String themeName;

    @Inject(value = "themeParsers")
    ThemeParser themeParser;
    @Inject(value = "usercenter")
    UserCenter userCenter;
    @Inject(value = "api")
    ApiService apiService;
    EditText nameInput;
    String userToken;
    String themeUuid;

    @Override
    protected int getLayoutId() {
        Injector.inject(this);
        return R.layout.layout_theme_save;
    }

    @Override
    protected void loadData() {
        Injector.inject(this);

        pendingAction = 0;

        setMenuEnabled(true);

        nameInput = (EditText) findViewTyped(R.id.edit_theme_name);
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_theme_save, menu);
        super.onCreateMenu(menu, inflater);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // Validation runs for every menu item: the trimmed name "ocean" gives THEME_DIR/ocean, and
        // ocean.anall there must not exist yet. Rejected input returns true without calling super.
        themeName = nameInput.getText().toString().trim();
        themeFilePath = ThemeStorage.THEME_DIR + File.separator + themeName;
        if(TextUtils.isEmpty(themeName)){
            showToast(R.string.theme_name_message);
        }else if(new File(themeFilePath + ".anall").exists()){
            showToast(getString(R.string.theme_file_exist, themeName));
        }else {
            if (item.getItemId() == R.id.menu_save) {
                startSave();
            } else if (item.getItemId() == R.id.menu_save_share) {
                startSaveAndShare();
            }
            return super.onMenuItemSelected(item);
        }
        return true;
    }

    @Override
    public void onRequestSuccess(int requestCode, int statusCode, Header[] headers,
            HttpResponse response) {
        super.onRequestSuccess(requestCode, statusCode, headers, response);
        if (ResponseChecker.check(response)) {
            AppSettings.getInstance().recordSaveSuccess();
            finishActivity();
            showToast(R.string.theme_save_share_message);
        }
    }

    @Override
    public void onRequestFinish(int requestCode) {
        super.onRequestFinish(requestCode);
        // Reset after every request, so a later positive click does nothing until pendingAction is
        // set again.
        pendingAction = 0;
    }

    private void startSave() {
        TaskRunner.execute(new SaveTask(this, false));
    }

    private void startSaveAndShare() {
        // Stored in a field because the upload in onClick reuses it; with no token, getUserToken
        // shows the login dialog and nothing runs.
        userToken = getUserToken();
        if (!TextUtils.isEmpty(userToken)) {
            AppSettings.getInstance().recordShareClick();
            TaskRunner.execute(new SaveTask(this, true));
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (pendingAction == 2) {
                // Uploads the .anall file for the stored themeName with the stored token and
                // themeUuid; the response arrives in onRequestSuccess.
                apiService.getThemeApi().uploadTheme(userToken, themeName, themeUuid,
                        new File(themeFilePath + ".anall"), getResultHandler());
            } else if (pendingAction == 1) {
                startSaveAndShare();
            }
        }
    }

    /**
     * Returns the profile token or null. When the token is missing, a non-cancelable dialog offers
     * login or continue, handled by LoginClickListener and NextClickListener. A null userCenter
     * yields null with no dialog.
     */
    private String getUserToken() {
        String token = null;
        if (userCenter != null) {
            UserProfile user = userCenter.getUserProfile(getWpActivity());
            if (user != null) {
                token = user.token;
            }
            if (TextUtils.isEmpty(token)) {
                WpDialogBuilder builder = new WpDialogBuilder(getWpActivity());
                builder.setTitle(R.string.global_dialog_title);
                builder.setCancelable(false);
                builder.setMessage(R.string.theme_tip_login_for_share);
                builder.setPositiveButton(R.string.usercenter_login_title,
                        new LoginClickListener(this));
                builder.setNegativeButton(R.string.global_next, new NextClickListener(this));
                builder.create().show();
            }
        }
        return token;
    }

}
