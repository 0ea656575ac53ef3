/*
 * Shows the signed-in user's sharing summary: the nickname with the user id, download and use
 * totals, and counts of passed, in-audit and rejected shared themes. onCreate sends users whose id
 * is below 1 to the login screen and closes. Otherwise it picks colors from the theme paper
 * setting, builds the views and fills them with zero placeholders. onResume then fetches the real
 * numbers with ThemeUserTask while mReload is true, and mReload stays true until a response
 * carrying user info arrives. The three counts are also joined into mCounts and passed, with the
 * tapped page index, to MyShareThemeAct.
 */
package com.solrano.home.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.common.task.BaseTask;
import com.example.aboutwp8.MainActivity;
import com.solrano.home.NoSearchAct;
import com.solrano.home.R;
import com.solrano.home.bll.ThemeUserBll;
import com.solrano.home.setting.bean.ThemeUserInfo;
import com.solrano.home.task.ThemeUserTask;
import com.solrano.home.util.BitmapCache;
import com.solrano.login.LoginAct;
import com.solrano.login.utils.LoginHelper;

/**
 * 我的共享界面
 */
public class MyShareAct extends NoSearchAct {

	private TextView mTvNick;
	private TextView mTvDownloadTimes;
	private TextView mTvUseTimes;
	private TextView mTvPass, mTvCheck, mTvNotpass;
	private TextView mTvPassTitle, mTvCheckTitle, mTvNotpassTitle;

	private LoginHelper mHelper;
	private TextView mTvSearch;
	/**
	 * 是否需要重新加载用户分享的数据
	 */
	private boolean mReload;
	/**
	 * Pass, audit and not-pass counts joined by commas, e.g. "5,2,1"; it stays empty until a load
	 * succeeds, and MyShareThemeAct then shows zeros.
	 */
	private String mCounts;

