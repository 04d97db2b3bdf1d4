/*
 * Defines the playback states that the audio receiver compares the broadcast's state extra
 * against, by name.
 */
package com.mivorio.dev691939.app758079;

/**
 * The audio service's playback events, as InterstitialHelperBase.AudioServiceReceiver reads them.
 */
public final class PlaybackEvents {
    public enum PlaybackState {
        Paused
    }

    private PlaybackEvents() {
    }
}
