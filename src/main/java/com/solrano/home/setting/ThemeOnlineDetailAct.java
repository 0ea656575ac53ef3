/*
 * Online theme detail screen with a preview page and a comment page, both ThemeOnlineDetailView
 * built for the same theme id from the intent. Unlike the other theme screens, onResume and onStop
 * reach both pages, not only the front one, while activity results and the back key still go to
 * the page held in mFontView. Download and detail state is kept in public fields on the activity
 * rather than inside either page.
 */
package com.solrano.home.setting;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.solrano.home.R;
import com.solrano.home.db.ThemeHelper;
import com.solrano.home.download.DownloadManager;
import com.solrano.home.setting.bean.ThemeDetail;
import com.solrano.home.setting.view.SettingView;
import com.solrano.home.setting.view.ThemeOnlineDetailView;
import com.solrano.home.util.BitmapCache;

import java.util.ArrayList;

public class ThemeOnlineDetailAct extends ViewPageAct
{
    
    /**
     * Theme id extra; when missing both pages receive 0.
     */
    public static final String EXTRAL_ID = "extral_id";
    
    private ArrayList<SettingView> mViewLists;
    private View mFontView;
    /**
     * Shared detail and download state; initData sets only showProgress and manager, and the rest
     * keep Java defaults (false, 0, null) until assigned.
     */
    public boolean isDownloading;
    public LinearLayout[] bottomBtns;
    public boolean isShowMore;
    public ThemeHelper.Theme theme;
    public int showProgress;
    public int progress;
    public int downloadState;
    public ThemeDetail themeDetail;
    public DownloadManager manager;
    
    @Override
    protected void initData()
    {
        Intent intent = getIntent();
        int id = intent.getIntExtra(ThemeOnlineDetailAct.EXTRAL_ID, 0);
        // Progress starts hidden, as View.GONE.
        showProgress = View.GONE;
        manager = DownloadManager.getInstance();
        mTitleBar.setText(R.string.theme_title);
        mViewLists = new ArrayList<SettingView>(2);
        // The second argument selects the page kind: 0 for the preview page, 1 for the comment
        // page, matching the page labels added below.
        mViewLists.add(new ThemeOnlineDetailView(this, 0, id));// 预览
        mViewLists.add(new ThemeOnlineDetailView(this, 1, id));// 评论
        addPage(getString(R.string.preview), mViewLists.get(0).getView());
        addPage(getString(R.string.comment), mViewLists.get(1).getView());
        initTitleRight(111);
        this.onViewToFont(viewlist.get(0));
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Once a front page exists, every page is resumed, so the hidden page refreshes as well.
        if (mFontView != null)
        {
            for (SettingView sv : mViewLists)
            {
                sv.onResume();
            }
        }
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        // The cast holds because initData adds only ThemeOnlineDetailView pages; adding any other
        // SettingView type to the list would make it throw ClassCastException.
        if (mFontView != null)
        {
            for (SettingView sv : mViewLists)
            {
                ((ThemeOnlineDetailView)sv).onStop();
            }
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        BitmapCache.destoryOneActivity("ThemeOnlineDetailAct");
    }
    
    @Override
    protected void onViewToFont(View view)
    {
        // Records the shown page, installs its bottom buttons and notifies only that page.
        mFontView = view;
        for (SettingView sv : mViewLists)
        {
            if (view == sv.getView())
            {
                addBottomBtn(sv.getBottomBtns());
                sv.onViewMovingFront();
                break;
            }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        boolean flag = false;
        for (SettingView sv : mViewLists)
        {
            if (mFontView == sv.getView())
            {
                flag = sv.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (!flag)
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean flag = false;
        for (SettingView sv : mViewLists)
        {
            // Back goes to the front page first; the base class runs only if that page does not
            // consume it.
            if (keyCode == KeyEvent.KEYCODE_BACK && mFontView == sv.getView())
            {
                flag |= sv.onBack();
                break;
            }
        }
        return flag ? true : super.onKeyDown(keyCode, event);
    }
}
