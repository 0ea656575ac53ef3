/*
 * Offers a download when a launch intent points at one of a fixed set of app components. The
 * intent's URI is matched against a table of package ids. On a hit, a confirmation dialog's OK
 * button downloads that id's APK.
 */
package com.solrano.home.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.solrano.home.R;
import com.solrano.home.setting.bean.FolderAppInfo;
import com.solrano.home.view.PopupDialog;

public class DownloadUtil {
	/**
	 * Returns true only when the intent matched and the dialog was shown; an empty name is
	 * replaced by the table's title for that app.
	 */
	public static boolean displayDownload(final Context context, Intent intent, String name) {
		boolean result = false;
		final FolderAppInfo info = getDownloadUrl(intent);
		if (info != null) {
			if (TextUtils.isEmpty(name)) {
				name = info.title;
			}
			String msg = String.format(
					context.getString(R.string.download_tips), name);
			new PopupDialog(context)
					.setTitle(context.getString(R.string.warning))
					.setMsg(msg)
					.setOkButton(context.getString(R.string.ok),
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Utils.downloadFile(context, info.url, "");
								}
							})
					.setCancelButton(context.getString(R.string.cancel),
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
								}
							}).show();
			result = true;
		}
		return result;
	}
	private static FolderAppInfo getDownloadUrl(Intent actIntent) {
		if(actIntent != null){
			String str = actIntent.toUri(0);
			// names and urls are parallel arrays read at the same index, so both must keep the
			// same order and length.
			String [] names = {"360卫士","微信","百度浏览器","飞信","3D极速摩托","捕鱼达人2013","CS反恐精英-穿越火线",
					"雷霆战机2(完美版)","明珠三国","明珠轩辕","傲世奇侠OL","傲世天下OL"};
			String[] urls = {"com.qihoo360.mobilesafe","com.tencent.mm","com.baidu.browser.apps","cn.com.fetion","zy.g20130513145343","cn.koogame.SeaMinerGL","main.fm.cs.zh.zq",
					"a5game.leidian2_MM","com.pip.andsanguonew","shaft.android","sky.qixia.app","sky.aoshi.app"};
			for(int i =0;i<urls.length;i++){
				StringBuilder sb = new StringBuilder();
				sb.append("http://downloads.example/phone_upload/phone/khd/").append("android-home/apk/");
				// Each URL is the fixed base path plus the id and .apk.
				sb.append(urls[i]).append(".apk");
				

				String cond = "component="+urls[i];
				// Plain substring test on the URI, and the first match wins. An id that is a
				// prefix of another package, such as component=com.a.b inside
				// component=com.a.bc/.Main, also matches.
				if(str.contains(cond)){
					FolderAppInfo appInfo = new FolderAppInfo();
					appInfo.title = names[i];
					appInfo.url = sb.toString();
					return appInfo;
				}

			}
		}
		return null;
	}
}
