/*
 * Serializable pair of URL strings, each with a getter and setter that store the value unchanged,
 * including null.
 */
package com.solrano.home.setting.bean;

import java.io.Serializable;

public class TopAppPicInfo implements Serializable
{
	private static final long serialVersionUID = 4694300133932906266L;
	
	private String mPrevUrl;
	private String mActUrl;

	public String getPrevUrl()
	{
		return mPrevUrl;
	}

	public void setPrevUrl(String prevUrl)
	{
		this.mPrevUrl = prevUrl;
	}

	public String getActUrl()
	{
		return mActUrl;
	}

	public void setActUrl(String actUrl)
	{
		this.mActUrl = actUrl;
	}
}
