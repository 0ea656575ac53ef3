/*
 * Serializable wallpaper record whose identity is the original-image address alone. equals and
 * hashCode use only mActUrl, so equal objects may differ in every other field, and two records
 * with null addresses are equal.
 */
package com.solrano.home.setting.bean;

import java.io.Serializable;

/**
 * 壁纸 (锁屏壁纸) 信息: 服务器 PicList 的 pic 元素, 或主题附带的壁纸。两个对象的原图地址相同即为同一张。
 */
public class PaperInfo implements Serializable {

	private static final long serialVersionUID = 4362513846519532651L;

	private int mRid;
	private String mTitle;
	private int mHot;
	/** 预览图地址 */
	private String mPreUrl;
	/** 原图地址 */
	private String mActUrl;
	/** 下载统计地址 */
	public String statistics;

	public int getRid() {
		return mRid;
	}

	public void setRid(int rid) {
		mRid = rid;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public int getHot() {
		return mHot;
	}

	public void setHot(int hot) {
		mHot = hot;
	}

	public String getPreUrl() {
		return mPreUrl;
	}

	public void setPreUrl(String preUrl) {
		mPreUrl = preUrl;
	}

	public String getActUrl() {
		return mActUrl;
	}

	public void setActUrl(String actUrl) {
		mActUrl = actUrl;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof PaperInfo)) {
			return false;
		}
		String other = ((PaperInfo) o).mActUrl;
		// Null-safe comparison: a null address equals only another null address.
		return mActUrl == null ? other == null : mActUrl.equals(other);
	}

	@Override
	public int hashCode() {
		return mActUrl == null ? 0 : mActUrl.hashCode();
	}
}
