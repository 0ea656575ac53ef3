/*
 * Checks the torch screen by handing a SimpleCellView to AnallApp, opening LightAct, clicking its
 * button and watching three things: the static camera inside LEDManager, the tile's icon and the
 * screen's background. The tests treat a camera held in LEDManager as the flash being on and null
 * as off. The tile's icon is found by searching its view tree for the first bitmap image.
 */
package com.solrano.home;

import static com.solrano.home.setting.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.home.bean.LightCell;
import com.solrano.home.setting.LightAct;
import com.solrano.home.util.LEDManager;
import com.solrano.home.view.SimpleCellView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The torch: the light tile hands its view to AnallApp and opens LightAct, whose button switches
 * the camera flash through LEDManager and swaps the tile's icon.
 */
@RunWith(RobolectricTestRunner.class)
public class TorchTest {

	private AnallApp app;
	private LightCell cell;
	private SimpleCellView tile;

	@Before
	public void setUp() {
		app = (AnallApp) RuntimeEnvironment.getApplication();
		// Two distinct bitmaps let assertSame tell which icon the tile shows.
		cell = new LightCell();
		cell.icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		cell.icon2 = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		tile = new SimpleCellView(app, cell);
	}

	private static Camera camera() throws Exception {
		// LEDManager keeps its Camera in a private static field; reading it by reflection shows
		// whether the flash is held open.
		Field f = LEDManager.class.getDeclaredField("mCamera");
		f.setAccessible(true);
		return (Camera) f.get(null);
	}

	private Bitmap tileIcon() {
		return iconOf(tile);
	}

	/**
	 * Searches the view tree depth first and returns the bitmap of the first ImageView holding a
	 * BitmapDrawable, or null when none is found.
	 */
	private static Bitmap iconOf(View v) {
		if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
			return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Bitmap b = iconOf(((ViewGroup) v).getChildAt(i));
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/** What AnallLauncher does for a light tile with openMode 1. */
	private LightAct openTorchScreen() {
		app.setSCView(tile);
		return Robolectric.buildActivity(LightAct.class, new Intent(app, LightAct.class)).setup().get();
	}

	@Test
	public void torchScreenSwitchesTheFlashAndShowsBattery() throws Exception {
		LightAct act = openTorchScreen();
		// The battery text is level over scale: 45 of 50 gives 90%.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
		idle(100);
		assertTrue(((TextView) act.findViewById(R.id.power)).getText().toString().endsWith("90%"));

		View button = act.findViewById(R.id.close_button);
		button.performClick();
		assertNotNull(camera());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
		// Switching on swaps the tile to icon2 and the background to flashlight_02; the second
		// click restores icon and flashlight_01.
		assertSame(cell.icon2, tileIcon());
		assertEquals(R.drawable.flashlight_02,
				shadowOf(act.findViewById(R.id.main_layout).getBackground()).getCreatedFromResId());

		button.performClick();
		assertNull(camera());
		assertSame(cell.icon, tileIcon());
		assertEquals(R.drawable.flashlight_01,
				shadowOf(act.findViewById(R.id.main_layout).getBackground()).getCreatedFromResId());
	}

	@Test
	public void torchGoesOffAfterTheTilesLightTime() throws Exception {
		cell.lightLong = 1; // 30 s
		LightAct act = openTorchScreen();
		act.findViewById(R.id.close_button).performClick();
		// Advancing 29 s keeps the torch on, and 2 s more passes the 30 s mark, after which the
		// camera is released and the tile shows icon again.
		idle(29000);
		assertNotNull(camera());
		idle(2000);
		assertNull(camera());
		assertTrue(LEDManager.isClose());
		assertSame(cell.icon, tileIcon());
	}
}
