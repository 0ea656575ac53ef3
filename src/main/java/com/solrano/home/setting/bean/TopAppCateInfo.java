/*
 * Serializable holder of an int id and two names, each with a getter and setter that store values
 * unchecked.
 */
package com.solrano.home.setting.bean;

import java.io.Serializable;

public class TopAppCateInfo implements Serializable
{
	private static final long serialVersionUID = 6990082293649862786L;
	
	private int mCateId;
	private String mCateName;
	private String mEname;
	
	public int getCateId()
	{
		return mCateId;
	}
	public void setCateId(int cateId)
	{
		this.mCateId = cateId;
	}
	public String getCateName()
	{
		return mCateName;
	}
	public void setCateName(String cateName)
	{
		this.mCateName = cateName;
	}
	/**
	 * The accessors use the spelling EName while the field is mEname.
	 */
	public String getEName()
	{
		return mEname;
	}
	public void setEName(String eName)
	{
		this.mEname = eName;
	}
}
