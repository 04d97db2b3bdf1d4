/*
 * Holds one action that must run around an interstitial ad and runs it at the moment selected by
 * the subclass's currentState(): before showing, instead of showing, on close, or on close or
 * failure. Subclasses supply readiness and loading and call onAdClosed or onAdFailed when the ad
 * ends. Each run clears the action, so it runs at most once per show call. Static fields shared by
 * all helpers keep audio state captured by AudioServiceReceiver.
 */
package com.mivorio.dev691939.app758079;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase
{
	public static class AudioServiceReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) return;
			String action = intent.getAction();
			if ("".equals(action))
			{
				String state = intent.getStringExtra("");
				switch (PlaybackEvents.PlaybackState.valueOf(state))
				{
					// On a Paused event the parcelable item is kept only while awaitingAudioItem
					// is set, and the flag is then cleared, so only the first pause after arming
					// is stored.
					case Paused:
						// remember the paused audio item
						if (awaitingAudioItem)
						{
							pendingAudioItem = intent.getParcelableExtra("");
							awaitingAudioItem = false;
						}
						break;
				}
			}
		}
	}

	protected abstract int currentState();
	protected abstract boolean isReady();
	protected abstract boolean canShow(Activity activity);
	protected abstract void load();
	protected abstract boolean isLoaded();

	private Runnable pendingAction;
	
	static Context appContext;
	static boolean awaitingAudioItem;
	static AudioServiceReceiver audioServiceReceiver;
	static AudioItem pendingAudioItem;

	boolean enabled = true;

	private void runPendingAction()
	{
		if (pendingAction != null)
		{
			pendingAction.run();
			pendingAction = null;
		}
	}

	protected void onReset()
	{

	}

	public final boolean show(Runnable action)
	{
		// A new call replaces any action still waiting from an earlier show.
		pendingAction = action;
		if (currentState() == AdState.RUN_BEFORE_SHOW)
		{
			// In the before-show state the action runs here. The check below then finds
			// pendingAction cleared, so it never runs twice.
			runPendingAction();
			AdBanner.refresh();
		}
		boolean isReady = isReady();
		// When no ad is ready, or the state runs the action alongside the ad, the caller's action
		// runs immediately instead of waiting for a close event. The return value tells the caller
		// whether an ad was ready.
		if (!isReady || currentState() == AdState.RUN_WITH_SHOW)
		{
			runPendingAction();
			AdBanner.refresh();
		}
		return isReady;
	}

	protected final void onAdClosed()
	{
		if (currentState() == AdState.RUN_ON_CLOSE ||
			currentState() == AdState.RUN_ON_CLOSE_OR_FAILURE)
		{
			runPendingAction();
		}
		AdBanner.refresh();
	}

	protected final void onAdFailed()
	{
		if (currentState() == AdState.RUN_ON_CLOSE_OR_FAILURE)
		{
			runPendingAction();
		}
		AdBanner.refresh();
	}
}
