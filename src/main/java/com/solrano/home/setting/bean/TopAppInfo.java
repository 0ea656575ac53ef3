/*
 * Serializable holder of one app entry's fields with plain getters and setters. getSaveName is the
 * only method that derives a value: it builds a file name from the stored package and version name
 * strings. Setters store values as given, so that name reflects whatever was last set.
 */
package com.solrano.home.setting.bean;

import java.io.Serializable;

public class TopAppInfo implements Serializable
{
	private static final long serialVersionUID = 1312144524586706608L;
	
	private int mAppId;
	private int mStar;
	private String mPkName;
	private String mIcon;
	/**
	 * Separate from mIcon; each has its own getter and setter, and neither touches the other.
	 */
	private String mIcon2;
	private String mName;
	/**
	 * Kept as a String, unlike the int counts, so it is stored and returned without parsing.
	 */
	private String mFileSize;
	private String mVsName;
	private int mDownCount;
	private String mDownUrl;
	private int mFromId;
	
	private String mImgUrl;
	private String mTime;
	private String mIntro;
	private String mContent;
	
	public int getAppId()
	{
		return mAppId;
	}
	public void setAppId(int appId)
	{
		this.mAppId = appId;
	}
	public int getStar()
	{
		return mStar;
	}
	public void setStar(int star)
	{
		this.mStar = star;
	}
	public String getPkName()
	{
		return mPkName;
	}
	public void setPkName(String pkName)
	{
		this.mPkName = pkName;
	}
	public String getIcon()
	{
		return mIcon;
	}
	public void setIcon(String icon)
	{
		this.mIcon = icon;
	}
	public String getName()
	{
		return mName;
	}
	public void setName(String name)
	{
		this.mName = name;
	}
	public String getFileSize()
	{
		return mFileSize;
	}
	public void setFileSize(String fileSize)
	{
		this.mFileSize = fileSize;
	}
	public String getVsName()
	{
		return mVsName;
	}
	public void setVsName(String vsName)
	{
		this.mVsName = vsName;
	}
	public int getDownCount()
	{
		return mDownCount;
	}
	public void setDownCount(int downCount)
	{
		this.mDownCount = downCount;
	}
	public String getDownUrl()
	{
		return mDownUrl;
	}
	public void setDownUrl(String downUrl)
	{
		this.mDownUrl = downUrl;
	}
	public int getFromId()
	{
		return mFromId;
	}
	public void setFromId(int fromId)
	{
		this.mFromId = fromId;
	}
	public String getImgUrl()
	{
		return mImgUrl;
	}
	public void setImgUrl(String imgUrl)
	{
		this.mImgUrl = imgUrl;
	}
	public String getTime()
	{
		return mTime;
	}
	public void setTime(String time)
	{
		this.mTime = time;
	}
	public String getIntro()
	{
		return mIntro;
	}
	public void setIntro(String intro)
	{
		this.mIntro = intro;
	}
	public String getContent()
	{
		return mContent;
	}
	public void setContent(String content)
	{
		this.mContent = content;
	}
	public String getIcon2()
	{
		return mIcon2;
	}
	public void setIcon2(String icon)
	{
		this.mIcon2 = icon;
	}
	/**
	 * Joins mPkName, an underscore and mVsName, then appends .apk. For example, pkName a.b with
	 * vsName 1.2 gives a.b_1.2.apk. A null field appears as the text null, and no characters are
	 * escaped.
	 */
	public String getSaveName()
	{
		return mPkName + "_" + mVsName + ".apk";
	}
}
