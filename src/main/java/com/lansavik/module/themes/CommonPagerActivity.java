/*
 * Hosts a pager whose pages are described by PageInfo entries passed in the "PageInfo" extra.
 * start launches it directly, and createIntent returns the same intent for callers that launch it
 * themselves.
 */
package com.lansavik.module.themes;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.lansavik.baseui.ui.wp8.BaseWpPagerActivity;

public class CommonPagerActivity extends BaseWpPagerActivity {

    public static void start(Context context, PageInfo ... pageInfos) {
        Intent intent = new Intent(context, CommonPagerActivity.class);
        intent.putExtra("PageInfo", pageInfos);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context, PageInfo ... pageInfos) {
        Intent intent = new Intent(context, CommonPagerActivity.class);
        intent.putExtra("PageInfo", pageInfos);
        return intent;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle(R.string.theme_mine);
        // Each entry's fragment is instantiated by class name with its argument bundle, which is
        // also passed to addPage. Entries that are not PageInfo are skipped, and all pages share
        // the theme_mine title.
        for (Parcelable parcelable : getIntent().getParcelableArrayExtra("PageInfo")) {
            if (parcelable instanceof PageInfo) {
                PageInfo pageInfo = (PageInfo) parcelable;
                addPage(pageInfo.title, Fragment.instantiate(this, pageInfo.className, pageInfo.arguments), pageInfo.arguments);
            }
        }
    }
}
