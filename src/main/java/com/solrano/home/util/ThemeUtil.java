/*
 * Helpers for themes. One turns a cached list of applied themes into a query string of file sizes,
 * key values and the user's lxt value. Another deletes that cache file. A third shows a count of
 * theme downloads as a clickable text that opens the download screen.
 */
package com.solrano.home.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.common.utils.UObjectIO;
import com.solrano.home.AnallApp;
import com.solrano.home.R;
import com.solrano.home.db.DBDownload;
import com.solrano.home.download.DownloadAct;
import com.solrano.home.setting.bean.ThemeInfo;
import com.solrano.login.utils.LoginHelper;

import java.io.File;
import java.util.List;

public class ThemeUtil {

	public static String getThemeApply() {
		// Stays empty when the cache file is missing or its list is empty.
		String params = "";
		final String savePath = CachePathUtil.getThemeApply();
		Object obj = UObjectIO.readObject(savePath);
		if (obj != null) {
			List<ThemeInfo> list = (List<ThemeInfo>) obj;
			if (list != null && list.size() > 0) {
				String fileSize = "";
				String keyValue = "";
				// Each value is followed by a comma, trailing one included; two themes with sizes
				// 10 and 20 give "10,20,".
				for (ThemeInfo themeInfo : list) {
					fileSize += themeInfo.fileSize + ",";
					keyValue += themeInfo.keyValue + ",";
				}
				String lxt = "";
				LoginHelper helper = new LoginHelper(AnallApp.getInstance());
				if (helper != null) {
					lxt = helper.getUserLxt();
				}
				params = "filesize=" + fileSize + "&tkeyvalue=" + keyValue
						+ "&lxt=" + lxt;
			}
		}

		return params;
	}

	public static void deleteThemeApply() {
		String savePath = CachePathUtil.getThemeApply();
		File file = new File(savePath);
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	public static int initDownloading(final Context context,
			LinearLayout linearLayout, int textColor) {

		// Clearing first keeps repeated calls from stacking text views.
		linearLayout.removeAllViews();
		DBDownload mDBDownload = DBDownload.getInstance();
		// The view is added only when this DBDownload count is positive; the count is returned
		// either way so the caller can react to zero.
		int count = mDBDownload.getFileCount(8, 1, false);
		if (count > 0) {
			TextView tView = new TextView(context);
			tView.setTextColor(textColor);
			tView.setText(context.getString(R.string.theme_loading) + "(" + count
					+ ")");
			tView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, DownloadAct.class);
					context.startActivity(intent);
				}
			});
			linearLayout.addView(tView);
		}
		return count;
	}
}
