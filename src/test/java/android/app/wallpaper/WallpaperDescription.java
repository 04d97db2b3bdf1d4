package android.app.wallpaper;

/**
 * Stand-in for the Android 16 class that Robolectric 4.18.1's ShadowWallpaperManager names in its
 * methods. SDK 35 has no such class, so without it WallpaperManager can't load in the tests.
 */
public final class WallpaperDescription {
}
