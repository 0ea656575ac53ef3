/*
 * Process-wide crash handler that writes each uncaught exception, together with device and app
 * details, to a log file before handing the crash on. The singleton fills an ErrorBean once in its
 * constructor, and each crash only overwrites that bean's error text. It keeps the default handler
 * that was in place when it was created and forwards to it; without one, it kills the process.
 */
package com.solrano.home;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.solrano.frame.reporterror.ErrorBean;
import com.solrano.frame.reporterror.ErrorUtil;
import com.solrano.home.util.BasePath;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/** 
 * 错误记录
 *  
 */  

public class MessageExceptionHandler implements Thread.UncaughtExceptionHandler {
	private  Context mContext;
	private ErrorBean mErrorBean = null;
	/**
	 * Created on the first getInstance call; the context passed to later calls is ignored.
	 */
	private static MessageExceptionHandler mHandler;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	public static final String ErrorFileName ="SolranoHome.log";
	public static final String ErrorPath =BasePath.DATA_EXSTORAGE_PATH + ErrorFileName;

	private MessageExceptionHandler(Context context){
		mContext  = context;
		// Captured at construction, so the instance has to be created before it is installed as
		// the default handler; otherwise this field could point back to itself.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		mErrorBean = new ErrorBean();
		mErrorBean.sid= 5;
		mErrorBean.imei="";
		final TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// Every string field falls back to "" when the platform returns null, so the saved record
		// never holds nulls.
		mErrorBean.imei = tm.getDeviceId();
		if(mErrorBean.imei==null)
		{
			mErrorBean.imei="";
		}
		
		mErrorBean.systemversion=Build.VERSION.RELEASE;
		if(mErrorBean.systemversion==null)
		{
			mErrorBean.systemversion="";
		}
		// getVersionName returns "" when the lookup fails, but versionName itself may be null,
		// hence the check below.
		mErrorBean.softversion = getVersionName(mContext);
		if(mErrorBean.softversion==null)
		{
			mErrorBean.softversion="";
		}

		mErrorBean.phonename = Build.MODEL;
		if(mErrorBean.phonename==null)
		{
			mErrorBean.phonename="";
		}
	}
	
	private String getVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		String version = ""; 
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	public static synchronized MessageExceptionHandler getInstance(Context context){
		// The synchronized method keeps two threads from building separate instances.
		if(mHandler==null){
			mHandler = new MessageExceptionHandler(context);
		}
		return mHandler;
	}
	
	/**
	 * Writes the full trace of tr, which includes the trace of each cause in turn.
	 */
	public String getStackTraceString(Throwable tr) {
	    Writer result = new StringWriter();
	    PrintWriter printWriter = new PrintWriter(result);
	    if (tr != null) {
	        tr.printStackTrace(printWriter);
	    }
	    String stacktraceAsString = result.toString();
	    printWriter.close();
	    return stacktraceAsString;
	}
	
	/**
	 * Records the crash to the log file, then passes it to the previous default handler or ends
	 * the process. The shared bean's error field is overwritten on each call.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			mErrorBean.error = getStackTraceString(ex);
			ErrorUtil.save(BasePath.DATA_EXSTORAGE_PATH, ErrorFileName,mErrorBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		// The check against this avoids infinite recursion if this handler was already the default
		// when the instance was built.
		if (mDefaultHandler != null && mDefaultHandler != this) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

}
