/*
 * Reports whether this app may set the wallpaper, asking WallpaperManager only on API levels where
 * each check exists.
 */
package com.mivorio.dev691939.app758079;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * Whether this app can set the wallpaper here, by WallpaperManager's own checks.
 */
public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    /** True where the device has no wallpaper, or doesn't let this app set it. */
    public static boolean isUnsupported() {
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // isWallpaperSupported exists from API 23 (M) on; older devices skip this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isWallpaperSupported()) {
            return true;
        }
        // isSetWallpaperAllowed exists from API 24 (N) on; below M both checks are skipped and the
        // result is false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isSetWallpaperAllowed();
    }
}
