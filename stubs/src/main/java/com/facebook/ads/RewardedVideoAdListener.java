// Stand-in for Audience Network's com.facebook.ads.RewardedVideoAdListener (with the AdListener callbacks it
// inherits there; its rewarded-video versions need unserved Play services).
package com.facebook.ads;

public interface RewardedVideoAdListener {
	void onError(Ad ad, AdError adError);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);

	void onLoggingImpression(Ad ad);

	void onRewardedVideoCompleted();

	void onRewardedVideoClosed();
}
