/*
 * Drives InterstitialHelperBase through a subclass with a fixed state and ready flag. A counting
 * Runnable shows when show and the close and failure callbacks run the action, and that it runs
 * once. The audio receiver's static pending item is kept only while one is awaited.
 */
package com.mivorio.dev691939.app758079;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {

    /** An interstitial whose state and readiness the test sets. */
    private static final class Helper extends InterstitialHelperBase {
        final int state;
        final boolean ready;

        Helper(int state, boolean ready) {
            this.state = state;
            this.ready = ready;
        }

        @Override
        protected int currentState() {
            return state;
        }

        @Override
        protected boolean isReady() {
            return ready;
        }

        @Override
        protected boolean canShow(Activity activity) {
            return ready;
        }

        @Override
        protected void load() {
        }

        @Override
        protected boolean isLoaded() {
            return ready;
        }
    }

    /**
     * Counts runs, so each test can check for exactly one run.
     */
    private static final class Counter implements Runnable {
        int runs;

        @Override
        public void run() {
            runs++;
        }
    }

    @Test
    public void theActionRunsAtTheMomentEachStateSaysAndOnce() {
        Counter before = new Counter();
        Helper helper = new Helper(AdState.RUN_BEFORE_SHOW, true);
        // show returns true when an ad shows; in this state the action runs before the ad, and
        // closing it does not run it again.
        assertTrue(helper.show(before));
        helper.onAdClosed();
        assertEquals(1, before.runs);

        Counter with = new Counter();
        new Helper(AdState.RUN_WITH_SHOW, true).show(with);
        assertEquals(1, with.runs);

        Counter onClose = new Counter();
        helper = new Helper(AdState.RUN_ON_CLOSE, true);
        helper.show(onClose);
        // In the on-close state a failure does not run the action.
        helper.onAdFailed();
        assertEquals(0, onClose.runs);
        helper.onAdClosed();
        // A second close does not run the action again.
        helper.onAdClosed();
        assertEquals(1, onClose.runs);

        Counter onFailure = new Counter();
        helper = new Helper(AdState.RUN_ON_CLOSE_OR_FAILURE, true);
        helper.show(onFailure);
        assertEquals(0, onFailure.runs);
        // In this state a failure alone runs the action.
        helper.onAdFailed();
        assertEquals(1, onFailure.runs);
    }

    @Test
    public void withNoAdReadyTheActionRunsAtOnce() {
        Counter action = new Counter();
        Helper helper = new Helper(AdState.RUN_ON_CLOSE, false);
        // With no ad ready, show returns false and runs the action at once; a later close does not
        // run it again.
        assertFalse(helper.show(action));
        assertEquals(1, action.runs);
        helper.onAdClosed();
        assertEquals(1, action.runs);
    }

    @Test
    public void aPausedBroadcastKeepsItsItemOnlyWhileOneIsAwaited() {
        final AudioItem item = new AudioItem();
        // The broadcast's action and extra names are hidden in the receiver (""), so one intent
        // can't carry both extras: this one answers each extra as the audio service would.
        Intent paused = new Intent("") {
            @Override
            public String getStringExtra(String name) {
                return PlaybackEvents.PlaybackState.Paused.name();
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T extends Parcelable> T getParcelableExtra(String name) {
                return (T) item;
            }
        };
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        // The static fields outlive each test, so they are reset first.
        InterstitialHelperBase.pendingAudioItem = null;
        InterstitialHelperBase.awaitingAudioItem = false;
        // Nothing is awaited, so the item is dropped.
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        assertNull(InterstitialHelperBase.pendingAudioItem);

        InterstitialHelperBase.awaitingAudioItem = true;
        // Awaiting, so the item is kept and the flag cleared, which means a second paused
        // broadcast would not replace it.
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        assertSame(item, InterstitialHelperBase.pendingAudioItem);
        assertFalse(InterstitialHelperBase.awaitingAudioItem);
    }
}
