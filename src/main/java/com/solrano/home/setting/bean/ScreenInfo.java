/*
 * Stores width and height and precomputes their smaller and larger values; there are no setters,
 * so all four are fixed after construction.
 */
package com.solrano.home.setting.bean;

public class ScreenInfo
{
	private int mWidth;
	private int mHeight;
	private int mMinPix;
	private int mMaxPix;
	public ScreenInfo(int width, int height)
	{
		mWidth = width;
		mHeight = height;
		// Independent of orientation: 720x1280 and 1280x720 both give min 720 and max 1280.
		mMinPix = Math.min(width, height);
		mMaxPix = Math.max(width, height);
	}
	public int getWidth()
	{
		return mWidth;
	}
	public int getHeight()
	{
		return mHeight;
	}
	public int getMinPix()
	{
		return mMinPix;
	}
	public int getMaxPix()
	{
		return mMaxPix;
	}
}
