/*
 * Opens a screen through one shared interstitial: start wraps the startActivity call in a
 * Runnable, and show decides from the interstitial's state whether that runs before, with or after
 * the ad.
 */
package com.mivorio.dev691939.app758079;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a screen through the interstitial, which runs the start as its state says.
 */
public final class ActivityLauncher {
    /**
     * A single instance serves every start, so all launches share its ad and its state.
     */
    private static final InterstitialHelperBase interstitial = new Interstitial();

    private ActivityLauncher() {
    }

    public static void start(final Activity activity, final Intent intent) {
        interstitial.show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
