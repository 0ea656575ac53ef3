package com.solrano.home.setting;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrano.home.AnallApp;
import com.solrano.home.R;
import com.solrano.home.adapter.AppAdapter;
import com.solrano.home.db.LauncherModel;
import com.solrano.home.setting.view.SeekButton;
import com.talnotor.app.bean.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 选择应用。
 * <ul>
 * <li>单选：点击返回 ComponentName（extral_info）。</li>
 * <li>多选 + extral_batch_add：确定后返回组件名数组（return-data）。</li>
 * <li>多选 + extral_set_pwd：隐藏应用，勾选的应用 isVisible=1，确定时写入数据库；可设置隐藏应用密码。</li>
 * </ul>
 */
public class AppPickAct extends ViewPageAct {

	public static final String EXTRAL_TEXT = "extral_text";
	public static final String EXTRAL_MUTI = "extral_muti";
	public static final String EXTRAL_SET_PWD = "extral_set_pwd";
	public static final String EXTRAL_BATCH_ADD = "extral_batch_add";
	public static final String EXTRAL_INFO = "extral_info";
	public static final String RETURN_DATA = "return-data";

	private static final int REQUEST_CHECK_PWD = 1001;

	private boolean mMuti;
	private boolean mHideMode;
	private ArrayList<AppInfo> mApps = new ArrayList<AppInfo>();
	private Set<AppInfo> mChecked = new HashSet<AppInfo>();
	private PickAdapter mAdapter;
	private TextView mPwdText;
	private SeekButton mPwdBtn;
	private View mMainView;

	@Override
	protected void initData() {
		Intent intent = getIntent();
		String title = intent.getStringExtra(EXTRAL_TEXT);
		mTitleBar.setText(TextUtils.isEmpty(title) ? getString(R.string.choose_app) : title);
		mMuti = intent.getBooleanExtra(EXTRAL_MUTI, false);
		mHideMode = mMuti && intent.getBooleanExtra(EXTRAL_SET_PWD, false);

		LauncherModel model = AnallApp.getInstance().getModel();
		for (AppInfo app : model.getAppList().data) {
			if (mHideMode) {
				mApps.add(app);
				if (app.isVisible == 1) {
					mChecked.add(app);
				}
			} else if (app.isVisible != 1) {
				mApps.add(app);
			}
		}
		Collections.sort(mApps, new AppAdapter.AppCharComparator());

		mMainView = LayoutInflater.from(this).inflate(R.layout.act_pick_app_wp8, null);
		mMainView.findViewById(R.id.linear_bg).setBackgroundColor(mbgColorValue);
		View pwdLayout = mMainView.findViewById(R.id.layout_check);
		mPwdText = (TextView) mMainView.findViewById(R.id.set_item_about);
		mPwdBtn = (SeekButton) mMainView.findViewById(R.id.set_item_btn);
		if (mHideMode) {
			mPwdText.setTextColor(mTitleColorValue);
			mPwdBtn.setThemeColor(themeWallPaper != 0 ? 20 : 10);
			mPwdBtn.setFitColor(mThemeColor);
			mPwdBtn.setOnTouchOverListener(new SeekButton.OnTouchOverListener() {
				@Override
				public void onTouchOver(SeekButton view, boolean state) {
					// 打开时去设置密码，关闭时清除密码
					if (state) {
						startActivity(new Intent(AppPickAct.this, HiddenAppPwdAct.class));
					} else {
						mDeskSet.setHiddenAppPwd("");
						setPwdStatus(false);
					}
				}
			});
			setPwdStatus(!TextUtils.isEmpty(mDeskSet.getHiddenAppPwd()));
			if (!TextUtils.isEmpty(mDeskSet.getHiddenAppPwd())) {
				startActivityForResult(new Intent(this, HiddenAppPwdAct.class), REQUEST_CHECK_PWD);
			}
		} else {
			pwdLayout.setVisibility(View.GONE);
		}

		ListView list = (ListView) mMainView.findViewById(R.id.list);
		mAdapter = new PickAdapter();
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AppInfo app = mApps.get(position);
				if (mMuti) {
					if (!mChecked.remove(app)) {
						mChecked.add(app);
					}
					mAdapter.notifyDataSetChanged();
				} else {
					Intent data = new Intent();
					data.putExtra(EXTRAL_INFO, componentOf(app));
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
		addPage(getString(R.string.apps_name), mMainView);

		if (mMuti) {
			bottomContainer.setVisibility(View.VISIBLE);
			bottomContainer.removeAllViews();
			Button ok = new Button(this);
			ok.setText(R.string.ok);
			ok.setBackgroundResource(getSelectorButton());
			ok.setTextColor(getSelectorTextColor());
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl.setMargins(12, 6, 12, 6);
			bottomContainer.addView(ok, rl);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					complete();
				}
			});
		}
	}

	private static ComponentName componentOf(AppInfo app) {
		if (app.componentName != null) {
			return app.componentName;
		}
		return app.intent == null ? null : app.intent.getComponent();
	}

	private void setPwdStatus(boolean open) {
		mPwdText.setText(String.format(getString(R.string.hidden_app_pwd_status),
				getString(open ? R.string.open : R.string.close)));
		mPwdBtn.setState(open);
	}

	/**
	 * 多选确定：隐藏模式保存隐藏状态，批量添加返回组件名
	 */
	private void complete() {
		if (mHideMode) {
			LauncherModel model = AnallApp.getInstance().getModel();
			for (AppInfo app : mApps) {
				int visible = mChecked.contains(app) ? 1 : 0;
				if (app.isVisible != visible) {
					app.isVisible = visible;
					model.updateAppToDatabase(app);
				}
			}
			setResult(RESULT_OK, new Intent());
		} else {
			ArrayList<String> names = new ArrayList<String>();
			for (AppInfo app : mApps) {
				ComponentName cn = componentOf(app);
				if (mChecked.contains(app) && cn != null) {
					names.add(cn.flattenToString());
				}
			}
			Intent data = new Intent();
			data.putExtra(RETURN_DATA, names.toArray(new String[names.size()]));
			setResult(RESULT_OK, data);
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mHideMode) {
			setPwdStatus(!TextUtils.isEmpty(mDeskSet.getHiddenAppPwd()));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CHECK_PWD) {
			// 没有通过密码验证时不能修改隐藏应用
			if (resultCode != RESULT_OK || data == null
					|| !data.getBooleanExtra(HiddenAppPwdAct.EXTRAL_ENABLE, false)) {
				finish();
			}
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class PickAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mApps.size();
		}

		@Override
		public Object getItem(int position) {
			return mApps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(AppPickAct.this).inflate(R.layout.item_app_choose,
						parent, false);
			}
			AppInfo app = mApps.get(position);
			((ImageView) convertView.findViewById(R.id.iv_icon)).setImageBitmap(app.iconBitmap);
			TextView tv = (TextView) convertView.findViewById(R.id.tv_title);
			tv.setText(app.title);
			tv.setTextColor(mTitleColorValue);
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.item_check);
			cb.setVisibility(mMuti ? View.VISIBLE : View.GONE);
			cb.setChecked(mChecked.contains(app));
			return convertView;
		}
	}
}
