/*
 * Stand-in for com.app.ads.config.AdGlobal of the ad SDK, which is not rebuilt: no ads are shown.
 */
package com.app.ads.config;

import android.content.Context;

public class AdGlobal {

	/** always false: no ads */
	public static boolean isDisplay(Context context) {
		return false;
	}
}
