/*
 * Stand-in for the ad service's interstitial, which is not rebuilt here: it never has an ad, so
 * show(action) runs the action at once.
 */
package com.mivorio.dev691939.app758079;

import android.app.Activity;

public class Interstitial extends InterstitialHelperBase {
    @Override
    protected int currentState() {
        return AdState.RUN_ON_CLOSE_OR_FAILURE;
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    protected boolean canShow(Activity activity) {
        return false;
    }

    @Override
    protected void load() {
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }
}
