/*
 * Picks between two ways of setting a wallpaper. prefersChooser and hasFallback ask the
 * application's PackageManager what resolves, and showFallback starts the picker. All three need
 * MivorioApplication.onCreate to have run first, because getInstance returns null before then.
 */
package com.mivorio.dev691939.app758079;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The ways of setting a wallpaper that the screens choose between: the set-as chooser
 * (ACTION_ATTACH_DATA), and the device's wallpaper picker when no app takes the chooser.
 */
public final class IntentFallbacks {
    private IntentFallbacks() {
    }

    /** True when an app here takes an image through ACTION_ATTACH_DATA. */
    public static boolean prefersChooser() {
        // The intent has a type but no data, so the query matches any activity that takes images
        // for this action.
        Intent attach = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        return !packageManager().queryIntentActivities(attach, 0).isEmpty();
    }

    /** True when the device's wallpaper picker resolves. */
    public static boolean hasFallback() {
        // Check this before showFallback, because startActivity throws ActivityNotFoundException
        // when nothing takes the intent.
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(packageManager()) != null;
    }

    /** Opens the device's wallpaper picker. */
    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static PackageManager packageManager() {
        return MivorioApplication.getInstance().getPackageManager();
    }
}
