/*
 * Serializable holder for an online tile category's id and name, set and read through plain
 * accessors with no validation.
 */
package com.solrano.home.setting.bean;

import java.io.Serializable;

/**
 * 在线磁贴的分类: 服务器 CellClass 的 class 元素。
 */
public class CellClassInfo implements Serializable {

	private static final long serialVersionUID = -5023176388713940235L;

	private int mClassId;
	private String mClassName;

	public int getClassId() {
		return mClassId;
	}

	public void setClassId(int classId) {
		mClassId = classId;
	}

	public String getClassName() {
		return mClassName;
	}

	public void setClassName(String className) {
		mClassName = className;
	}
}
