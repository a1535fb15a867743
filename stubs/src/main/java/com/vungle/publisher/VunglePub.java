// Stand-in for Vungle's com.vungle.publisher.VunglePub (Vungle SDK 5.x, not served here): only the members the SDK
// calls. A plain simulation on the main looper: init succeeds on the next main-looper turn; loadAd makes the
// placement playable on the next turn (onAdAvailabilityUpdate); playAd starts the ad and ends it as a successful
// view.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VunglePub {

	private static final VunglePub INSTANCE = new VunglePub();

	private final List<VungleAdEventListener> listeners = new ArrayList<VungleAdEventListener>();
	private final Set<String> playable = new HashSet<String>();
	private boolean initialized;

	public static VunglePub getInstance() {
		return INSTANCE;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public boolean isAdPlayable(String placementReferenceId) {
		return playable.contains(placementReferenceId);
	}

	public void init(Context context, String appId, String[] placements, final VungleInitListener listener) {
		// The appId and placements are ignored and onFailure is never called, unlike Vungle, whose
		// init can fail.
		post(new Runnable() {
			@Override
			public void run() {
				initialized = true;
				listener.onSuccess();
			}
		});
	}

	public void loadAd(final String placementReferenceId) {
		post(new Runnable() {
			@Override
			public void run() {
				playable.add(placementReferenceId);
				for (VungleAdEventListener l : new ArrayList<VungleAdEventListener>(listeners)) {
					l.onAdAvailabilityUpdate(placementReferenceId, true);
				}
			}
		});
	}

	public void playAd(final String placementReferenceId, AdConfig adConfig) {
		// Returns silently for a placement that is not playable, where Vungle reports it through
		// onUnableToPlayAd.
		if (!playable.remove(placementReferenceId)) {
			return;
		}
		for (VungleAdEventListener l : new ArrayList<VungleAdEventListener>(listeners)) {
			l.onAdStart(placementReferenceId);
		}
		post(new Runnable() {
			@Override
			public void run() {
				for (VungleAdEventListener l : new ArrayList<VungleAdEventListener>(listeners)) {
					// Always a successful view with no click, and adConfig is ignored.
					l.onAdEnd(placementReferenceId, true, false);
				}
			}
		});
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void clearAndSetEventListeners(VungleAdEventListener... eventListeners) {
		listeners.clear();
		listeners.addAll(Arrays.asList(eventListeners));
	}

	public void removeEventListeners(VungleAdEventListener... eventListeners) {
		listeners.removeAll(Arrays.asList(eventListeners));
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
