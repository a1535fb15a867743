// Stand-in for Audience Network's com.facebook.ads.RewardedVideoAd (its rewarded-video versions need unserved Play
// services): only the members the SDK calls. A plain simulation on the main looper: loadAd loads on the next
// main-looper turn (onAdLoaded); show gives the impression, then completed and closed. The next load of a
// placement named by failPlacement gets a "No fill" onError instead.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class RewardedVideoAd implements Ad {

	private static final Set<String> FAILED = new HashSet<String>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String placementId;
	private RewardedVideoAdListener listener;
	private boolean loaded;

	public RewardedVideoAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	/** Host/test setter: this placement fails its next load. */
	public static void failPlacement(String placementId) {
		FAILED.add(placementId);
	}

	public void setAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(boolean failOnCacheFailure) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (FAILED.remove(placementId)) {
					listener.onError(RewardedVideoAd.this, new AdError(1001, "No fill"));
				} else {
					loaded = true;
					listener.onAdLoaded(RewardedVideoAd.this);
				}
			}
		});
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	@Override
	public String getPlacementId() {
		return placementId;
	}

	public boolean show() {
		if (!loaded) {
			return false;
		}
		loaded = false;
		listener.onLoggingImpression(this);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRewardedVideoCompleted();
					listener.onRewardedVideoClosed();
				}
			}
		});
		return true;
	}

	@Override
	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
