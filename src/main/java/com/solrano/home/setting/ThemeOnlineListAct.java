/*
 * Theme list screen whose pages are described by intent extras. In normal mode it builds one page
 * per URL, titled from the matching entry of the titles array; in search mode it builds a single
 * search page over the theme list endpoint. The first page is brought to the front, and mFontView
 * then routes resume, activity results and the back key to that page only.
 */
package com.solrano.home.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.solrano.home.R;
import com.solrano.home.setting.view.SettingView;
import com.solrano.home.setting.view.ThemeOnlineView;
import com.solrano.home.setting.view.ThemeRecomView;
import com.solrano.home.util.BitmapCache;

import java.util.ArrayList;

public class ThemeOnlineListAct extends ViewPageAct
{
    
    /**
     * Extra keys: title for the bar, parallel titles and urls arrays for the pages, view to pick
     * the page type, and search to switch modes.
     */
    public static final String EXTRA_TITLE = "extral_title";
    public static final String EXTRA_TITLES = "extral_titles";
    public static final String EXTRA_URLS = "extral_urls";
    public static final String EXTRA_VIEW = "extral_view";
    public static final String EXTRA_SEARCH = "extral_search";
    
    private ArrayList<SettingView> mViewList;
    private View mFontView;
    
    @Override
    protected void initData()
    {
        // 获取传过来的参数
        Intent intent = getIntent();
        int view = intent.getIntExtra(ThemeOnlineListAct.EXTRA_VIEW, 0);
        String title = intent.getStringExtra(ThemeOnlineListAct.EXTRA_TITLE);
        String[] titles = intent.getStringArrayExtra(ThemeOnlineListAct.EXTRA_TITLES);
        String[] urls = intent.getStringArrayExtra(ThemeOnlineListAct.EXTRA_URLS);
        boolean isSearch = intent.getBooleanExtra(ThemeOnlineListAct.EXTRA_SEARCH, false);
        
        // A missing or empty title falls back to the theme title string.
        if (TextUtils.isEmpty(title))
        {
            title = getString(R.string.theme_title);
        }
        mTitleBar.setText(title);
        SettingView sv;
        if (!isSearch)
        {
            // Outside search mode urls must be non-null with at least one entry, and titles at
            // least as long; with no entry the list stays empty and get(0) below throws.
            int size = urls.length;
            mViewList = new ArrayList<SettingView>(size);
            
            for (int i = 0; i < size; i++)
            {
                // View 0 makes every page a ThemeRecomView that does not receive its URL; any
                // other value makes a ThemeOnlineView for each URL.
                if (view == 0)
                {
                    sv = new ThemeRecomView(this);
                }
                else
                {
                    sv = new ThemeOnlineView(this, urls[i]);
                }
                addPage(titles[i], sv.getView());
                mViewList.add(sv);
            }
        }
        else
        {
            mViewList = new ArrayList<SettingView>(1);
            String url = "http://api.launcher.example/wp8/ThemeList.aspx";
            // The third argument true builds the search form of the list; the titles and urls
            // extras are not read in this mode.
            sv = new ThemeOnlineView(this,url,true);
            addPage(getString(R.string.theme_search), sv.getView());
            mViewList.add(sv);
        }
        
        // The first page always starts in front; in search mode it is the only page.
        onViewToFont(mViewList.get(0).getView());
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        if (mFontView != null)
        {
            for (SettingView sv : mViewList)
            {
                // Only the front page is resumed.
                if (mFontView == sv.getView())
                {
                    sv.onResume();
                    break;
                }
            }
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        BitmapCache.destoryOneActivity("ThemeOnlineListAct");
    }
    
    @Override
    protected void onViewToFont(View view)
    {
        mFontView = view;
        for (SettingView sv : mViewList)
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
        for (SettingView sv : mViewList)
        {
            if (mFontView == sv.getView())
            {
                flag = sv.onActivityResult(requestCode, resultCode, data);
            }
        }
        // The base class runs only when the front page did not consume the result.
        if (!flag)
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean flag = false;
        for (SettingView sv : mViewList)
        {
            // Only the back key is offered to the front page; a false onBack lets the base class
            // handle it.
            if (keyCode == KeyEvent.KEYCODE_BACK && mFontView == sv.getView())
            {
                flag |= sv.onBack();
                break;
            }
        }
        return flag ? true : super.onKeyDown(keyCode, event);
    }
}
