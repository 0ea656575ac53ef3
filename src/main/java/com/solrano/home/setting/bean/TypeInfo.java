/*
 * Serializable wallpaper category holding an id, a name, a picture count and a category image
 * address, all set and read through plain accessors with no validation.
 */
package com.solrano.home.setting.bean;

import java.io.Serializable;

/**
 * 壁纸分类: 服务器 PicClass 的 picclass 元素。
 */
public class TypeInfo implements Serializable {

	private static final long serialVersionUID = -2284756103338274611L;

	private int mClassid;
	private String mClassname;
	/** 分类里的壁纸数 */
	private int mNums;
	/** 分类图地址 */
	private String mImgurl;

	public int getClassid() {
		return mClassid;
	}

	public void setClassid(int classid) {
		mClassid = classid;
	}

	public String getClassname() {
		return mClassname;
	}

	public void setClassname(String classname) {
		mClassname = classname;
	}

	public int getNums() {
		return mNums;
	}

	public void setNums(int nums) {
		mNums = nums;
	}

	public String getImgurl() {
		return mImgurl;
	}

	public void setImgurl(String imgurl) {
		mImgurl = imgurl;
	}
}
