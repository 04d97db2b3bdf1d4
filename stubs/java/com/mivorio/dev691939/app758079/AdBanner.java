/*
 * Stand-in for the ad service's banner, which is not rebuilt here: it never has an ad, so the
 * screens' ad frames stay empty.
 */
package com.mivorio.dev691939.app758079;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBanner {
    private AdBanner() {
    }

    /** Would put a banner into the frame of an index screen. */
    public static void attach(Activity activity, LinearLayout frame) {
    }

    /** Would put a banner for the placement into the frame of a viewer. */
    public static void show(Activity activity, LinearLayout frame, AdConfig.Placement placement) {
    }

    /** Would load a new banner after an interstitial. */
    public static void refresh() {
    }
}
