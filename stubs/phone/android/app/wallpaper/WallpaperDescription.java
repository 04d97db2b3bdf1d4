/*
 * Stand-in for an Android 16 class, for the phone stand-in only (test class path): Robolectric
 * 4.18.1's ShadowWallpaperManager names it in its methods, SDK 35 has no such class, and without it
 * WallpaperManager can't load under Robolectric.
 */
package android.app.wallpaper;

/**
 * Empty here, unlike the Android 16 class, which describes a wallpaper and has a builder.
 */
public final class WallpaperDescription {
}
