/*
 * The content comes from the shared param on AnallApp, not from the intent: a ThemeHelper.Theme is
 * turned into its saved bitmap, while a Bitmap is shown as it is. The view is set only when a
 * bitmap was found, onDestroy recycles that bitmap whatever its source, and touch events are
 * forwarded to the detail view.
 */
package com.solrano.home.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.app.common.utils.ViewHelper;
import com.solrano.home.AnallApp;
import com.solrano.home.NoSearchAct;
import com.solrano.home.db.ThemeHelper;
import com.solrano.home.view.ThemeShotDetailView;

/**
 * Shows a theme preview or a passed bitmap in a full screen view.
 */
public class ThemeShotDetailAct extends NoSearchAct
{
    
    /**
     * Height extra for the detail view in pixels; it defaults to the full screen height.
     */
    public static final String EXTRAL_HEIGHT = "extral_height";
    
    private ThemeShotDetailView mDetailView;
    private Bitmap mBitmap;
    private ThemeHelper.Theme mTheme;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        int view_height = getIntent().getIntExtra(
                ThemeShotDetailAct.EXTRAL_HEIGHT,
                getResources().getDisplayMetrics().heightPixels);
        
        Object obj = AnallApp.getInstance().getParam();
        if (obj instanceof ThemeHelper.Theme)
        {
            this.mTheme = (ThemeHelper.Theme)obj;
            this.mBitmap = ThemeHelper.getSaveBitmap(this, this.mTheme,
                    1, true);
        }
        else if (obj instanceof Bitmap)
        {
            this.mBitmap = (Bitmap)obj;
        }
        
        // With no bitmap, from a param of another type or a null load result, no content view is
        // set.
        if (mBitmap != null)
        {
            mDetailView = new ThemeShotDetailView(this, mBitmap, view_height);
            
            FrameLayout fl = new FrameLayout(this);
            fl.setLayoutParams(ViewHelper.getFLParam(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, Gravity.CENTER));
            fl.addView(mDetailView, ViewHelper.getFLParam(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                    Gravity.CENTER));
            
            setContentView(fl);
            
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The activity owns the bitmap: one passed in through the app param is recycled too, so
        // the sender must not draw it after this screen closes.
        if (mBitmap != null && !mBitmap.isRecycled())
        {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (mDetailView != null)
        {
            // The detail view gets every touch first; the returned value still comes from the base
            // class.
            mDetailView.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
    
}
