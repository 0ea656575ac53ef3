/*
 * Empty Activity subclass that keeps the platform Activity defaults.
 */
package com.solrano.home;

import android.app.Activity;

public class DefaultAct extends Activity {

}
