/*
 * FAQ screen: it reads an HTML text from a raw resource, renders it into one text view with
 * tappable links in the accent color, and turns the menu off.
 */
package com.lansavik.module.setting.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.lansavik.baseui.ui.wp8.BaseWpFragment;
import com.lansavik.baseui.util.ResourceUtils;
import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.module.setting.SettingIds;
import com.lansavik.module.setting.SettingLayouts;
import com.lansavik.module.setting.SettingRaws;

public class FaqFragment extends BaseWpFragment {

    @Override
    protected int getLayoutId() {
        return SettingLayouts.layout_faq;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMenuEnabled(false);
    }

    @Override
    protected void loadData() {
        String content = ResourceUtils.readRawText(getActivity(), SettingRaws.faq);
        // The raw text is parsed as HTML, so line breaks in it collapse unless they are written as
        // tags.
        Spanned span = Html.fromHtml(content);

        TextView faqContent = (TextView) findViewTyped(SettingIds.faq_content);
        // Without a link movement method the spans from Html.fromHtml would be styled but not
        // clickable.
        faqContent.setMovementMethod(LinkMovementMethod.getInstance());
        faqContent.setText(span);
        faqContent.setLinkTextColor(CellHelper.getInstance().getAccentColor());
    }
}
