/*
 * Stand-in for the ad service's settings, which are not rebuilt here: the banner placements that
 * the screens name.
 */
package com.mivorio.dev691939.app758079;

public final class AdConfig {
    private AdConfig() {
    }

    public enum Placement {
        CONTENT
    }
}
