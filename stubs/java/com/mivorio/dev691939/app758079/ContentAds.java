/*
 * Stand-in for the ad service's content ads, which are not rebuilt here: there is no ad unit, so
 * every screen gets id 0.
 */
package com.mivorio.dev691939.app758079;

import android.app.Activity;

public final class ContentAds {
    private ContentAds() {
    }

    public static int getId(Activity activity) {
        return 0;
    }
}
