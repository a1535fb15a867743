// Stand-in for Unity Ads' com.unity3d.ads.UnityAds (Unity Ads 2.x, not served here): only the members the SDK
// calls. A plain simulation on the main looper: the game's placements are "video" and "rewardedVideo" (those a new
// Unity game has); initialize loads them and reports each ready on the next main-looper turn; show starts the ad and
// finishes it completed. The next load of a placement named by failPlacement reports an error instead.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public final class UnityAds {

	public enum FinishState { ERROR, SKIPPED, COMPLETED }

	/**
	 * Only INTERNAL_ERROR here; Unity Ads defines more codes, such as NOT_INITIALIZED and
	 * INVALID_ARGUMENT.
	 */
	public enum UnityAdsError { INTERNAL_ERROR }

	public enum PlacementState { READY, NOT_AVAILABLE, WAITING }

	private static final Set<String> PLACEMENTS = new LinkedHashSet<String>(Arrays.asList("video", "rewardedVideo"));
	private static final Set<String> READY = new HashSet<String>();
	private static final Set<String> FAILED = new HashSet<String>();
	private static IUnityAdsListener sListener;
	private static boolean sInitialized;

	private UnityAds() {
	}

	/** Host/test setter: this placement fails its next load. */
	public static void failPlacement(String placementId) {
		PLACEMENTS.add(placementId);
		FAILED.add(placementId);
	}

	public static boolean isSupported() {
		return true;
	}

	public static boolean isInitialized() {
		return sInitialized;
	}

	public static boolean isReady() {
		return !READY.isEmpty();
	}

	public static boolean isReady(String placementId) {
		return READY.contains(placementId);
	}

	public static PlacementState getPlacementState() {
		return isReady() ? PlacementState.READY : (sInitialized ? PlacementState.WAITING : PlacementState.NOT_AVAILABLE);
	}

	/**
	 * The activity and gameId are ignored, so an invalid gameId never gives the error Unity Ads
	 * would report.
	 */
	public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
		sListener = listener;
		sInitialized = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (String placementId : PLACEMENTS) {
					if (FAILED.remove(placementId)) {
						sListener.onUnityAdsError(UnityAdsError.INTERNAL_ERROR, "no fill for " + placementId);
					} else if (READY.add(placementId)) {
						sListener.onUnityAdsReady(placementId);
					}
				}
			}
		});
	}

	public static void show(Activity activity, final String placementId) {
		if (!READY.remove(placementId)) {
			return;
		}
		sListener.onUnityAdsStart(placementId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Always COMPLETED here; skipped or errored finishes never occur.
				sListener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
			}
		});
	}
}
