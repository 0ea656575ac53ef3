/*
 * Extends ThemeInfo with more public fields and inherits Serializable through it.
 */
package com.solrano.home.setting.bean;

public class ThemeDetail extends ThemeInfo
{

	private static final long serialVersionUID = 7059354718087706673L;
	
	public String pkg;
	
	public String version;
	public String downurl;
	public String actScreenurl;
	public String paperurl;
	
	public String actFullscreenurl;
	public String actlockurl;
	public String actpaperurl;
	public String fullscreenurl;	
	
	public int size;
	public int star;
	
	
	/**
	 * useCount and downCount here hide ThemeInfo's fields of the same names, so a ThemeInfo-typed
	 * reference reads and writes the parent's copies.
	 */
	public int downCount;
	
	public String apkUrl;
	public String time;
	
	public int rlyCount;
	public int downType;
	public int useCount;
}
