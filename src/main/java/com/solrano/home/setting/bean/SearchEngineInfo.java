/*
 * Serializable holder for a search engine's name, search address and image address, set and read
 * through plain accessors with no checks.
 */
package com.solrano.home.setting.bean;

import java.io.Serializable;

/**
 * 搜索引擎: 服务器 EngineList 的 engine 元素。搜索地址后接关键字即为搜索请求。
 */
public class SearchEngineInfo implements Serializable {

	private static final long serialVersionUID = 6934512270147715301L;

	private String mName;
	private String mUrl;
	private String mImgUrl;

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getImgUrl() {
		return mImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		mImgUrl = imgUrl;
	}
}
