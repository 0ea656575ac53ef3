/*
 * Stand-in for com.app.ads.AdsAct, the ad SDK's "software" wall, which is not rebuilt.
 * It shows nothing and closes at once: no ads.
 */
package com.app.ads;

import android.app.Activity;
import android.os.Bundle;

public class AdsAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
