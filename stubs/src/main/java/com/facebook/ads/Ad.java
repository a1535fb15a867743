// Stand-in for Audience Network's com.facebook.ads.Ad (its rewarded-video versions need unserved Play services).
package com.facebook.ads;

/**
 * Declares only getPlacementId and destroy; Audience Network's Ad declares more members.
 */
public interface Ad {
	String getPlacementId();

	void destroy();
}
