/*
 * Main theme screen with four swipeable pages: local themes, two ThemeOrderView lists built with 4
 * and 2, and a type list. initData builds the pages and brings the one named by the page extra to
 * the front, and onViewToFont records that front view in mFontView. Resume, activity results and
 * the back key are then routed only to the SettingView whose view matches mFontView.
 */
package com.solrano.home.setting;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.solrano.home.R;
import com.solrano.home.setting.view.SettingView;
import com.solrano.home.setting.view.ThemeLocalView;
import com.solrano.home.setting.view.ThemeOrderView;
import com.solrano.home.setting.view.ThemeTypeView;
import com.solrano.home.util.BitmapCache;

import java.util.ArrayList;

public class ThemeMainAct extends ViewPageAct
{
    private ArrayList<SettingView> mViewLists;
    private View mFontView;
    
    @Override
    protected void initData()
    {
        mTitleBar.setText(R.string.theme_title);
        // 初始化界面
        mViewLists = new ArrayList<SettingView>(4);
        mViewLists.add(new ThemeLocalView(this));
        mViewLists.add(new ThemeOrderView(this, 4));
        mViewLists.add(new ThemeOrderView(this, 2));
        mViewLists.add(new ThemeTypeView(this));// 分类
        addPage(getString(R.string.theme_local), mViewLists.get(0).getView());
        addPage(getString(R.string.top), mViewLists.get(1).getView());
        addPage(getString(R.string.theme_new), mViewLists.get(2).getView());
        addPage(getString(R.string.theme_more), mViewLists.get(3).getView());
        initTitleRight(111);
        // The page extra must be 0 to 3 because it indexes the page list; 0 is used when it is
        // absent.
        int page = getIntent().getIntExtra("page", 0);
        this.whichPage = page;
        this.onViewToFont(viewlist.get(page));
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Skipped until some page has been brought to the front.
        if (mFontView != null)
        {
            for (SettingView sv : mViewLists)
            {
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
        BitmapCache.destoryOtherActivity("AnallLauncher");
    }
    
    @Override
    protected void onViewToFont(View view)
    {
        // Installs the bottom buttons of the page that now shows and notifies only that page.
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
        for (SettingView sv : mViewLists)
        {
            // Only the back key is offered to the front page; if its onBack returns true the key
            // is consumed, otherwise the base class handles it.
            if (keyCode == KeyEvent.KEYCODE_BACK && mFontView == sv.getView())
            {
                flag |= sv.onBack();
                break;
            }
        }
        return flag ? true : super.onKeyDown(keyCode, event);
    }
}