	/**
	 * Background and text colors are chosen in onCreate before initView reads them; theme paper
	 * values other than 0, 1 and 2 leave both at 0.
	 */
	private int mbgColorValue;
	private int mTitleColorValue;
	private LinearLayout mRootView;
	private TextView mTvTitle;
	private int mThemePaper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The reported result stays cancelled, since nothing in this class sets another.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.act_my_share);
		mHelper = new LoginHelper(this);
		// An id below 1 means nobody is logged in; the activity finishes right after starting the
		// login screen, so initView and initData never run.
		if (mHelper.getUserid() < 1) {
			Intent i = new Intent(this, LoginAct.class);
			startActivity(i);
			finish();
		} else {
			mThemePaper = mDeskSet.getThemePaper();
			/**
			 * 黑色背景
			 */
			if (mThemePaper == 1) {
				mTitleColorValue = Color.WHITE;
				mbgColorValue = Color.BLACK;
			} else if (mThemePaper == 2) {
				mTitleColorValue = Color.WHITE;
				mbgColorValue = Color.BLACK;
			} else if (mThemePaper == 0) {
				mTitleColorValue = Color.BLACK;
				mbgColorValue = Color.WHITE;
			}
			initView();
			initData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes login state each time the screen comes back, for example after the login
		// screen started by the search button, before the reload check.
		mHelper.initLogin();
		// mReload is set in initData and cleared only by a load that returns user info, so a
		// failed or empty response is retried on the next resume.
		if (mReload) {
			loadData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the drawables cached under the "MyShareAct" key used in initView.
		BitmapCache.destoryOneActivity("MyShareAct");
	}

	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The number and the title of each status open the same page: 0 for passed, 1 for in
			// audit, 2 for not passed; any other id falls back to 0.
			int whichPage = 0;
			switch (v.getId()) {
			case R.id.tv_pass_title:
			case R.id.tv_pass:
				whichPage = 0;
				break;

			case R.id.tv_check_title:
			case R.id.tv_check:
				whichPage = 1;
				break;

			case R.id.tv_notpass_title:
			case R.id.tv_notpass:
				whichPage = 2;
				break;
			}
			Intent intent = new Intent(MyShareAct.this, MyShareThemeAct.class);
			intent.putExtra(MyShareThemeAct.EXTRA_WHICH_PAGE, whichPage);
			// The counts string may still be empty if no load has succeeded yet.
			intent.putExtra(MyShareThemeAct.EXTRA_COUNTS, mCounts);
			startActivity(intent);
		}
	};

	private void initView() {
		mRootView = (LinearLayout) findViewById(R.id.ll_root);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvNick = (TextView) findViewById(R.id.tv_nick);
		mTvDownloadTimes = (TextView) findViewById(R.id.tv_download_times);
		mTvUseTimes = (TextView) findViewById(R.id.tv_use_times);

		mTvPass = (TextView) findViewById(R.id.tv_pass);
		mTvCheck = (TextView) findViewById(R.id.tv_check);
		mTvNotpass = (TextView) findViewById(R.id.tv_notpass);
		mTvSearch = (TextView) findViewById(R.id.btn_search_text);
		
		mTvPassTitle = (TextView) findViewById(R.id.tv_pass_title);
		mTvCheckTitle = (TextView) findViewById(R.id.tv_check_title);
		mTvNotpassTitle = (TextView) findViewById(R.id.tv_notpass_title);

		LinearLayout llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
		/**
		 * 设置背景
		 */
		mRootView.setBackgroundColor(mbgColorValue);
		mTvTitle.setTextColor(mTitleColorValue);
		mTvNick.setTextColor(mTitleColorValue);
		mTvSearch.setTextColor(mTitleColorValue);
		mTvDownloadTimes.setTextColor(mTitleColorValue);
		mTvUseTimes.setTextColor(mTitleColorValue);
		mTvPass.setTextColor(Color.CYAN);
		mTvCheck.setTextColor(Color.CYAN);
		mTvNotpass.setTextColor(Color.RED);
		// Any non-zero theme paper gets the dark bottom bar and the _w icon, and paper 0 gets the
		// light bar and the _b icon; the icon is 48 by 48 and cached under this activity's key.
		if (mThemePaper != 0) {
			llBottom.setBackgroundColor(Color.parseColor("#313131"));
			mTvSearch.setCompoundDrawables(
					null,
					BitmapCache.getDrawable(this,
							"MyShareAct",
							R.drawable.re_person_w, 48, 48, 0), null, null);
		} else {
			llBottom.setBackgroundColor(Color.parseColor("#dddddd"));
			mTvSearch.setCompoundDrawables(
					null,
					BitmapCache.getDrawable(this,
							"MyShareAct",
							R.drawable.re_person_b, 48, 48, 0), null, null);
		}
		mTvPass.setOnClickListener(mListener);
		mTvCheck.setOnClickListener(mListener);
		mTvNotpass.setOnClickListener(mListener);

		mTvPassTitle.setOnClickListener(mListener);
		mTvCheckTitle.setOnClickListener(mListener);
		mTvNotpassTitle.setOnClickListener(mListener);

		mTvSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked at tap time rather than once, so the target screen follows the login
				// state refreshed in onResume.
				if (mHelper.getUserid() < 1) {
					startActivity(new Intent(MyShareAct.this, LoginAct.class));
				} else {
					startActivity(new Intent(MyShareAct.this,
							MainActivity.class));
				}
			}
		});
	}

	private void initData() {
		mReload = true;
		mCounts = "";
		// Shows the nickname followed by the user id in parentheses, e.g. "Tom(42)"; the counters
		// read "0" until loadData fills them.
		mTvNick.setText(new StringBuilder(String.valueOf(mHelper.getNick())).append("(")
				.append(mHelper.getUserid()).append(")").toString());
		mTvDownloadTimes.setText("0");
		mTvUseTimes.setText("0");
		mTvPass.setText("0");
		mTvCheck.setText("0");
		mTvNotpass.setText("0");
	}

	private void loadData() {
		// Sends the user's lxt value to the theme user service; the result comes back in onTaskEnd
		// as a ThemeUserBll in msg.obj.
		new ThemeUserTask(this,
				"http://client.example/wp8/ThemeUser.aspx",
				"lxt=" + mHelper.getUserLxt())
				.setTaskListener(new BaseTask.TaskListener() {

					@Override
					public void onTaskStart(int taskId, boolean reload) {
					}

					@Override
					public void onTaskEnd(int taskId, boolean reload, Message msg) {
						// A null result, an empty bll or missing user info leaves the placeholders
						// in place and keeps mReload true.
						ThemeUserBll bll = (ThemeUserBll) msg.obj;

						if (bll != null) {
							if (!bll.isEmpty()) {
								ThemeUserInfo info = bll.getUserInfo();
								if (info != null) {
									mReload = false;
									// The order must stay pass, audit, not-pass, because
									// MyShareThemeAct reads this string by position.
									mCounts = new StringBuilder().append(info.getPass())
											.append(",").append(info.getAudit()).append(",")
											.append(info.getNotPass()).toString();
									mTvNick.setText(new StringBuilder(
											String.valueOf(mHelper.getNick())).append("(")
											.append(mHelper.getUserid())
											.append(")").toString());
									mTvDownloadTimes.setText(""
											+ info.getDownCount());
									mTvUseTimes.setText("" + info.getUseCount());
									mTvPass.setText("" + info.getPass());
									mTvCheck.setText("" + info.getAudit());
									mTvNotpass.setText("" + info.getNotPass());
								}
							}
						}
					}
				}).exec();
	}
}
