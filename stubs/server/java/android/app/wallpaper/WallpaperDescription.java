/*
 * Stand-in for android.app.wallpaper.WallpaperDescription (Android 16, API 36), test side only. Robolectric 4.18.1's
 * ShadowWallpaperManager names this class in the signatures of its API 36 methods; the SDK 35 android-all jar the
 * tests run on lacks it, so without this empty class WallpaperManager cannot even be initialised and every wallpaper
 * call of the program (theme save/apply, wallpaper pick) fails. Nothing calls it on SDK 35.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
	private WallpaperDescription() {
	}
}
