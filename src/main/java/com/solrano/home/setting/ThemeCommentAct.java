/*
 * Screen for rating a theme with one to five stars and writing a comment, then sending both to the
 * theme reply endpoint. onCreate reads the theme paper setting to pick text and background
 * colours, initView applies them and wires the buttons, and initData fills the theme id and title
 * from the intent. Star taps go through setStar, which keeps the rating in mStar and redraws the
 * five images. Confirm checks login, rating and text in that order before addRly sends the
 * request. Every drawable is fetched from BitmapCache under the "ThemeCommentAct" key, and
 * onDestroy passes that same key back to the cache.
 */
package com.solrano.home.setting;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.common.task.BaseTask;
import com.app.common.utils.UMessage;
import com.solrano.home.NoSearchAct;
import com.solrano.home.R;
import com.solrano.home.bll.ThemeRlyAddBll;
import com.solrano.home.task.ThemeRlyAddTask;
import com.solrano.home.util.BitmapCache;
import com.solrano.home.util.ThemeUtil;
import com.solrano.home.util.Utils;
import com.solrano.login.LoginAct;
import com.solrano.login.utils.LoginHelper;

public class ThemeCommentAct extends NoSearchAct
{
    /**
     * Intent extra keys read by initData; a missing id becomes 0 and a missing or empty title
     * becomes an empty string.
     */
    public static final String EXTRA_THEME_TITLE = "theme_title";
    public static final String EXTRA_THEME_ID = "theme_id";
    
    private LoginHelper mHelper;
    /**
     * Current rating, 0 until a star is tapped; confirm refuses to post while it is below 1, and
     * onResume redraws the stars from it.
     */
    private int mStar;
    private int mThemeId;
    private LinearLayout mRootView;
    private TextView mTvTitle;
    private TextView mTvThemeTitle;
    private TextView mTvScoring;
    private TextView mTvWrite;
    private ImageView mIvStar1;
    private ImageView mIvStar2;
    private ImageView mIvStar3;
    private ImageView mIvStar4;
    private ImageView mIvStar5;
    private EditText mEtWrite;
    private TextView mTvConfirm;
    private TextView mTvCancel;
    /**
     * Theme paper value copied from the desk settings in onCreate; 0 selects the light button
     * images and bottom bar, any other value the dark ones.
     */
    private int mThemePaper;
    private int mTitleColorValue;
    private int mbgColorValue;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Callers get RESULT_CANCELED unless a later setResult replaces it, including when the
        // user backs out with the cancel button.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.act_theme_comment);
        mHelper = new LoginHelper(ThemeCommentAct.this);
        mThemePaper = mDeskSet.getThemePaper();
        
        // Colours are packed ARGB ints: -1 is opaque white and -16777216 opaque black. Papers 1
        // and 2 give white text on black, paper 0 black text on white, and any other value leaves
        // both fields at 0, fully transparent.
        if (mThemePaper == 1)
        {
            mTitleColorValue = -1;
            mbgColorValue = -16777216;
        }
        else if (mThemePaper == 2)
        {
            mTitleColorValue = -1;
            mbgColorValue = -16777216;
        }
        else if (mThemePaper == 0)
        {
            mTitleColorValue = -16777216;
            mbgColorValue = -1;
        }
        
