package com.app.common.bll;

import android.content.Context;
import android.text.TextUtils;

import com.app.common.net.UHttp;
import com.app.common.utils.ULog;
import com.app.common.utils.UObjectIO;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * 发送请求并把 XML 应答解析进 {@link BllXmlPull}。
 * <p>
 * 参数: post 为表单串 (例如 "themeid=42"); 有分页时加 "p=页号&ps=每页条数", 有语言时加 "lang=.."。
 * 参数为空时发 GET, 否则发 POST。返回值不为 null: 取不到应答或应答解析失败时 mResult.mHaveNet 为 false。
 */
public class BllObject {

	/**
	 * 请求 url 并解析进 bll (就地填充)。
	 * 
	 * @param page 要请求的页, 第一页或不分页时为 null
	 * @return bll
	 */
	public static BllXmlPull Get(BllXmlPull bll, Context context, String url,
			String post, CPage page) {
		String body = buildParams(bll, post, page);
		try {
			byte[] data = TextUtils.isEmpty(body) ? UHttp.get(context, url)
					: UHttp.post(context, url, body);
			bll.mResult.mHaveNet = true;
			parse(bll, data);
		} catch (IOException e) {
			ULog.w("BllObject request failed: " + url, e);
			bll.mResult.mHaveNet = false;
		}
		return bll;
	}

	/**
	 * 带缓存的请求。缓存只用于第一页 (page 为 null)。
	 * 
	 * @param cachePath 缓存文件
	 * @param useCache 为 true 时先读缓存, 读到就直接返回缓存的对象
	 * @param saveCache 为 true 时把取到的结果写入缓存
	 * @return 缓存的对象或 bll
	 */
	public static BllXmlPull Get(BllXmlPull bll, Context context, String url,
			String post, CPage page, String cachePath, boolean useCache,
			boolean saveCache) {
		boolean firstPage = page == null && !TextUtils.isEmpty(cachePath);
		if (firstPage && useCache) {
			Object cache = UObjectIO.readObject(cachePath);
			if (cache != null && cache.getClass() == bll.getClass()) {
				return (BllXmlPull) cache;
			}
		}
		Get(bll, context, url, post, page);
		if (firstPage && saveCache && bll.mResult.mHaveNet && !bll.isEmpty()) {
			UObjectIO.saveObject(bll, cachePath);
		}
		return bll;
	}

	/**
	 * 上传文件 (multipart/form-data): params 的每一对为一个字段, 第 i 个文件为字段 "file" + i。
	 * 
	 * @return bll
	 */
	public static BllXmlPull PostFiles(BllXmlPull bll, Context context,
			String url, String params, String[] files,
			UHttp.OnPostedListener listener) {
		String body = buildParams(bll, params, null);
		try {
			byte[] data = UHttp.postFiles(context, url, body, files, listener);
			bll.mResult.mHaveNet = true;
			parse(bll, data);
		} catch (IOException e) {
			ULog.w("BllObject upload failed: " + url, e);
			bll.mResult.mHaveNet = false;
		}
		return bll;
	}

	private static String buildParams(BllXmlPull bll, String post, CPage page) {
		StringBuilder sb = new StringBuilder(post == null ? "" : post);
		if (page != null) {
			append(sb, "p=" + page.getP());
			append(sb, "ps=" + page.getPs());
		}
		if (!TextUtils.isEmpty(bll.mLanguage)) {
			append(sb, "lang=" + UHttp.UrlEncode(bll.mLanguage));
		}
		return sb.toString();
	}

	private static void append(StringBuilder sb, String pair) {
		if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '&') {
			sb.append('&');
		}
		sb.append(pair);
	}

	private static void parse(BllXmlPull bll, byte[] data) {
		if (data == null || data.length == 0) {
			return;
		}
		try {
			bll.parse(new ByteArrayInputStream(data));
		} catch (Exception e) {
			ULog.w("BllObject parse failed: " + bll.getClass().getName(), e);
			bll.mResult.mHaveNet = false;
		}
	}
}
