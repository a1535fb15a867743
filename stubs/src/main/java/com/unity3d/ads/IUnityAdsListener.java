// Stand-in for Unity Ads' com.unity3d.ads.IUnityAdsListener (Unity Ads 2.x): the listener the SDK passes to
// UnityAds.initialize.
package com.unity3d.ads;

public interface IUnityAdsListener {
	void onUnityAdsReady(String placementId);

	void onUnityAdsStart(String placementId);

	void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

	void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
