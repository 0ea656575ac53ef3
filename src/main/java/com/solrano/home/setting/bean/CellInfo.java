/*
 * Holds one cell's data as plain fields, each with a getter and setter; no setter checks or
 * converts its value, so nulls and any int pass through unchanged.
 */
package com.solrano.home.setting.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class CellInfo implements Serializable
{
	/**
	 * Fixed stream version for Java serialization; changing it makes CellInfo objects serialized
	 * earlier fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1965821511309610318L;
	
	private int mRid;
	/**
	 * Read and written only through getTitle and setTitle.
	 */
	private String mTilte;
	private String mIcon;
	private String mRemark;
	private int mTypeId;
	private String mUrl;
	private int mSize;
	/**
	 * Held alongside the string mIcon; neither setter updates the other, so the two can disagree.
	 */
	private Bitmap mBitmapIcon;
	/**
	 * Exposed as getPackage and setPackage.
	 */
	private String mPkName;
	private String mStartPage;
	
	
	
	public int getRid()
	{
		return mRid;
	}
	public void setRid(int rid)
	{
		this.mRid = rid;
	}
	public String getTitle()
	{
		return mTilte;
	}
	public void setTitle(String title)
	{
		this.mTilte = title;
	}
	public String getIcon()
	{
		return mIcon;
	}
	public void setIcon(String icon)
	{
		this.mIcon = icon;
	}
	public String getRemark()
	{
		return mRemark;
	}
	public void setRemark(String remark)
	{
		this.mRemark = remark;
	}
	public int getTypeId()
	{
		return mTypeId;
	}
	public void setTypeId(int typeId)
	{
		this.mTypeId = typeId;
	}
	public String getUrl()
	{
		return mUrl;
	}
	public void setUrl(String url)
	{
		this.mUrl = url;
	}
	public int getSize()
	{
		return mSize;
	}
	public void setSize(int size)
	{
		this.mSize = size;
	}
	public Bitmap getBitmapIcon()
	{
		return mBitmapIcon;
	}
	public void setBitmapIcon(Bitmap bm)
	{
		this.mBitmapIcon = bm;
	}
	public String getPackage()
	{
		return mPkName;
	}
	public void setPackage(String pkName)
	{
		this.mPkName = pkName;
	}
	
	public String getStartPage()
	{
		return mStartPage;
	}
	public void setStartPage(String startPage)
	{
		this.mStartPage = startPage;
	}
}
