/*
 * Reports a rewarded video's readiness, its start, its end with a completed flag, and a failure.
 */
package com.belvilio.frame.callback;

/**
 * Rewarded video events, handed to the game.
 */
public interface UnlockAdsCallback {

    void onAdsReady(boolean isReady);

    void onAdsStart();

    void onAdsFinish(boolean isCompleted);

    void onAdsError();
}
