/*
 * Serializable holder of four public fields, read and written directly with no validation.
 */
package com.solrano.home.setting.bean;

import java.io.Serializable;

public class ThemeRlyInfo implements Serializable
{

	private static final long serialVersionUID = 726099767997949805L;

	public String nick;
	
	public String content;
	
	public String date;
	
	public int star;
}
