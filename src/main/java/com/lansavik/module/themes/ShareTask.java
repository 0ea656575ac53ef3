/*
 * Takes the trimmed name from the fragment's input when constructed, then parses the file at
 * localThemePath in the background to learn its uuid. On the UI thread it uploads that file under
 * the name with the signed-in user's token, and the upload's outcome goes to the fragment's result
 * handler.
 */
package com.lansavik.module.themes;

import android.os.AsyncTask;

import com.lansavik.inject.core.Injector;
import com.lansavik.modules.api.ApiService;
import com.lansavik.modules.launcher.model.Theme;
import com.lansavik.modules.parser.ThemeParseException;
import com.lansavik.modules.usercenter.UserCenter;
import com.lansavik.modules.usercenter.model.UserProfile;

import java.io.File;

/** Reads the theme file to share, then uploads it under the typed name for the signed-in user. */
class ShareTask extends AsyncTask<Void, Void, Theme> {

    private final ShareThemeFragment fragment;
    private final String name;

    ShareTask(ShareThemeFragment fragment) {
        this.fragment = fragment;
        this.name = fragment.nameInput.getText().toString().trim();
    }

    @Override
    protected Theme doInBackground(Void... params) {
        try {
            return new ThemeFileParser().parse(fragment.localThemePath);
        } catch (ThemeParseException e) {
            // An unreadable or malformed file ends as null, which onPostExecute reports with a
            // toast.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Theme theme) {
        if (fragment.getActivity() == null) {
            return;
        }
        if (theme == null) {
            fragment.showToast(R.string.theme_load_fail);
            return;
        }
        UserCenter userCenter = (UserCenter) Injector.getModule("usercenter", UserCenter.class);
        UserProfile user = userCenter == null ? null : userCenter.getUserProfile(fragment.getActivity());
        ApiService api = (ApiService) Injector.getModule("api", ApiService.class);
        // A missing usercenter module, profile or token all count as signed out: a tip is shown,
        // then the sign-in screen opens if the module exists.
        if (user == null || user.token == null) {
            fragment.showToast(R.string.theme_tip_login_for_share);
            if (userCenter != null) {
                userCenter.startUserCenter(fragment.getActivity(), 0, 0);
            }
        } else if (api != null) {
            api.getThemeApi().uploadTheme(user.token, name, theme.getUuid(), new File(fragment.localThemePath),
                    fragment.getResultHandler());
        }
    }
}
