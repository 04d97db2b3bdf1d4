/*
 * Holds the int codes that InterstitialHelperBase.show uses to time its action; the tests check
 * that each code runs the action exactly once.
 */
package com.mivorio.dev691939.app758079;

/**
 * The states InterstitialHelperBase.currentState() answers with: when show(action) runs the action.
 */
public final class AdState {
    /** Before the ad is shown. */
    public static final int RUN_BEFORE_SHOW = 0;
    /** As the ad is shown. */
    public static final int RUN_WITH_SHOW = 1;
    /** When the ad is closed. */
    public static final int RUN_ON_CLOSE = 2;
    /** When the ad is closed or fails. */
    public static final int RUN_ON_CLOSE_OR_FAILURE = 3;

    /**
     * Has no instances; the class only holds the constants.
     */
    private AdState() {
    }
}
