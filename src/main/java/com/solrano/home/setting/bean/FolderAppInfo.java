/*
 * Mutable holder of four public fields, set and read directly without accessors.
 */
package com.solrano.home.setting.bean;

import android.content.Intent;

public class FolderAppInfo
{
	public String title;
	
	public String iconPath;
	
	public String url;
	
	public Intent intent;
}
