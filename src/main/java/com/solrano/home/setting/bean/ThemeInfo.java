/*
 * Serializable holder of public fields with no accessors; ThemeDetail extends it and hides
 * useCount and downCount.
 */
package com.solrano.home.setting.bean;

import java.io.Serializable;

public class ThemeInfo implements Serializable
{
	private static final long serialVersionUID = 2604500893832607120L;
	
	public int id;
	public String name;
	public int fileSize;
	public String author;
	public String lockUrl;
	public String screenUrl;
	public int useCount;
	public int downCount;
	public String keyValue;
	
}
