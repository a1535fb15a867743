// Stand-in for Audience Network's com.facebook.ads.AdError (its rewarded-video versions need unserved Play services).
package com.facebook.ads;

/**
 * Empty, unlike Audience Network's AdError, which carries an error code and message.
 */
public class AdError {
}
