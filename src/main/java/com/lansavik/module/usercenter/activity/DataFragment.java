/*
 * Shows the signed-in user's profile: nickname, login source, head image and coin count, and
 * fetches a share URL. loadData injects the services, binds the views and wires the click
 * listeners. onReady relies on those bound views: it loads the profile from the local database
 * using the stored user id, fills the views and sends two API requests. Their answers come back
 * through onRequestSuccess, told apart by request code; the share URL is kept in a field and also
 * written to preferences.
 */
package com.lansavik.module.usercenter.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.base.log.Logger;
import com.lansavik.baseui.ui.wp8.BaseWpFragment;
import com.lansavik.general.base.http.line.HttpResponse;
import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.usercenter.DrawableRes;
import com.lansavik.module.usercenter.IdRes;
import com.lansavik.module.usercenter.LayoutRes;
import com.lansavik.module.usercenter.StringRes;
import com.lansavik.module.usercenter.util.PreferenceHelper;
import com.lansavik.modules.api.ApiService;
import com.lansavik.modules.api.ResponseChecker;
import com.lansavik.modules.setting.SettingModule;
import com.lansavik.modules.themes.ThemeManager;
import com.lansavik.modules.usercenter.model.UserProfile;
import com.squareup.picasso.Picasso;

import org.apache.http.Header;

public class DataFragment extends BaseWpFragment {

    private TextView nameText;
    private TextView accountText;
    private TextView coinsText;
    private ImageView headImage;
    /**
     * Filled only in onReady from the local database; it stays null when no id is stored or no row
     * matches.
     */
    private UserProfile user;
    private Picasso imageLoader;

    /**
     * Set by Injector.inject in loadData; if it stays null, onReady skips both network requests.
     */
    @Inject("api")
    private ApiService apiClient;
    @Inject("themes")
    ThemeManager themeManager;
    @Inject("setting")
    SettingModule settingManager;

    String shareUrl;

    @Override
    protected int getLayoutId() {
        return LayoutRes.layout_data;
    }

    @Override
    protected void loadData() {
        // Injection runs first so the injected services are in place before onReady reads
        // apiClient.
        Injector.inject(this);

        // This loader is bound to the host activity and is used later in onReady for the head
        // image.
        imageLoader = Picasso.with(getWpActivity());

        headImage = findViewTyped(IdRes.image_data_head);

        TextView useful = findViewTyped(IdRes.text_data_useful);
        useful.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        useful.getPaint().setAntiAlias(true);// 抗锯齿
        // Each listener is given the fragment itself, so it can reach the fragment's state and
        // context.
        useful.setOnClickListener(new UsefulClickListener(this));

        findViewTyped(IdRes.data_btn_introduce).setOnClickListener(new IntroduceClickListener(this));
        findViewTyped(IdRes.data_btn_share).setOnClickListener(new ShareClickListener(this));

        nameText = findViewTyped(IdRes.text_data_name);
        accountText = findViewTyped(IdRes.text_data_account);
        coinsText = findViewTyped(IdRes.text_data_coins);

    }

    @Override
    public void onReady(@Nullable Bundle savedInstanceState) {
        // The empty-string default means "not logged in"; in that case the database lookup below
        // is skipped and user stays null.
        String rawId = (String) PreferenceHelper.get(getWpActivity(), "USER_ID", "");
        if (rawId != null && rawId.length() > 0) {
            // The profile row is looked up by the raw id string; a null helper also leaves user
            // null.
            com.database.orm.dao.DatabaseHelper helper = com.database.orm.DatabaseManager.open(getWpActivity(), "users.db");
            if (helper != null) {
                user = helper.query(rawId, UserProfile.class);
            }
        }

        // With no profile there is nothing to show, so the activity is closed, and the return
        // keeps the code below from using a null user.
        if (user == null) {
            finishActivity();
            return;
        }

        nameText.setText(user.getNickname());

        // login type: 0 = QQ, 1 = Weibo, 2 = WeChat, otherwise this app's own account
        switch (user.loginType) {
            case 0:
                // Every branch fills the same format string with a source name, so only the
                // inserted name differs between cases.
                accountText.setText(getString(StringRes.usercenter_login_from, getString(StringRes.usercenter_login_qq)));
                break;
            case 1:
                accountText.setText(getString(StringRes.usercenter_login_from, getString(StringRes.usercenter_login_weibo)));
                break;
            case 2:
                accountText.setText(getString(StringRes.usercenter_login_from, getString(StringRes.usercenter_login_wechat)));
                break;
            default:
                // Any loginType other than 0, 1 or 2 falls through to the app's own name.
                accountText.setText(getString(StringRes.usercenter_login_from, getString(StringRes.app_name)));
                break;
        }

        // The default head drawable is shown until the image at the profile URL has loaded.
        imageLoader.load(user.getHeadUrl()).placeholder(DrawableRes.default_head).into(headImage);

        // Both requests share the fragment's result handler, so their replies arrive in
        // onRequestSuccess below.
        if (apiClient != null) {
            apiClient.getUserApi().requestCoins(user.getUserId(), 3,
                    getResultHandler());
            apiClient.getUserApi().requestShareUrl(user.getUserId(), getResultHandler());
        }
    }

    @Override
    public void onRequestSuccess(int requestCode, int rawJsonResponse, Header[] headers,
            HttpResponse response) {
        // Only request codes 18 and 19 are handled; a reply that fails ResponseChecker leaves the
        // views and fields unchanged.
        switch (requestCode) {
            case 18:
                if (ResponseChecker.isSuccess(response)) {
                    // The payload is unboxed to int and shown as decimal text, so a value of 250
                    // is shown as "250".
                    coinsText.setText(String.valueOf((int) response.getData()));
                }
                break;
            case 19:
                if (ResponseChecker.isSuccess(response)) {
                    shareUrl = (String) response.getData();
                    // The URL is kept in the field and also persisted under "SHARE_URL", so it
                    // outlives this fragment.
                    PreferenceHelper.put(getWpActivity(), "SHARE_URL", shareUrl);
                    Logger.getInstance().info("mStrShareUrl=" + shareUrl);
                }
                break;
        }
    }

}
