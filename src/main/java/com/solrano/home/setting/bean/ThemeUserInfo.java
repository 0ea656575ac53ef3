/*
 * Serializable holder of five int counts, each with a plain getter and setter that store the value
 * as given, so negatives or any other int are accepted.
 */
package com.solrano.home.setting.bean;

import java.io.Serializable;

public class ThemeUserInfo implements Serializable
{
	/**
	 * Fixed version for serialization; changing it breaks reading instances serialized earlier.
	 */
	private static final long serialVersionUID = 6361493868667176521L;
	
	private int mDownCount;
	private int mUseCount;
	private int mPass;
	private int mAudit;
	private int mNotPass;


	public int getDownCount()
	{
		return mDownCount;
	}
	public void setDownCount(int downCount)
	{
		this.mDownCount = downCount;
	}
	public int getUseCount()
	{
		return mUseCount;
	}
	public void setUseCount(int useCount)
	{
		this.mUseCount = useCount;
	}
	public int getPass()
	{
		return mPass;
	}
	public void setPass(int pass)
	{
		this.mPass = pass;
	}
	public int getAudit()
	{
		return mAudit;
	}
	public void setAudit(int audit)
	{
		this.mAudit = audit;
	}
	public int getNotPass()
	{
		return mNotPass;
	}
	public void setNotPass(int notPass)
	{
		this.mNotPass = notPass;
	}
}
