/*
 * About screen. loadData writes the app name plus a version string into one text view and renders
 * an HTML text from a raw resource into another. Links in that text use the accent color, and taps
 * on them go to AboutUsLinkMethod, which is given this fragment.
 */
package com.lansavik.module.setting.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.lansavik.baseui.ui.wp8.BaseWpFragment;
import com.lansavik.baseui.util.ResourceUtils;
import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.general.MetaDataUtils;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.setting.SettingIds;
import com.lansavik.module.setting.SettingLayouts;
import com.lansavik.module.setting.SettingRaws;
import com.lansavik.module.setting.SettingStrings;

import z.hol.general.app.AppInfo;

public class AboutUsFragment extends BaseWpFragment {

    @Override
    protected int getLayoutId() {
        return SettingLayouts.layout_aboutus;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
    }

    @Override
    protected void loadData() {
        TextView version = (TextView) findViewTyped(SettingIds.version);
        // The version suffix is " v" plus the installed version name. A fixed build tag then
        // follows in parentheses, joined by an underscore to the manifest value under the given
        // key, with 1000 passed as that value's default.
        String versionName = " v" + AppInfo.getVersionName(getActivity());
        versionName += "(20150415_" + MetaDataUtils.getInt(getWpActivity(), "xinyi_id", 1000) + ")";
        version.setText(getString(SettingStrings.app_name) + versionName);

        TextView aboutUsContent = (TextView) findViewTyped(SettingIds.aboutus_content);
        String content = ResourceUtils.readRawText(getActivity(), SettingRaws.about);
        Spanned span = Html.fromHtml(content);
        // AboutUsLinkMethod is set as the movement method, so link taps are handled by it together
        // with this fragment.
        aboutUsContent.setMovementMethod(new AboutUsLinkMethod(this));
        aboutUsContent.setText(span);
        aboutUsContent.setLinkTextColor(CellHelper.getInstance().getAccentColor());
    }
}