        // initView must run after the colour choice above, since it reads both colour fields, and
        // before initData, which writes into the title view that initView looks up.
        initView();
        initData();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // The helper is re-initialised on every resume, which includes coming back from LoginAct
        // when the confirm button opened it.
        mHelper.initLogin();
        // initBitmap resets all stars to the unselected image, so setStar must follow it to redraw
        // the saved rating; with mStar 3, stars one to three are filled again.
        initBitmap();
        setStar(mStar);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        BitmapCache.destoryOneActivity("ThemeCommentAct");
    }
    
    /**
     * function:initView
     */
    private void initView()
    {
        mRootView = (LinearLayout)findViewById(R.id.ll_root);
        mTvTitle = (TextView)findViewById(R.id.tv_title);
        mTvThemeTitle = (TextView)findViewById(R.id.tv_theme_title);
        mTvScoring = (TextView)findViewById(R.id.tv_scoring);
        mTvWrite = (TextView)findViewById(R.id.tv_write);
        mIvStar1 = (ImageView)findViewById(R.id.iv_star1);
        mIvStar2 = (ImageView)findViewById(R.id.iv_star2);
        mIvStar3 = (ImageView)findViewById(R.id.iv_star3);
        mIvStar4 = (ImageView)findViewById(R.id.iv_star4);
        mIvStar5 = (ImageView)findViewById(R.id.iv_star5);
        mEtWrite = (EditText)findViewById(R.id.et_write);
        mTvConfirm = (TextView)findViewById(R.id.btn_confirm_text);
        mTvCancel = (TextView)findViewById(R.id.btn_cancel_text);
        LinearLayout llBottom = (LinearLayout)findViewById(R.id.ll_bottom);
        
        mRootView.setBackgroundColor(mbgColorValue);
        mRootView.setFocusable(true);
        mRootView.setFocusableInTouchMode(true);
        mTvTitle.setTextColor(mTitleColorValue);
        mTvThemeTitle.setTextColor(mTitleColorValue);
        mTvScoring.setTextColor(mTitleColorValue);
        mTvWrite.setTextColor(mTitleColorValue);
        mTvConfirm.setTextColor(mTitleColorValue);
        mTvCancel.setTextColor(mTitleColorValue);
        
        // Paper 0 uses the light bottom bar with the _b button images; every other paper value,
        // including ones that left the colours at 0, uses the dark bar with the _w images.
        // initBitmap repeats the same choice on resume.
        if (mThemePaper == 0)
        {
            llBottom.setBackgroundColor(Color.parseColor("#dddddd"));
            mTvConfirm.setCompoundDrawables(null, BitmapCache.getDrawable(this, "ThemeCommentAct", R.drawable.confirm_btn_b,48,48,0),
                    null, null);
            mTvCancel.setCompoundDrawables(null, BitmapCache.getDrawable(this, "ThemeCommentAct", R.drawable.cancel_btn_b,48,48,0),
                    null, null);
        }
        else
        {
            llBottom.setBackgroundColor(Color.parseColor("#313131"));
            mTvConfirm.setCompoundDrawables(null, BitmapCache.getDrawable(this, "ThemeCommentAct", R.drawable.confirm_btn_w,48,48,0),
                    null, null);
            mTvCancel.setCompoundDrawables(null, BitmapCache.getDrawable(this, "ThemeCommentAct", R.drawable.cancel_btn_w,48,48,0),
                    null, null);
        }
        
        // Only a black background gets a plain white edit box; white and unset (0) backgrounds use
        // the edit_text_bg_black drawable.
        if (mbgColorValue == -16777216)
        {
            mEtWrite.setBackgroundColor(Color.parseColor("#ffffff"));
            
        }
        else
        {
            mEtWrite.setBackgroundResource(R.drawable.edit_text_bg_black);
        }
        initStar();
        // 确定按钮
        mTvConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String text = mEtWrite.getText().toString();
                // Checks run in order: a user id below 1 opens LoginAct and nothing is sent; then
                // a rating of 0 and then empty text each show a prompt. Only when all three pass
                // is the request sent.
                if (mHelper.getUserid() < 1)
                {
                    startActivity(new Intent(ThemeCommentAct.this, LoginAct.class));
                }
                else if (mStar < 1)
                {
                    UMessage.showTask(ThemeCommentAct.this, getString(R.string.please_theme_score));
                }
                else if (TextUtils.isEmpty(text))
                {
                    UMessage.showTask(ThemeCommentAct.this, getString(R.string.please_input_content));
                }
                else
                {
                    addRly(text);
                    
                }
                
            }
        });
        // 取消按钮
        mTvCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // 点击星星
        mIvStar1.setOnClickListener(mStarListener);
        mIvStar2.setOnClickListener(mStarListener);
        mIvStar3.setOnClickListener(mStarListener);
        mIvStar4.setOnClickListener(mStarListener);
        mIvStar5.setOnClickListener(mStarListener);
    }
    
    /**
     * function:initData
     */
    private void initData()
    {
        Intent intent = getIntent();
        // A missing id defaults to 0 and is then sent as themeid=0.
        mThemeId = intent.getIntExtra(ThemeCommentAct.EXTRA_THEME_ID, 0);
        String title = intent.getStringExtra(ThemeCommentAct.EXTRA_THEME_TITLE);
        // A null or empty title is replaced so the formatted heading never shows the word null.
        if (TextUtils.isEmpty(title))
        {
            title = "";
        }
        mTvThemeTitle.setText(String.format(getString(R.string.comment_theme), title));
    }
    
    /**
     * function:星星点击事件
     */
    private View.OnClickListener mStarListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Maps each star view to its position 1 to 5; ids not listed leave the rating
            // unchanged.
            switch (v.getId())
            {
                case R.id.iv_star1:
                    setStar(1);
                    break;
                case R.id.iv_star2:
                    setStar(2);
                    break;
                case R.id.iv_star3:
                    setStar(3);
                    break;
                case R.id.iv_star4:
                    setStar(4);
                    break;
                case R.id.iv_star5:
                    setStar(5);
                    break;
                
                default:
                    break;
            }
        }
    };
    
    /**
     * function:设置星星
     */
    private void setStar(int star)
    {
        // The selected image is fetched once and shared by every selected star.
        BitmapDrawable d = BitmapCache.getDrawable(this, "ThemeCommentAct", R.drawable.h_star_01,16,16,0);
        mStar = star;
        // All five are reset first so lowering the rating clears the higher stars; going from 4
        // down to 2, stars three and four return to the unselected image.
        initStar();
        // A rating of 0 skips the loop and leaves all stars unselected; values above 5 fill all
        // five, since the extra positions fall into the default branch.
        for (int i = 1; i <= star; i++)
        {
            switch (i)
            {
                case 1:
                    mIvStar1.setImageDrawable(d);
                    break;
                case 2:
                    mIvStar2.setImageDrawable(d);
                    break;
                case 3:
                    mIvStar3.setImageDrawable(d);
                    break;
                case 4:
                    mIvStar4.setImageDrawable(d);
                    break;
                case 5:
                    mIvStar5.setImageDrawable(d);
                    break;
                
                default:
                    break;
            }
        }
    }
    
    /**
     * function:增加回复
     */
    private void addRly(String content)
    {
        // The query is the theme-apply prefix plus the reply fields, joined by "&" when the prefix
        // is non-empty; with prefix a=1, theme 7 and 4 stars it becomes
        // a=1&lxt=...&themeid=7&star=4&content=... Only the comment text is URL-encoded.
        String option = ThemeUtil.getThemeApply();
        if (option != "")
        {
            option += "&";
        }
        option += "lxt=" + mHelper.getUserLxt() + "&themeid=" + mThemeId + "&star=" + mStar + "&content="
                + Utils.encodeUrl(content);
        // The endpoint and option string go to ThemeRlyAddTask; its parsed result comes back in
        // onTaskEnd as msg.obj.
        new ThemeRlyAddTask(this, "http://api.launcher.example/wp8/ThemeRlyAdd.aspx", option).setTaskListener(
                new BaseTask.TaskListener()
                {
                    
                    @Override
                    public void onTaskStart(int task, boolean isMain)
                    {
                    }
                    
                    @Override
                    public void onTaskEnd(int task, boolean isMain, Message msg)
                    {
                        ThemeRlyAddBll result = (ThemeRlyAddBll)msg.obj;
                        // A null or empty result shows the generic failure text; otherwise the
                        // server's own message is shown, and the screen closes only when the
                        // result code is 1, so any other code keeps the text in place for another
                        // try.
                        if (result == null || result.isEmpty())
                        {
                            UMessage.showTask(ThemeCommentAct.this, getString(R.string.theme_comment_fail));
                        }
                        else
                        {
                            UMessage.showTask(ThemeCommentAct.this, result.result);
                            if (result.mResult.mResultCode == 1)
                            {
                                finish();
                            }
                        }
                    }
                }).exec();
        
    }
    
    /**
     * function:初始化星星图片
     */
    private void initStar()
    {
        // Unselected image shared by all five stars; setStar calls this before filling the chosen
        // ones.
        BitmapDrawable d = BitmapCache.getDrawable(this, "ThemeCommentAct", R.drawable.h_star_02,16,16,0);
        mIvStar1.setImageDrawable(d);
        mIvStar2.setImageDrawable(d);
        mIvStar3.setImageDrawable(d);
        mIvStar4.setImageDrawable(d);
        mIvStar5.setImageDrawable(d);
    }
    
    /**
     * function:加载图片
     */
    private void initBitmap()
    {
        // Re-fetches the star and button images on resume using the same paper rule as initView;
        // it leaves the stars unselected, so onResume follows it with setStar.
        initStar();
        if (mThemePaper == 0)
        {
            mTvConfirm.setCompoundDrawables(null, BitmapCache.getDrawable(this, "ThemeCommentAct", R.drawable.confirm_btn_b,48,48,0),
                    null, null);
            mTvCancel.setCompoundDrawables(null, BitmapCache.getDrawable(this, "ThemeCommentAct", R.drawable.cancel_btn_b,48,48,0),
                    null, null);
        }
        else
        {
            mTvConfirm.setCompoundDrawables(null, BitmapCache.getDrawable(this, "ThemeCommentAct", R.drawable.confirm_btn_w,48,48,0),
                    null, null);
            mTvCancel.setCompoundDrawables(null, BitmapCache.getDrawable(this, "ThemeCommentAct", R.drawable.cancel_btn_w,48,48,0),
                    null, null);
        }
        
    }
    
}
