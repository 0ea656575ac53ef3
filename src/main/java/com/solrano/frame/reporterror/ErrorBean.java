/*
 * Public mutable fields for one error report; sid starts at 5, strings empty.
 */
package com.solrano.frame.reporterror;

public class ErrorBean {

	public int sid=5;

	public String error="";

	public String imei="";

	public String phonename="";
	
	public String softversion="";

	public String systemversion="";
}
