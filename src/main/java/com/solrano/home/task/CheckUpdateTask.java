/*
 * Runs the update check in three steps. onPreExecute shows a "checking" toast for manual checks.
 * doInBackground fetches and parses the reply into BllCheckUpdate. onPostExecute, on the main
 * thread, walks a chain of early returns: no reply, no newer version, a version already dismissed,
 * or no live Activity (which gets only a toast). Only when all of these pass does it show the
 * update dialog.
 */
package com.solrano.home.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.app.common.net.UHttp;
import com.app.common.task.BaseTask;
import com.app.common.utils.UMessage;
import com.solrano.home.R;
import com.solrano.home.cfg.DeskSetting;
import com.solrano.home.util.UrlPath;

/**
 * 检查更新 (market/AppCheck.aspx)。取到应答后记下最新版本号 (DeskSetting.setVersion, "new" 标记用) 与检查时间
 * (DeskSetting.setLastNetCheck, 桌面每 24 小时检查一次)。有新版本时提示下载; 自动检查时, 用户取消过的版本
 * (DeskSetting.setHitVersion) 不再提示。手动检查时提示检查中、已是最新版本或检查失败。
 */
public class CheckUpdateTask extends BaseTask {

	private int mSoftId;
	private boolean mManual;
	private BllCheckUpdate mBll;

	/**
	 * @param softId 软件编号
	 * @param manual 用户手动检查 (更多页的"检查更新")
	 */
	public CheckUpdateTask(Context context, int softId, boolean manual) {
		super(context);
		mSoftId = softId;
		mManual = manual;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mManual) {
			UMessage.show(mContext, R.string.checking);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		mBll = (BllCheckUpdate) BllObject.Get(new BllCheckUpdate(), mContext,
				UrlPath.CHECK_VS_URL, "softid=" + mSoftId, null);
		return super.doInBackground(params);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A usable reply needs a network response, result code 1 and a nonzero vscode.
		if (!mBll.mResult.mHaveNet || mBll.mResult.mResultCode != 1 || mBll.isEmpty()) {
			if (mManual) {
				UMessage.show(mContext, R.string.update_error);
			}
			return;
		}
		final DeskSetting setting = new DeskSetting(mContext);
		// Check time and server version are saved before comparing, so they are recorded even when
		// no update is offered.
		setting.setLastNetCheck(System.currentTimeMillis());
		setting.setVersion(mBll.mVsCode);
		// Stays 0 if the package lookup fails, so then any positive server code counts as newer.
		// E.g. server 15 and installed 12 prompt; server 12 and installed 12 report latest.
		int current = 0;
		try {
			current = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
		}
		if (mBll.mVsCode <= current) {
			if (mManual) {
				UMessage.show(mContext, R.string.latest_version);
			}
			return;
		}
		// Only automatic checks skip a dismissed version; a manual check shows it again.
		if (!mManual && setting.getHitVersion() == mBll.mVsCode) {
			return;
		}
		// A dialog needs a running Activity; otherwise only a toast with the version name is
		// shown.
		if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
			UMessage.show(mContext, mContext.getString(R.string.new_versions, mBll.mVsName));
			return;
		}
		new AlertDialog.Builder(mContext)
				.setTitle(mContext.getString(R.string.new_versions, mBll.mVsName))
				.setMessage(mBll.mInfo)
				.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// The download URL goes through UHttp.rewriteUrl and is opened with
							// ACTION_VIEW; if no app handles it, the error toast is shown.
							mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
									UHttp.rewriteUrl(mContext, mBll.mDownUrl))));
						} catch (ActivityNotFoundException e) {
							UMessage.show(mContext, R.string.update_error);
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 自动检查不再提示这个版本
						setting.setHitVersion(mBll.mVsCode);
					}
				}).show();
	}

	/**
	 * AppCheck.aspx 的应答: {@code <soft><vscode/><vsname/><downurl/><info/></soft>}。
	 */
	static class BllCheckUpdate extends BllXmlPull {
		private static final long serialVersionUID = -3102760826914315327L;
		int mVsCode;
		String mVsName = "";
		String mDownUrl = "";
		String mInfo = "";

		@Override
		public boolean isEmpty() {
			// A missing or zero vscode counts as empty.
			return mVsCode == 0;
		}

		@Override
		protected void startTag(String tag) throws Exception {
			if ("vscode".equals(tag)) {
				mVsCode = getTextInt();
			} else if ("vsname".equals(tag)) {
				mVsName = getText();
			} else if ("downurl".equals(tag)) {
				mDownUrl = getText();
			} else if ("info".equals(tag)) {
				mInfo = getText();
			} else {
				super.startTag(tag);
			}
		}
	}
}
