/*
 * Serializable holder of an int id and three strings with plain getters and setters; nothing is
 * validated, so an unset field stays 0 or null.
 */
package com.solrano.home.setting.bean;

import java.io.Serializable;

public class UrlInfo implements Serializable
{
	private static final long serialVersionUID = 8000415110025957336L;
	
	private int mRid;
	private String mLinkName;
	private String mLinkUrl;
	/**
	 * Kept only as a String; nothing here loads or checks a class by this name.
	 */
	private String mClassName;
	
	public int getRid()
	{
		return mRid;
	}
	public void setRid(int rid)
	{
		this.mRid = rid;
	}
	public String getLinkName()
	{
		return mLinkName;
	}
	public void setLinkName(String linkName)
	{
		this.mLinkName = linkName;
	}
	public String getLinkUrl()
	{
		return mLinkUrl;
	}
	public void setLinkUrl(String linkUrl)
	{
		this.mLinkUrl = linkUrl;
	}
	public String getClassName()
	{
		return mClassName;
	}
	public void setClassName(String className)
	{
		this.mClassName = className;
	}
	
	
	
}
