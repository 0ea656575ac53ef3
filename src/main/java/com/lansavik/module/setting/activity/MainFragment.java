/*
 * Main settings screen. loadData binds the user center, bbs, share, update, logout, exit and old
 * rows, each to its own click class built with this fragment, and shows the installed version on
 * the update row. A row for setting the default launcher appears only while this app is not the
 * default. onResume repeats that check, shows logout only for a profile with status 1 and a uid,
 * and requests a share URL when the profile has none. onRequestSuccess stores the data from
 * request 19 in shareUrl.
 */
package com.lansavik.module.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lansavik.base.log.Logger;
import com.lansavik.baseui.ui.wp8.BaseWpFragment;
import com.lansavik.baseui.view.NormalPreference;
import com.lansavik.general.base.http.line.HttpResponse;
import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.setting.SettingIds;
import com.lansavik.module.setting.SettingLayouts;
import com.lansavik.module.setting.SettingStrings;
import com.lansavik.modules.api.ApiService;
import com.lansavik.modules.api.ResponseChecker;
import com.lansavik.modules.launcher.LauncherHost;
import com.lansavik.modules.usercenter.UserCenter;
import com.lansavik.modules.usercenter.model.UserProfile;
import com.lansavik.update.api.UpdateChecker;
import com.solrano.home.DefaultLauncherSet;
import com.lansavik.update.api.UpdateListener;

import org.apache.http.Header;

public class MainFragment extends BaseWpFragment {

    /**
     * Starting share link. It is replaced by the profile's URL in onResume, or by the response
     * data for request 19.
     */
    String shareUrl = "http://share.example";

    ViewGroup logoutView;

    /**
     * 更新检测回调
     */
    final UpdateListener updateListener = new UpdateCallback(this);

    @Inject(name = "api")
    private ApiService apiClient;

    /**
     * Released and cleared in onDestroy when set.
     */
    UpdateChecker updateChecker;

    @Inject(name = "launcher")
    LauncherHost launcherModule;

    @Inject(name = "usercenter")
    UserCenter userCenter;

    @Override
    protected int getLayoutId() {
        return SettingLayouts.layout_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this, MainFragment.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        LinearLayout homeView = (LinearLayout) findViewTyped(SettingIds.setting_main_default);
        // loadData runs the same check. Repeating it here refreshes the row when the fragment
        // resumes, and attaches DefaultLauncherOnResumeClick in place of the listener from
        // loadData.
        if (DefaultLauncherSet.isDefaultLauncher(getWpActivity())) {
            homeView.setVisibility(View.GONE);
        } else {
            homeView.setVisibility(View.VISIBLE);
            homeView.setOnClickListener(new DefaultLauncherOnResumeClick(this));
        }
        if (userCenter != null) {
            UserProfile userProfile = userCenter.getUserProfile(getWpActivity());
            // Logout shows only for status 1 with a non-null uid. The profile's share URL then
            // replaces the current one, even when that URL is empty.
            if (userProfile != null && userProfile.status == 1 && userProfile.uid != null) {
                // logoutView is bound in loadData, so this branch needs loadData to have run
                // first.
                logoutView.setVisibility(View.VISIBLE);
                shareUrl = userProfile.shareUrl;
            } else
                logoutView.setVisibility(View.GONE);
            // A null or empty share URL triggers a request whatever the profile's status. The
            // request is only sent when an api client was injected and isConnected(false) returns
            // true.
            if (userProfile != null && TextUtils.isEmpty(userProfile.shareUrl)) {
                if (apiClient != null && getWpActivity().isConnected(false)) {
                    apiClient.getUserApi().requestShareUrl(userProfile.uid, getResultHandler());
                }
            }
        }
    }

    @Override
    protected void loadData() {
        LinearLayout homeView = (LinearLayout) findViewTyped(SettingIds.setting_main_default);
        if (DefaultLauncherSet.isDefaultLauncher(getWpActivity())) {
            homeView.setVisibility(View.GONE);
        } else {
            homeView.setVisibility(View.VISIBLE);
            homeView.setOnClickListener(new DefaultLauncherClick(this));
        }

        findViewTyped(SettingIds.setting_main_user).setOnClickListener(new UserCenterClick(this));

        findViewTyped(SettingIds.setting_main_bbs).setOnClickListener(new BbsClick(this));

        findViewTyped(SettingIds.setting_main_share).setOnClickListener(new ShareClick(this));

        NormalPreference preference = (NormalPreference) findViewTyped(SettingIds.setting_main_update);
        // The version shown comes from the package manager. If this package is not found, the tip
        // stays unset and the stack trace is printed.
        PackageManager pm = getWpActivity().getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(getWpActivity().getPackageName(), 0);
            String updateTip = getString(SettingStrings.setting_current_version, pi.versionName);
            preference.setTips(updateTip);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        preference.setOnClickListener(new UpdateClick(this));

        logoutView = (ViewGroup) findViewTyped(SettingIds.setting_main_logout);
        logoutView.setOnClickListener(new LogoutClick(this));

        findViewTyped(SettingIds.setting_main_exit).setOnClickListener(new ExitClick(this));
        findViewTyped(SettingIds.setting_main_old).setOnClickListener(new OldClick(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 1 is logged, and nothing else is done with
        // it.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                Logger.getInstance().debug("UserCenterModule.ACTIVITY_REQUEST_LOGIN");
            }
        }
    }

    @Override
    public void onRequestSuccess(int requestId, int statusCode, Header[] headers, HttpResponse response) {
        switch (requestId) {
            // The response data is cast to String. A successful check with null data sets shareUrl
            // to null.
            case 19:
                if (ResponseChecker.isSuccess(response)) {
                    shareUrl = (String) response.getData();
                    if (shareUrl != null) {
                        if (userCenter != null) {
                            Logger.getInstance().debug("mStrShareUrl=" + shareUrl);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check lets onDestroy run when no checker was created. Clearing the field drops
        // the reference after release.
        if (updateChecker != null) {
            updateChecker.release();
            updateChecker = null;
        }
    }
}
