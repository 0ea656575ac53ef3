/*
 * Switches a flashlight on or off. On Sony Ericsson devices it writes bytes to a sysfs brightness
 * file; on other devices it opens the camera, sets a flash mode and starts a preview on the given
 * surface. The on/off status, the camera and the main layout are static, so every instance shares
 * them, and setLight uses that shared state as a toggle. Turning the light on also swaps the
 * cell's icon and, if the cell asks for it, schedules message 0 on the handler after a delay.
 */
package com.solrano.home.util;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.solrano.home.AnallApp;
import com.solrano.home.R;
import com.solrano.home.bean.LightCell;
import com.solrano.home.view.SimpleCellView;

import java.io.File;
import java.io.FileOutputStream;

public class LEDManager implements SurfaceHolder.Callback {
	
	/**
	 * Static, so the light state and the open camera outlive any one instance and are seen by
	 * isClose() without an instance.
	 */
	private static boolean mStatus;
	private static Camera mCamera;
	private static RelativeLayout mMain;
	private static String mBrand, mModel;
	
	private Handler mHandler;
	private LightCell mCellInfo;
	private SimpleCellView mSCView;
	private SurfaceHolder mHolder;
	
	private String mSony = "/sys/class/leds/blue/brightness";
	private String mPath = "", mMode = "";
	/**
	 * Bytes written to the brightness file: close turns the LED off, open turns it on.
	 */
	private byte[] close = { 0x30, 0x30, 0x30 }, open = { 0x31, 0x30, 0x30 };

	public LEDManager() {
		;
	}
	
	public LEDManager(Handler handler, SurfaceView sv, RelativeLayout ly) {
		mMain = ly;
		mHandler = handler;
		mSCView = AnallApp.getInstance().getSCView();
		mCellInfo = (LightCell) mSCView.getCellInfo();
		mBrand = Build.MANUFACTURER;
		mModel = Build.MODEL;
		// The brand decides the mechanism: a sysfs path for Sony Ericsson, otherwise a camera
		// flash mode, where "MEIZU MX" gets FLASH_MODE_ON instead of torch.
		if ("Sony Ericsson".equalsIgnoreCase(mBrand)) {
			mPath = mSony;
		} else {
			if (mModel.equals("MEIZU MX")) {
				mMode = Parameters.FLASH_MODE_ON;
			} else {
				mMode = Parameters.FLASH_MODE_TORCH;
			}
		}
		// The callback is registered but all three surface methods are empty; the holder is only
		// passed to the camera as its preview display.
		mHolder = sv.getHolder();
		mHolder.addCallback(this);
	}
	
	public LEDManager(Handler handler, SurfaceView sv) {
		this(handler, sv, null);
	}
	
	/**
	 * Closes when asked to, or when anything shows the light is on (a held camera or a true
	 * status), and opens only when all three are false. For example, setLight(false) while mStatus
	 * is true closes the light, so repeated calls toggle it.
	 */
	public void setLight(Boolean isClose) {
		if (isClose || mCamera != null || mStatus) 
			closeLight();
		 else 
			openLight(mHolder);
	}
	
	public static Boolean isClose() {
		return !mStatus;
	}
	
	private void openLight(SurfaceHolder holder) {
		try {
			// Status and icon are set before the hardware call, and the catch block reverts both
			// if that call throws.
			mStatus = true;
			mSCView.setImageIcon(mCellInfo.icon2);
			if (mPath != "") {
				FileOutputStream localFileOutputStream = new FileOutputStream(
						new File(mPath));
				localFileOutputStream.write(open);
				localFileOutputStream.close();
			} else {
				mCamera = Camera.open();
				Parameters parameters = mCamera.getParameters();
				parameters.setFlashMode(mMode);
				mCamera.setParameters(parameters);
				// The camera only drives the flash while a preview runs, so a preview display and
				// startPreview are part of switching it on.
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
			}
		} catch (Exception e) {
			Log.e("LEDManager", "Unable to turn on the light", e);
			// Releasing the camera on failure keeps it free for the next Camera.open() and keeps
			// setLight from treating the light as on.
			if (mCamera != null) {
				mCamera.release();
				mCamera = null;
			}
			mStatus = false;
			mSCView.setImageIcon(mCellInfo.icon);
			return;
		}
		// lightLong picks the auto-off delay: 1, 2, 3 and 4 give 30 s, 60 s, 3 min and 5 min. Any
		// other value leaves 0 and no timer is set; for example, 3 gives 3 * 60 * 1000 = 180000
		// ms.
		long mis = 0L;
		switch (mCellInfo.lightLong) {
		case 1:
			mis = 30 * 1000L;
			break;
		case 2:
			mis = 60 * 1000L;
			break;
		case 3:
			mis = 3 * 60 * 1000L;
			break;
		case 4:
			mis = 5 * 60 * 1000L;
			break;
		}
		if (mis > 0 && mHandler != null) {
			// Dropping any pending message 0 first keeps only one timeout queued when the light is
			// turned on again.
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, mis);
		}
	}

	/**
	 * Hardware errors are swallowed, so the status and icon below are reset even if the LED or
	 * camera did not switch off.
	 */
	private void closeLight() {
		try {
			if (mPath != "") {
				FileOutputStream localFileOutputStream = new FileOutputStream(
						new File(mPath));
				localFileOutputStream.write(close);
				localFileOutputStream.close();
			} else if (mCamera != null) {
				Parameters parameters = mCamera.getParameters();
				parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(parameters);
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
			}
		} catch (Exception e) {
		}
		mStatus = false;
		// mSCView is null for an instance made with the no-argument constructor.
		if (mSCView != null)
			mSCView.setImageIcon(mCellInfo.icon);
		// mMain is static and holds the layout from the most recent three-argument constructor
		// call, which is null when the two-argument constructor was used.
		if (mMain != null)
			mMain.setBackgroundResource(R.drawable.flashlight_01);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

}
