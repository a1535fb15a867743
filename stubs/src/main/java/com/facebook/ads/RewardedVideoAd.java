// Stand-in for Audience Network's com.facebook.ads.RewardedVideoAd (its rewarded-video versions need unserved Play
// services): only the members the SDK calls. A plain simulation on the main looper: loadAd loads on the next
// main-looper turn (onAdLoaded); show gives the impression, then completed and closed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String placementId;
	private RewardedVideoAdListener listener;
	private boolean loaded;

	public RewardedVideoAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	/**
	 * The argument is ignored and loading never fails, so onError is never called, unlike Audience
	 * Network, which reports failed loads to the listener.
	 */
	public void loadAd(boolean failOnCacheFailure) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				loaded = true;
				listener.onAdLoaded(RewardedVideoAd.this);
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
